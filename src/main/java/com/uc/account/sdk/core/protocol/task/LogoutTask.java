/*
 * Signs the user out. runTask reports a start event, calls AccountStatusManager.onAccountLogout,
 * and then issues the logout request with the service ticket set on the task. onSuccess only
 * reports a result event with the status, so the server's answer does not affect the local state
 * handled here.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.AccountStatusManager;
import com.uc.account.sdk.core.model.LogoutResponse;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.List;

public class LogoutTask extends AccountNetRequestTask<LogoutResponse> implements ILogoutTask {
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public LogoutTask() {
        super(LogoutResponse.class);
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.LOGOUT;
    }

    @Override
    public ILogoutTask setServiceTicket(String serviceTicket) {
        setTaskParam("service_ticket", serviceTicket);
        return this;
    }

    @Override
    public String taskName() {
        return "LogoutTask" + TIMESTAMP;
    }

    @Override
    public void onSuccess(LogoutResponse response, List<Object> errorInfo) {
        super.onSuccess(response, errorInfo);
        int status = response.getStatus();
        // Only 20000 counts as success; for example, 50051 is reported with result false and
        // status 50051.
        boolean result = status == 20000;
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        builder.put("result", String.valueOf(result));
        builder.put("status", String.valueOf(status));
        AccountStatReporter.report("process", "logout_result", builder);
    }

    /**
     * run task
     */
    @Override
    public void runTask() {
        StatMapBuilder builder = StatMapBuilder.newInstance();
        builder.put("task_name", taskName());
        builder.put("request_id", getRequestId());
        builder.put("method_name", getMethodName());
        AccountStatReporter.report("process", "logout_start", builder);
        // The local logout runs before the request is sent, so it happens even if the request
        // later fails. The final argument here is false, while the basic-info task passes true on
        // 50051 and 50052.
        AccountStatusManager.Holder.INSTANCE.onAccountLogout(taskName(), getRequestId(), false);
        super.runTask();
    }
}
