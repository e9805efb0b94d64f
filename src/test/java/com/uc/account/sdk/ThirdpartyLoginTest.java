/*
 * Drives third-party login end to end. Each test builds a fresh AccountTestEnv, calls
 * AccountApi.loginWithThirdparty for WeChat, QQ or Alipay, and answers the platform step by hand.
 * It then waits with AccountTestEnv.await and checks both the AuthResult string and the parameters
 * the server recorded for its last call. WeChat answers go through env.wechatAnswer and a
 * WXEntryActivity launch, QQ answers through the QQEntryActivity the SDK starts and its
 * onComplete, and Alipay answers through the static AuthTask.responder. setUp supplies a fresh RSA
 * private key as the alipay.app.key property, and tearDown clears that property and the responder.
 */
package com.uc.account.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.AbstractThirdAuthCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.qq.QQEntryActivity;
import com.uc.thirdparty.social.sdk.wechat.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

/**
 * Third-party login: WeChat through the real WeChat SDK's API with a stand-in WeChat app, QQ and
 * Alipay through their stand-ins, then the account server's third-party token login.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdpartyLoginTest {
    /**
     * Rebuilt in setUp and closed in tearDown, so no test sees another's server or SDK state.
     */
    private AccountTestEnv env;

    @Before
    public void setUp() throws Exception {
        // A new 1024-bit RSA key per test, PKCS#8-encoded by getEncoded and Base64 without line
        // breaks; the Alipay test only checks that a &sign= part appears, not its value, so any
        // valid key serves.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        System.setProperty("alipay.app.key",
                Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
        // Built after the property is set, so the key is already in place when the SDKs start.
        env = new AccountTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
        // AuthTask.responder is static; left set, it would answer the next test's Alipay step.
        AuthTask.responder = null;
        System.clearProperty("alipay.app.key");
    }

    /**
     * Folds each callback into one string, so a test can wait on result != null and compare with a
     * single assertEquals; if several callbacks fire, the last one wins.
     */
    static final class AuthResult extends AbstractThirdAuthCallback {
        volatile String result;

        @Override
        public void onThirdAuthResult(LoginType loginType, ThirdpartyPlatform platform, String openId, String accessToken,
                String refreshToken) {
            // For example, QQ openId unbound with token qq-token gives
            // bindMobile:qq:qq-token:unbound, which the bind test then feeds back.
            result = "bindMobile:" + platform.getThirdpartyName() + ":" + openId + ":" + accessToken;
        }

        @Override
        public void onThirdAuthSuccess(LoginType loginType, ThirdpartyPlatform platform) {
            // Recorded as authError; no test here expects this string.
            result = "authError";
        }

        @Override
        public void onThirdAuthCancel(LoginType loginType, ThirdpartyPlatform platform) {
            result = "cancel";
        }

        @Override
        public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String uid, String ucToken,
                String nickname, String avatar, boolean newAccount) {
            // For example, a WeChat login linked to 13900000009 on the server gives
            // success:wechat:u-13900000009:false.
            result = "success:" + platform.getThirdpartyName() + ":" + uid + ":" + newAccount;
        }

        @Override
        public void onLoginFail(LoginType loginType, ThirdpartyPlatform platform, int statusCode, String errorMessage,
                String extraParams) {
            // Only the status code is kept, so two failures that differ only in message compare
            // equal.
            result = "fail:" + statusCode;
        }

        @Override
        public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            result = "notAllowed";
        }
    }

    /**
     * wechatAnswer is set before the activity is created, because the proxy's handleIntent reads
     * it when the activity hands over the intent.
     */
    private void answerWechat(SendAuth.Req req, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // state and transaction are copied from the request, so the response matches the request
        // the SDK sent.
        resp.state = req.state;
        resp.transaction = req.transaction;
        env.wechatAnswer = resp;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create();
    }

    @Test
    public void wechatLoginExchangesTheCodeAndSignsIn() {
        // Links openId wx-open-c1 to a mobile on the server, so the login finds an existing
        // account and newAccount is false.
        env.server.link("wechat", "wx-open-c1", "13900000009");
        AuthResult callback = new AuthResult();
        AccountApi.loginWithThirdparty(ThirdpartyPlatform.WECHAT, callback);

        // The request is already in the list before any await, so the SDK calls sendReq on the
        // calling thread.
        assertEquals(1, env.wechatRequests.size());
        SendAuth.Req req = (SendAuth.Req) env.wechatRequests.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        answerWechat(req, BaseResp.ErrCode.ERR_OK, "c1");
        AccountTestEnv.await(() -> callback.result != null);

        assertEquals("success:wechat:u-13900000009:false", callback.result);
        Map<String, String> login = env.server.last("cas.loginWithThirdPartyToken");
        assertEquals("wechat", login.get("third_party_name"));
        // The answered code c1 became token wx-token-c1, so the SDK exchanged the code at the
        // server's WeChat base before it logged in.
        assertEquals("wx-token-c1", login.get("third_party_token"));
        assertEquals("wx-open-c1", login.get("open_id"));
        assertEquals("true", login.get("need_bind_mobile"));
        assertTrue(AccountApi.isLogin());
    }

    @Test
    public void wechatCancelIsReported() {
        AuthResult callback = new AuthResult();
        AccountApi.loginWithThirdparty(ThirdpartyPlatform.WECHAT, callback);
        // ERR_USER_CANCEL with a null code must give the cancel callback rather than a fail.
        answerWechat((SendAuth.Req) env.wechatRequests.get(0), BaseResp.ErrCode.ERR_USER_CANCEL, null);
        AccountTestEnv.await(() -> callback.result != null);
        assertEquals("cancel", callback.result);
    }

    @Test
    public void anUnboundThirdpartyAccountAsksToBindAMobileThenBindsIt() {
        // Registers QQ's package with the Robolectric package manager before the login, so a check
        // for an installed QQ finds it.
        installQq();
        // openId unbound is linked to no mobile on the server, so the login answers with a request
        // to bind, carrying the token and openId into the next step.
        assertEquals("bindMobile:qq:qq-token:unbound", qqLogin("unbound"));
        assertEquals("qq", env.server.last("cas.loginWithThirdPartyToken").get("third_party_name"));

        // The SMS screen then sends a code to the mobile and logs in with it, bound to the QQ account.
        AccountJobsTest.CodeResult code = new AccountJobsTest.CodeResult();
        // Same token and openId as the first step; the server records the QQ platform name with
        // the SMS request.
        AccountApi.loginWithThirdpartyToken(ThirdpartyPlatform.QQ, "13700000000", "qq-token", "unbound", code);
        AccountTestEnv.await(() -> code.result != null);
        assertEquals("sent", code.result);
        assertEquals("qq", env.server.last("cas.sendSmsCodeForMobileAuthAndLogin").get("third_party_name"));
        AccountJobsTest.LoginResult login = new AccountJobsTest.LoginResult();
        // env.server.smsCode returns the code the server issued to this mobile in the previous
        // step.
        AccountApi.bindThirdpartyAccount(ThirdpartyPlatform.QQ, "13700000000", env.server.smsCode("13700000000"),
                "qq-token", "unbound", login);
        AccountTestEnv.await(() -> login.result != null);
        assertEquals("success:thirdparty:qq:u-13700000000", login.result);
        Map<String, String> bind = env.server.last("cas.loginWithSmsCodeAndToken");
        assertEquals("qq-token", bind.get("third_party_token"));
        assertEquals("unbound", bind.get("open_id"));
        assertTrue(AccountApi.isLogin());

        // The QQ account now signs in as the mobile's account.
        AccountApi.logout();
        // After logout the same openId logs straight in as u-13700000000 with newAccount false, so
        // the bind stored the link on the server.
        assertEquals("success:qq:u-13700000000:false", qqLogin("unbound"));
    }

    /**
     * Returns the callback string; it asserts that the SDK started QQEntryActivity as the next
     * activity.
     */
    private String qqLogin(String openId) {
        AuthResult callback = new AuthResult();
        AccountApi.loginWithThirdparty(ThirdpartyPlatform.QQ, callback);
        Intent started = Shadows.shadowOf(env.app).getNextStartedActivity();
        assertEquals(QQEntryActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent the SDK started, so it gets the SDK's extras,
        // and it is then answered with a JSON object holding openid and access_token.
        Robolectric.buildActivity(QQEntryActivity.class, started).create().get().onComplete(qqAnswer(openId, "qq-token"));
        AccountTestEnv.await(() -> callback.result != null);
        return callback.result;
    }

    @Test
    public void alipayLoginSendsTheAuthCodeAsTokenType2() {
        // On the server Alipay logins go under the name alipay_account_through; user U7 is linked
        // to a mobile, so newAccount is false.
        env.server.link("alipay_account_through", "U7", "13900000007");
        String[] authInfo = new String[1];
        // Captures the auth info the SDK passes in and answers resultStatus 9000 with a result
        // string holding auth_code A7 and user_id U7.
        AuthTask.responder = info -> {
            authInfo[0] = info;
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", "9000");
            answer.put("result", "success=true&result_code=200&auth_code=A7&user_id=U7");
            return answer;
        };
        AuthResult callback = new AuthResult();
        AccountApi.loginWithThirdparty(ThirdpartyPlatform.ALIPAY, callback);
        AccountTestEnv.await(() -> callback.result != null);

        assertTrue(authInfo[0].contains("apiname=com.alipay.account.auth"));
        assertTrue(authInfo[0].contains("&sign="));
        Map<String, String> login = env.server.last("cas.loginWithThirdPartyToken");
        assertEquals("alipay_account_through", login.get("third_party_name"));
        assertEquals("A7", login.get("third_party_token"));
        assertEquals("U7", login.get("open_id"));
        // The auth code A7 arrives as the third-party token and user_id U7 as open_id, with
        // token_type 2.
        assertEquals("2", login.get("token_type"));
        assertEquals("success:alipay_account_through:u-13900000007:false", callback.result);
    }

    @Test
    public void alipayCancelIsReported() {
        // resultStatus 6001 with no result field is expected to end in the cancel callback.
        AuthTask.responder = info -> {
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", "6001");
            return answer;
        };
        AuthResult callback = new AuthResult();
        AccountApi.loginWithThirdparty(ThirdpartyPlatform.ALIPAY, callback);
        AccountTestEnv.await(() -> callback.result != null);
        assertEquals("cancel", callback.result);
    }

    private void installQq() {
        PackageInfo info = new PackageInfo();
        info.packageName = Tencent.QQ_PACKAGE;
        Shadows.shadowOf(env.app.getPackageManager()).installPackage(info);
    }

    /**
     * JSONObject.put throws the checked JSONException; wrapping it lets qqLogin build the answer
     * inline.
     */
    private static JSONObject qqAnswer(String openId, String token) {
        try {
            return new JSONObject().put("openid", openId).put("access_token", token);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
