/*
 * Refreshes the service ticket with the server and then fetches the full profile. Callers set the
 * ticket and, optionally, the avatar size and refresh flag, and each setter mirrors its value into
 * a request parameter. runTask reports a start event and issues the request. onSuccess reports a
 * result event. On 20000 or 20002 it picks the ticket to use; on 20002 alone it also stores that
 * ticket in the shared AccountInfo and posts a ServiceTicketUpdateEvent. In both cases it then
 * runs a profile task with that ticket. Statuses 50051 and 50052 log the account out locally.
 */
package com.uc.account.sdk.core.protocol.task;

import android.text.TextUtils;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.ServiceTicketUpdateEvent;
import com.uc.account.sdk.core.model.GetUserBasicInfoByServiceTicketResponse;
import com.uc.account.sdk.core.protocol.AccountAvatarSize;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.List;

public class GetUserBasicInfoByServiceTicketTask extends AccountNetRequestTask<GetUserBasicInfoByServiceTicketResponse>
        implements IGetUserBasicInfoByServiceTicketTask {
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
    /**
     * Mirrors the refresh parameter; it defaults to 0, which the constructor also sends.
     */
    private int refresh = 0;
    /**
     * Field initializers run before the constructor body, so the constructor's setAvatarSize call
     * sends GREAT's size type by default.
     */
    private AccountAvatarSize avatarSize = AccountAvatarSize.GREAT;
    /**
     * Kept so that onSuccess can fall back to the ticket that was sent when the response carries
     * none.
     */
    private String mServiceTicket;

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.GET_USER_BASIC_INFO_BY_SERVICE_TICKET;
    }

    @Override
    public IGetUserBasicInfoByServiceTicketTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);
        mServiceTicket = serviceTicket;
        return this;
    }

    @Override
    public IGetUserBasicInfoByServiceTicketTask setAvatarSize(AccountAvatarSize avatarSize) {
        this.avatarSize = avatarSize;
        // The argument must be non-null, because its size type is read here.
        setTaskParam("avatar_size", avatarSize.getAvatarSizeType());
        return this;
    }

    @Override
    public IGetUserBasicInfoByServiceTicketTask setRefresh(int refresh) {
        this.refresh = refresh;
        setTaskParam("refresh", String.valueOf(this.refresh));
        return this;
    }

    public GetUserBasicInfoByServiceTicketTask() {
        super(GetUserBasicInfoByServiceTicketResponse.class);
        // Seeding both parameters here means a task that is run without calling the setters still
        // sends refresh=0 and the default avatar size.
        setRefresh(0);
        setAvatarSize(avatarSize);
    }

    @Override
    public String taskName() {
        return "GetUserBasicInfoByServiceTicketTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(GetUserBasicInfoByServiceTicketResponse response, List<Object> errorInfo) {
        super.onSuccess(response, errorInfo);
        int status = response.getStatus();
        // Both 20000 and 20002 count as success in the report; for example, 50051 is reported with
        // result false and status 50051.
        boolean result = status == 20000 || status == 20002;
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        AccountStatReporter.report("process", "refresh_service_ticket_result", builder);
        switch (status) {
            case 20002:
            case 20000:
                String currentServiceTicket = this.mServiceTicket;
                // A non-empty ticket from the server wins, and otherwise the ticket that was sent
                // is kept. For example, if T1 was sent and the response has an empty ticket, T1 is
                // used below.
                if (!TextUtils.isEmpty(response.data.getServiceTicket())) {
                    currentServiceTicket = response.data.getServiceTicket();
                }
                AccountStatusManager statusManager = AccountStatusManager.Holder.INSTANCE;
                String taskName = taskName();
                boolean needUpdate = status == 20002;
                // The log shows only whether a ticket exists, as *** or null, and never the
                // ticket's value.
                AccountLogger.info("AccountStatusManager",
                        String.format("handleAccountServiceTicketUpdate, taskName:%s, serviceTicket:%s", taskName,
                                currentServiceTicket == null ? null : "***"));
                // 仅在服务端下发了新的 serviceTicket 时更新本地账号信息
                if (needUpdate) {
                    AccountInfo accountInfo = AccountModel.getInstance().getAccountInfo();
                    AccountLogger.info("AccountStatusManager",
                            String.format("handleAccountUpdate, currentAccountInfo:%s", accountInfo.toString()));
                    accountInfo.setServiceTicket(currentServiceTicket);
                    // Records when the ticket was last replaced, in milliseconds.
                    accountInfo.setLastUpdateServiceTicketTimestamp(System.currentTimeMillis());
                    AccountLogger.info("AccountStatusManager",
                            String.format("handleAccountUpdate, after update AccountInfo:%s", accountInfo.toString()));
                    // The same object is written back to AccountModel and then to the status
                    // manager, both before the update event is posted.
                    AccountModel.getInstance().setAccountInfo(accountInfo);
                    statusManager.updateAccountInfo(accountInfo);
                    AccountTaskExecutor.post(new ServiceTicketUpdateEvent(statusManager));
                }
                /** 获取用户信息 */
                AccountTaskManager.runTask(AccountTaskManager.buildTask(IGetProfileByServiceTicketTask.class).setServiceTicket(currentServiceTicket), null);
                break;
            case 50051:
            case 50052:
                // 50051 and 50052 log the account out locally, naming this request. The
                // final argument is true here, while LogoutTask passes false.
                AccountStatusManager.Holder.INSTANCE.onAccountLogout(taskName(), getRequestId(), true);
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
        // The start event is reported before the request is issued.
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        AccountStatReporter.report("process", "refresh_service_ticket_start", builder);
        super.runTask();
    }
}
