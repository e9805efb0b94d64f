/*
 * Fetches the signed-in user's profile for a service ticket and copies it into the shared account
 * record. Callers set the ticket and then run the task. runTask reports a start event before
 * handing off to the base request, and onSuccess reports the result and then branches on the
 * response status. On 20000 the profile fields are written onto the AccountInfo held by
 * AccountModel, pushed to AccountStatusManager and announced by posting an
 * AccountInfoRefreshEvent. Statuses 50004 and 51125 go to the RequestErrorListener's failure
 * callback, and any other status changes nothing here.
 */
package com.uc.account.sdk.core.protocol.task;

import android.text.TextUtils;

import com.uc.account.sdk.AccountInfoRefreshEvent;
import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.core.listener.RequestErrorListener;
import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.model.GetProfileByServiceTicketResponse;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.net.URLDecoder;
import java.util.List;

public class GetProfileByServiceTicketTask extends AccountNetRequestTask<GetProfileByServiceTicketResponse> implements IGetProfileByServiceTicketTask {
    /**
     * Captured in milliseconds when the instance is built and appended to taskName, so separate
     * instances get distinct names unless they are created in the same millisecond.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public GetProfileByServiceTicketTask() {
        super(GetProfileByServiceTicketResponse.class);
        // The constructor seeds the need_unaudited parameter with true, so the request carries it
        // even if the caller never calls the setter; a later call sets it again with the new
        // value.
        setNeedAudited(true);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.GET_PROFILE_BY_SERVICE_TICKET;
    }

    @Override
    public IGetProfileByServiceTicketTask setServiceTicket(String serviceTicket) {
        // The ticket is kept only as a request parameter; no copy is held on the instance.
        setTaskParam("service_ticket", serviceTicket);
        return this;
    }

    @Override
    public IGetProfileByServiceTicketTask setNeedAudited(boolean needUnaudited) {
        // String.valueOf turns the flag into the text "true" or "false" for the parameter map.
        setTaskParam("need_unaudited", String.valueOf(needUnaudited));
        return this;
    }

    @Override
    public String taskName() {
        return "GETProfileByServiceTicketTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(GetProfileByServiceTicketResponse response, List<Object> errorInfo) {
        // The base handling runs first, before any status is read.
        super.onSuccess(response, errorInfo);
        int status = response.getStatus();
        String message = response.getMessage();
        // The tip stays the empty string when the response has no base data, so listeners then get
        // "" rather than null.
        String tip = "";
        if (response.getBaseData() != null) {
            tip = response.getBaseData().getTip();
        }
        // The success flag is true only for 20000; for example, status 50004 is reported as a
        // failure with code 50004.
        AccountStatReporter.reportTaskResult(this, status == 20000, status);
        switch (status) {
            case 20000:
                AccountStatusManager statusManager = AccountStatusManager.Holder.INSTANCE;
                String taskName = taskName();
                // The success branch reads response.data without a null check, so it relies on a
                // 20000 response carrying a data object.
                String uid = response.data.getUid();
                String nickname = response.data.getNickname();
                Avatar avatar = response.data.avatar;
                long registerTime = response.data.getRegisterTime();
                String securityMobile = response.data.getSecurityMobile();
                String isRealnameByMobile = response.data.getIsRealnameByMobile();
                String[] thirdPartyList = response.data.getThirdPartyList();
                AccountLogger.info("AccountStatusManager",
                        String.format("handleAccountInfoRefresh, taskName:%s, uid:%s, nickName:%s, avatar:%s, registerTime:%s, securityMobile:%s, isRealNameByMobile:%s, thirdpartyList:%s",
                                taskName,
                                uid,
                                nickname,
                                avatar != null ? avatar.toString() : "",
                                String.valueOf(registerTime),
                                securityMobile,
                                isRealnameByMobile,
                                String.valueOf(thirdPartyList)));
                // The shared AccountInfo from AccountModel is changed in place, and each field
                // below is set from the response without comparing it to the old value.
                AccountInfo accountInfo = AccountModel.getInstance().getAccountInfo();
                accountInfo.setUid(uid);
                accountInfo.setNickname(nickname);
                // 头像地址以 URL 编码返回，保存前先解码
                if (avatar != null) {
                    String avatarUri = avatar.getAvatarUri();
                    if (!TextUtils.isEmpty(avatarUri)) {
                        // Only non-empty URIs are decoded, so a null or "" value is left as it
                        // was. The one-argument URLDecoder.decode uses the platform default
                        // charset; for example, a%20b becomes "a b". Decoding happens on the
                        // Avatar object before it is stored.
                        avatar.setAvatarUri(URLDecoder.decode(avatarUri));
                    }
                    String unAuditedAvatarUri = avatar.getUnAuditedAvatarUri();
                    if (!TextUtils.isEmpty(unAuditedAvatarUri)) {
                        avatar.setUnAuditedAvatarUri(URLDecoder.decode(unAuditedAvatarUri));
                    }
                }
                accountInfo.setAvatar(avatar);
                accountInfo.setRegisterTime(registerTime);
                accountInfo.setSecurityMobile(securityMobile);
                accountInfo.setIsRealNameByMobile(isRealnameByMobile);
                accountInfo.setThirdpartyList(thirdPartyList);
                // updateAccountInfo runs before the refresh event is posted, so a handler that
                // reads the status manager finds the new profile.
                statusManager.updateAccountInfo(accountInfo);
                AccountTaskExecutor.post(new AccountInfoRefreshEvent(statusManager));
                ServiceLocator.get(RequestErrorListener.class).onRequestError(this, status, message, tip);
                break;
            case 50004:
            case 51125:
                // Both statuses are passed on with the server's message and tip; no account data
                // changes on this path.
                ServiceLocator.get(RequestErrorListener.class).onRequestFailure(this, status, message, tip);
                break;
            default:
                break;
        }
    }

    /**
     * run task
     */
    @Override
    public void runTask() {
        // The start event is recorded before super.runTask issues the request.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        AccountStatReporter.report("process", "get_profile_by_service_ticket_start", builder);
        super.runTask();
    }
}
