/*
 * Sends a nickname and/or avatar change authorised by a service ticket, then applies the server's
 * audit result to the local account. The setters add nickname and avatar only when non-empty, and
 * the nickname is also kept for onSuccess to store locally. runTask reports a start event before
 * the base request runs. onSuccess reports the result and sends any status other than 20000 to the
 * AuditListener error callback. On 20000 it updates AccountInfo through AccountStatusManager,
 * posts a refresh event if a field changed, and reports both audit states.
 */
package com.uc.account.sdk.core.protocol.task;

import android.text.TextUtils;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.AccountInfoRefreshEvent;
import com.uc.account.sdk.core.listener.AuditListener;
import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.model.UpdateProfileByServiceTicketResponse;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateProfileByServiceTicketTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.net.URLDecoder;
import java.util.List;

/**
 * 通过serviceTicket修改账号的昵称或头像
 *
 */
public class UpdateProfileByServiceTicketTask extends
        AccountNetRequestTask<UpdateProfileByServiceTicketResponse> implements
        IUpdateProfileByServiceTicketTask {

    private String nickname;
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public UpdateProfileByServiceTicketTask() {
        super(UpdateProfileByServiceTicketResponse.class);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.UPDATE_PROFILE_BY_SERVICE_TICKET;
    }

    /**
     * 头像，为空时不设置此参数
     */
    @Override
    public IUpdateProfileByServiceTicketTask setAvatar(String avatar) {
        // With an empty or null avatar, this call adds no avatar parameter.
        if (!TextUtils.isEmpty(avatar)) {
            setTaskParam("avatar", avatar);
        }

        return this;
    }

    /**
     * 昵称，为空时不设置此参数
     */
    @Override
    public IUpdateProfileByServiceTicketTask setNickname(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            setTaskParam("nickname", nickName);
            // Stored only when non-empty. onSuccess writes this requested value locally, not a
            // nickname from the response.
            this.nickname = nickName;
        }

        return this;
    }

    @Override
    public IUpdateProfileByServiceTicketTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);

        return this;
    }

    @Override
    public String taskName() {
        return "UpdateProfileByServiceTicketTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(UpdateProfileByServiceTicketResponse result, List<Object> nativeResult) {
        super.onSuccess(result, nativeResult);

        int retCode = result.getStatus();
        String accountTip = result.getMessage();
        String tip = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        // 记录统计
        AccountStatReporter.reportTaskResult(this, retCode == 20000, retCode);

        // Any other status ends here, so local data stays untouched and onAuditStateChanged is not
        // called.
        if (retCode != 20000) {
            ServiceLocator.get(AuditListener.class).onAuditError(this, retCode, accountTip, tip);

            return;
        }

        AccountAuditState nicknameState = AccountAuditState.getAuditState(result.data.getNicknameState());
        // A response with no avatar object reports the avatar state as FAIL, even when no avatar
        // was sent.
        AccountAuditState avatarState = result.data.avatar == null ? AccountAuditState.FAIL
                : AccountAuditState.getAuditState(result.data.avatar.getAvatarState());

        // 更新本地数据
        AccountStatusManager manager = AccountStatusManager.Holder.INSTANCE;
        String nickname = this.nickname;
        int nicknameAuditState = result.data.getNicknameState();
        Avatar avatar = result.data.avatar;
        AccountLogger.info("AccountStatusManager",
                String.format("handleAccountNickNameUpdate, nickName:%s, auditstate:%s, avatar:%s", nickname,
                        String.valueOf(nicknameAuditState), avatar != null ? avatar.toString() : ""));
        AccountInfo accountInfo = AccountModel.getInstance().getAccountInfo();
        AccountLogger.info("AccountStatusManager",
                String.format("handleAccountNickNameUpdate, currentAccoutnInfo:%s", accountInfo.toString()));
        boolean updated = false;
        // The nickname is stored locally only when the server reports PASS or WATING for it. Any
        // other state leaves the local nickname as it was.
        if (!TextUtils.isEmpty(nickname) && (nicknameAuditState == AccountAuditState.PASS.getAuditState()
                || nicknameAuditState == AccountAuditState.WATING.getAuditState())) {
            accountInfo.setNickname(nickname);
            updated = true;
        }
        if (avatar != null && (avatar.getAvatarState() == AccountAuditState.PASS.getAuditState()
                || avatar.getAvatarState() == AccountAuditState.WATING.getAuditState())) {
            String avatarUri = avatar.getAvatarUri();
            // The URI is URL-decoded before it is stored, so "a%2Fb" becomes "a/b".
            if (!TextUtils.isEmpty(avatarUri)) {
                avatar.setAvatarUri(URLDecoder.decode(avatarUri));
            }
            accountInfo.setAvatar(avatar);
            updated = true;
        }
        AccountLogger.info("AccountStatusManager",
                String.format("handleAccountNickNameUpdate, after update AccountInfo:%s", accountInfo.toString()));
        // Called even when nothing changed; only the refresh event depends on updated.
        manager.updateAccountInfo(accountInfo);
        if (updated) {
            AccountTaskExecutor.post(new AccountInfoRefreshEvent(manager));
        }

        // 更新成功报告对应的nicknamestate和avatarstate
        ServiceLocator.get(AuditListener.class).onAuditStateChanged(this, nicknameState, avatarState);
    }

    @Override
    public void runTask() {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", this.taskName());
        builder.put("request_id", this.getRequestId());
        builder.put("method_name", this.getMethodName());

        AccountStatReporter.reportProcess("process", "update_user_profile_start", builder);

        super.runTask();
    }
}
