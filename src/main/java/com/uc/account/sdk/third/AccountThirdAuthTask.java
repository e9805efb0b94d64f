/*
 * Base for a third-party authorization task. Subclasses name their platform, and a caller attaches
 * an AccountThirdConfig before calling runTask. runTask records an auth_start statistic, then
 * checks that the config's platform matches the task's. On a mismatch it reports CONFIG_INVALID to
 * the registered AccountThirdAuthReporter and throws, so subclasses extending runTask should call
 * it first.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AccountThirdAuthTask implements IAccountThirdAuthTask {
    public AccountThirdConfig mAccountThirdConfig;

    @Override // com.uc.account.sdk.third.IAccountThirdAuthTask
    public IAccountThirdAuthTask setAccountThirdAuthConfig(AccountThirdConfig config) {
        this.mAccountThirdConfig = config;
        // Returns this so setup and run can be chained, e.g.
        // task.setAccountThirdAuthConfig(cfg).runTask().
        return this;
    }

    public abstract ThirdpartyPlatform thirdpartyPlatform();

    @Override // com.uc.account.sdk.third.IAccountThirdAuthTask
    public LoginType getLoginType() {
        return LoginType.THIRDPARTY;
    }

    @Override
    public void runTask() {
        StatMapBuilder statMap = StatMapBuilder.newInstance();
        statMap.put("task_name", taskName());
        statMap.put("login_type", getLoginType().getLoginType());
        statMap.put("thirdparty_platform", thirdpartyPlatform().getThirdpartyName());
        // The start statistic is sent before the config check, so it is recorded even when the
        // check then fails.
        AccountStatReporter.report("process", "auth_start", statMap);
        // != compares references, not equals(). If no config was set, this throws
        // NullPointerException before any error is reported.
        if (this.mAccountThirdConfig.getThirdpartyPlatform() != thirdpartyPlatform()) {
            AccountLogger.error("AccountThirdAuthTask", String.format("checkAuthConfig Failed."));
            // The reporter is notified before the throw so the failure is recorded even though the
            // exception ends the task.
            ServiceLocator.get(AccountThirdAuthReporter.class).reportError(taskName(), getLoginType(), thirdpartyPlatform(), this.mAccountThirdConfig, AccountThirdAuthError.CONFIG_INVALID);
            throw new RuntimeException(String.format("Should setAccountThirdAuthConfig: %s", thirdpartyPlatform().toString()));
        }
    }
}
