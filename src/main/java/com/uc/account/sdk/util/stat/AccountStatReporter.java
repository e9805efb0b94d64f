/*
 * Each helper builds a StatMapBuilder of string values and ends in report(category, event,
 * builder), the one place that calls statSdk. reportProcess and stat are plain aliases of report.
 * statAccountInfo and reportAccountInfo share the map that accountState builds.
 */
package com.uc.account.sdk.util.stat;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Account events go to the platform stat service as sdk "sdk_account", category and event name.
 * A stat failure is logged and never breaks the account job that reported it.
 */
public final class AccountStatReporter {

    public static void report(String category, String event, StatMapBuilder builder) {
        try {
            PlatformInnerAPI.statSdk("sdk_account", category, event, false, builder);
        } catch (Throwable e) {
            AccountLogger.error("AccountStatReporter", String.format("report %s/%s failed:%s", category, event, e));
        }
    }

    /**
     * Identical to report; the two names differ only at the call site.
     */
    public static void reportProcess(String category, String event, StatMapBuilder builder) {
        report(category, event, builder);
    }

    public static void stat(String category, String event, StatMapBuilder builder) {
        report(category, event, builder);
    }

    /**
     * The third-party auth finished but the account is not bound yet.
     */
    public static void report(AccountNetLoginTask task) {
        // Needs a non-null login type and platform: their getters run outside report's catch, so a
        // null one throws to the caller.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("login_type", task.getLoginType().getLoginType());
        builder.put("thirdparty_platform", task.getThirdpartyPlatform().getThirdpartyName());
        report("process", "thirdparty_auth_result", builder);
    }

    public static void statTask(AccountSDKTask task) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        report("core", "task_run", builder);
    }

    public static void reportTaskResult(AccountNetRequestTask task, boolean success, int status) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", task.taskName());
        builder.put("request_id", task.getRequestId());
        builder.put("method_name", task.getMethodName());
        // Boolean and int values become text: a failed call with status 500 gives result "false"
        // and status "500".
        builder.put("result", String.valueOf(success));
        builder.put("status", String.valueOf(status));
        report("process", "task_result", builder);
    }

    public static void statAuthSuccess(String taskName, LoginType loginType, ThirdpartyPlatform platform) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName);
        builder.put("result", "success");
        builder.put("login_type", loginType.getLoginType());
        builder.put("thirdparty_platform", platform.getThirdpartyName());
        report("process", "auth_result", builder);
    }

    public static void statAccountInfo(AccountInfo accountInfo) {
        // Same map as reportAccountInfo, filed under event account_state instead of account_info.
        report("biz", "account_state", accountState(accountInfo));
    }

    public static void reportAccountInfo(AccountInfo accountInfo) {
        report("biz", "account_info", accountState(accountInfo));
    }

    private static StatMapBuilder accountState(AccountInfo accountInfo) {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        // Counts as logged in only when the info, its uid and its ticket are all non-null; an
        // empty uid or ticket still counts.
        boolean login = accountInfo != null && accountInfo.getUid() != null && accountInfo.getServiceTicket() != null;
        builder.put("is_login", String.valueOf(login));
        if (login) {
            // The uid is added only when logged in, so a logged-out map holds is_login "false"
            // alone.
            builder.put("uid", accountInfo.getUid());
        }
        return builder;
    }
}
