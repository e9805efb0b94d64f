/*
 * Runs an Alipay account authorization: it builds a signed request from the platform config, hands
 * it to the Alipay AuthTask, and passes the parsed result to AccountThirdAuthReporter. Building
 * the request and the blocking authV2 call run on AccountTaskExecutor.EXECUTOR. Result handling is
 * then posted through AccountTaskExecutor.post. The task name, fixed at construction, tags every
 * report.
 */
package com.uc.thirdauth.sdk.alipay;

import com.alipay.sdk.app.AuthTask;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.util.executor.AccountTaskExecutor;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.IALiPayAuthTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.HashMap;
import java.util.Map;

public class ALiPayAuthTask extends AccountThirdAuthTask implements IALiPayAuthTask {

    /**
     * Captured once when the task is constructed, so taskName() returns the same string for every
     * report this instance makes.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.ALIPAY;
    }

    @Override
    public String taskName() {
        return ALiPayAuthTask.class.getSimpleName() + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();
        Runnable request_task = new Runnable() {
            @Override
            public void run() {
                // A fresh millisecond timestamp on each run, sent as target_id to mark this
                // authorization request.
                final String target_id = String.valueOf(System.currentTimeMillis());
                String pid = mAccountThirdConfig.getPid();
                String appid = mAccountThirdConfig.getAppId();
                Map<String, String> map = new HashMap<String, String>();
                // app_id app的id
                map.put("app_id", appid);
                // pid 支付宝账户的 id
                map.put("pid", pid);
                // apiname 值固定为com.alipay.account.auth
                map.put("apiname", "com.alipay.account.auth");
                // methodname 值固定为alipay.open.auth.sdk.code.get
                map.put("methodname", "alipay.open.auth.sdk.code.get");

                // 客户端自定义标记，不作为参加授权的依据。通常是data置空即可。
                map.put("app_name", "mc");
                // 公共参数，值固定为openservice
                map.put("biz_type", "openservice");
                // 请求授权的产品 code，授权类型为账号授权时，此值固定为 APP_FAST_LOGIN 。
                map.put("product_id", "APP_FAST_LOGIN");
                // 授权范围，授权类型为账号授权时，此值固定为 kuaijie。
                map.put("scope", "kuaijie");
                // 授权请求标志
                map.put("target_id", target_id);

                // auth_type 授权类型。值为AUTHACCOUNT代表授权；值为LOGIN代表登录。
                map.put("auth_type", "AUTHACCOUNT");

                // sign      签名串。请参考并遵循接口签名规则。
                // sign_type 签名类型，默认值为RSA，建议值为RSA2
                map.put("sign_type", "RSA2");
                // 生成请求信息
                StringBuilder requestBuilder = new StringBuilder(AlipayRequestUtils.buildQuery(map));
                // The signature covers the same map with its keys sorted and values left
                // unencoded, while the query part keeps HashMap order with encoded values. The
                // appended piece is 'sign=' plus the URL-encoded signature after '&', giving for
                // example 'app_id=...&target_id=...&sign=...'.
                String sign = AlipayRequestUtils.buildSign(map, mAccountThirdConfig.getAppKey());
                requestBuilder.append("&").append(sign);

                // 启动授权。
                AuthTask authTask = new AuthTask(AccountSDK.lifeCycleManager.activity);
                // authV2 returns its result map directly, so it blocks this executor thread until
                // the Alipay flow ends; the activity is read from AccountSDK.lifeCycleManager at
                // call time.
                final Map<String, String> authResult = authTask.authV2(requestBuilder.toString(), true);

                // 获取授权。
                AccountTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        AlipayResult result = new AlipayResult(authResult);
                        // Both checks must hold, resultStatus '9000' and resultCode '200'; any
                        // other pair, including a null field, goes to the error branch.
                        final boolean status = "9000".equals(result.resultStatus) && "200".equals(result.resultCode);

                        if (status) {
                            ServiceLocator.getService(AccountThirdAuthReporter.class).reportFailure(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.ALIPAY, AccountSDK.getThirdConfig(ThirdpartyPlatform.ALIPAY), result.resultInfo, result.userId);
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能失败
                            AccountThirdAuthError error;
                            // Status '6001' becomes CANCEL with a fixed message. Every other
                            // status becomes COMMON_ERROR with a message joining status and code,
                            // and a null code shows as 'null', e.g. '6002|null'.
                            if ("6001".equals(result.resultStatus)) {
                                error = AccountThirdAuthError.CANCEL;
                                error.setErrorMessage("ALiPay Auth " + "ERR_USER_CANCEL");
                            } else {
                                error = AccountThirdAuthError.COMMON_ERROR;
                                error.setErrorMessage(result.resultStatus + "|" + result.resultCode);
                            }
                            ServiceLocator.getService(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, ThirdpartyPlatform.ALIPAY, AccountSDK.getThirdConfig(ThirdpartyPlatform.ALIPAY), error);
                        }
                    }
                });
            }
        };
        // This only queues the work: runTask returns before authorization starts, and all
        // reporting happens later from the posted callback.
        AccountTaskExecutor.EXECUTOR.execute(request_task);
    }
}
