/*
 * Base class for every account server request. The constructor fills a RequestParams with the
 * subclass's method, and runTask logs, reports a start stat and sends the signed body through
 * AccountRequestBuilder with this task as listener. The network layer then calls onSuccess or
 * onError. onSuccess reports the business status and routes known server error codes to the
 * AccountNetEventListener service, while onError reports transport failures and forwards them to
 * that service. Subclasses supply requestMethod and add their fields through setTaskParam before
 * the task runs.
 */
package com.uc.account.sdk.core.protocol;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.core.listener.AccountNetEventListener;
import com.uc.account.sdk.core.model.AccountRequestBaseResponse;
import com.uc.account.sdk.core.protocol.interfaces.IAccountNetRequestTask;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.stat.AccountStatReporter;
import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.NetListener;
import com.uc.base.net.core.NetRequestBuilder;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.List;

/**
 * @Description: 所有与服务端交互任务的基类
 */

public abstract class AccountNetRequestTask<T> implements IAccountNetRequestTask, NetListener<T> {

    /**
     * Class that the builder's JSON parser turns the response into.
     */
    private Class<T> responseClass;
    /**
     * Created once per task, so the request id and timestamp stay fixed for the whole task.
     */
    protected RequestParams params;

    public AccountNetRequestTask(Class<T> responseClass) {
        this.responseClass = responseClass;

        this.params = new RequestParams();
        // This virtual call runs before the subclass constructor body, so an override must not
        // depend on subclass fields. It must return non-null, because getMethodName is called on
        // the result next.
        final AccountRequestMethod accountRequestMethod = requestMethod();
        params.method = accountRequestMethod;
        // Puts the wire method name into the signed parameter map.
        params.putParam("method", accountRequestMethod.getMethodName());
    }

    /**
     * Random UUID made once per task, and shared by the log line, both stat events and the body's
     * request_id.
     */
    public String getRequestId() {
        return params.requestId;
    }

    public String getMethodName() {
        return requestMethod().getMethodName();
    }

    @Override
    public void setTaskParam(String key, String value) {
        params.putParam(key, value);
    }

    /**
     * Invoked with the parsed response. Status codes listed in the switch are dispatched as error
     * events on the AccountNetEventListener service.
     */
    @Override
    public void onSuccess(T t, List<Object> passParam) {
        // A response of any other type, or null, fails this check, so nothing is logged, reported
        // or dispatched.
        if (t instanceof AccountRequestBaseResponse) {
            AccountRequestBaseResponse response = (AccountRequestBaseResponse) t;
            final int status = response.getStatus();
            final String message = response.getMessage();
            // The tip is an empty string when the response has no base data.
            final String tip = response.getBaseData() == null ? "" : response.getBaseData().getTip();

            AccountLogger.info("AccountNetRequestTask", String.format("%s, " +
                    "{status:%d}, {message:%s}, {tip:%s}", requestMethod(), status, message, tip));

            final String errorCode = String.valueOf(status);

            // The result is recorded as "success" for any parsed response, error statuses
            // included, because the status field is reported alongside it.
            StatMapBuilder stats = StatMapBuilder.newInstance();
            stats.put("result", "success");
            stats.put("request_id", getRequestId());
            stats.put("task_name", taskName());
            stats.put("method_name", getMethodName());
            stats.put("status", errorCode);
            AccountStatReporter.report("core", "net_result", stats);
            // Each listed status maps to exactly one listener callback. Every other status,
            // success codes included, falls to default and dispatches nothing.
            switch (status) {
                case 40001:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onInvalidCliendId(this, AccountSDK.getSdkConfig().getClientId(), status, message, tip);
                    break;
                case 40002:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onInvalidSignature(this, params.buildRequestBody(), status, message, tip);
                    break;
                case 40003:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onApiIsUnavaliable(this, status, message, tip);
                    break;
                case 40004:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onOperationForbidden(this, status, message, tip);
                    break;
                case 40005:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onInvalidTimestamp(this, params.timestamp, status, message, tip);
                    break;
                case 40021:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onInvalidSystemParameter(this, params.buildRequestBody(), status, message, tip);
                    break;
                case 40022:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onClientIdUnavaliable(this, AccountSDK.getSdkConfig().getClientId(), status, message, tip);
                    break;
                case 40023:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onClientIsNotAllowedForThirdpartyName(this, AccountSDK.getSdkConfig().getClientId(), status, message, tip);
                    break;
                case 40024:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onRepeatedRequest(this, status, message, tip);
                    break;
                case 40025:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onInvalidBusinessParameter(this, params.buildRequestBody(), status, message, tip);
                    break;
                case 40098:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onDuplicatedParameter(this, params.buildRequestBody(), status, message, tip);
                    break;
                case 40099:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onInternalError(this, params.buildRequestBody(), status, message, tip);
                    break;
                case 50001:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onUnknownError(this, params.buildRequestBody(), status, message, tip);
                    break;
                case 52002:
                    ServiceLocator.getService(AccountNetEventListener.class)
                            .onFrequenceOfRequestOutOfLimit(this, status, message, tip);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse, List<Object> passParam) {
        // HTTP errors join type, code and message with colons, so a 500 gives the type name,
        // ":500:" and the message. Other error types use the type alone.
        String errorType = errorResponse.errorType == ErrorResponse.ErrorType.HTTP_ERROR ?
                errorResponse.errorType + ":" + errorResponse.code + ":" + errorResponse.errorMsg
                : errorResponse.errorType.toString();
        String errorCode = String.valueOf(errorResponse.code);
        String errorMessage = errorResponse.errorMsg;

        AccountLogger.error("AccountNetRequestTask", String.format("%s, onError {errorType:%s}, " +
                "{errorCode:%s}, {errorMessage:%s}", requestMethod(), errorType, errorCode, errorMessage));

        StatMapBuilder stats = StatMapBuilder.newInstance();
        stats.put("result", "fail");
        stats.put("request_id", getRequestId());
        stats.put("task_name", taskName());
        stats.put("method_name", getMethodName());
        stats.put("error_code", errorCode);
        stats.put("error_message", errorMessage);
        stats.put("error_type", errorType);
        AccountStatReporter.report("core", "net_result", stats);

        // Forwarded only after logging and stats, so a throwing listener cannot suppress the
        // report.
        ServiceLocator.getService(AccountNetEventListener.class)
                .onAccountRequestNetError(this, errorType, errorCode, errorMessage);
    }

    @Override
    public void runTask() {
        // The request body carries credentials and tickets, so only the request id is logged
        AccountLogger.info("AccountNetRequestTask", String.format("%s, startRequest, " +
                "requestId: {%s}", taskName(), getRequestId()));

        final StatMapBuilder stats = StatMapBuilder.newInstance();
        stats.put("request_id", getRequestId());
        stats.put("task_name", taskName());
        stats.put("method_name", getMethodName());
        AccountStatReporter.report("core", "net_start", stats);

        // A new builder is made per run. Its constructor reads the access URL from the SDK config.
        AccountRequestBuilder<T> builder = new AccountRequestBuilder<>();
        // parseAs records responseClass, which the byte parser needs before any response can be
        // decoded.
        NetRequestBuilder<T, T> request = builder.parseAs(responseClass);
        // Building the body here fixes and caches it, so callbacks later see the same bytes.
        request.body = params.buildRequestBody();
        request.addArgs(this);
        // The builder was set up to deliver results through AccountTaskExecutor.post. Registering
        // this task is what routes them to onSuccess or onError.
        builder.build().addListener(this);
    }

    /**
     * Called from the base constructor, so it must return a non-null constant.
     */
    @Override
    public abstract AccountRequestMethod requestMethod();

}
