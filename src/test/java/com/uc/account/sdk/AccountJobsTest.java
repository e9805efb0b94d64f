/*
 * Runs each account flow under Robolectric with a new AccountTestEnv per test. The env provides a
 * local account server that tests set up (addUser, markRisky) and inspect through last(), which
 * returns the fields of the latest request to a named method, or null when there is none. setUp
 * registers a LoginStateListener that appends one text event per notification, so assertions can
 * check which login, sync and logged-in notifications fired. Results are written by callbacks into
 * volatile fields or the events list, and each test blocks on AccountTestEnv.await until they
 * appear. The flows covered are SMS and password login, logout, the stored account file across a
 * reload, ticket renewal when an activity starts, and the web risk challenge.
 */
package com.uc.account.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.ui.AccountAuthActivity;
import com.uc.account.sdk.core.ui.AccountAuthCallbackHolder;
import com.uc.account.sdk.core.ui.AccountAuthView;
import com.uc.account.sdk.core.ui.AccountAuthWebPresenter;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.account.sdk.service.callback.AccountCallback;
import com.uc.account.sdk.service.callback.ServiceTicketCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account jobs through AccountApi as the screens call them, against the local account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String MOBILE = "13800000000";

    private AccountTestEnv env;
    /**
     * One text per watcher notification, in the order they arrived; each test instance starts with
     * an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /** A login-state watcher as the user centre registers one. */
    private final LoginStateListener watcher = new LoginStateListener() {
        @Override
        public void onLoggedInChanged(boolean kickedOut) {
            // kickedOut is recorded, so a plain logout appears as loggedInChanged:false and a
            // forced one as loggedInChanged:true.
            events.add("loggedInChanged:" + kickedOut);
        }

        @Override
        public void onSyncStateChanged(boolean synced) {
            events.add("sync:" + synced);
        }

        @Override
        public void onLoginResult(LoginType loginType, ThirdpartyPlatform platform, String uid, String ticket,
                String nickname, String avatar, boolean register) {
            // Records the login type's text and the uid, for example login:sms:u-13800000000 after
            // the SMS login.
            events.add("login:" + loginType.getLoginType() + ":" + uid);
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new AccountTestEnv();
        // The watcher registered here is what hears the notifications of the flows below.
        ServiceLocator.register(watcher);
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Outcome of a code request as sent, fail:<status> or notAllowed:<permit>:<status>; it stays
     * null until a callback fires, which is the condition the tests wait on.
     */
    static final class CodeResult extends ServiceTicketCallback {
        volatile String result;

        @Override
        public void onServiceTicketSuccess() {
            result = "sent";
        }

        @Override
        public void onServiceTicketFail(int statusCode, String errorMessage, String extraParams) {
            result = "fail:" + statusCode;
        }

        @Override
        public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            result = "notAllowed:" + permit + ":" + statusCode;
        }
    }

    /**
     * Outcome of an SMS-code login; on success it joins the login type, platform name and uid, for
     * example success:sms:sms:u-13800000000.
     */
    static final class LoginResult extends AbstractSmsCodeCallback {
        volatile String result;

        @Override
        public void onSmsCodeInvalid(LoginType loginType, ThirdpartyPlatform platform, int statusCode, String errorMessage,
                String extraParams) {
            result = "invalid:" + statusCode;
        }

        @Override
        public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String uid, String ucToken,
                String nickname, String avatar, boolean newAccount) {
            result = "success:" + loginType.getLoginType() + ":" + platform.getThirdpartyName() + ":" + uid;
        }

        @Override
        public void onLoginFail(LoginType loginType, ThirdpartyPlatform platform, int statusCode, String errorMessage,
                String extraParams) {
            result = "fail:" + statusCode;
        }

        @Override
        public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            result = "notAllowed:" + permit;
        }
    }

    /**
     * Requests a code, then logs in with the code the local server issued for MOBILE, waiting for
     * and asserting each step, so the calling test continues from a logged-in account.
     */
    private void smsLogin() {
        CodeResult code = new CodeResult();
        AccountApi.refreshServiceTicket(MOBILE, code);
        AccountTestEnv.await(() -> code.result != null);
        assertEquals("sent", code.result);
        LoginResult login = new LoginResult();
        // smsCode reads the code the server issued for this mobile, the one a user would type in.
        AccountApi.sendSmsCode(MOBILE, env.server.smsCode(MOBILE), login);
        AccountTestEnv.await(() -> login.result != null);
        assertEquals("success:sms:sms:u-" + MOBILE, login.result);
    }

    @Test
    public void smsCodeThenLoginSignsInFetchesProfileAndTellsWatchers() {
        assertFalse(AccountApi.isLogin());

        smsLogin();

        Map<String, String> sent = env.server.last("cas.sendSmsCodeForMobileAuthAndLogin");
        assertEquals(MOBILE, sent.get("mobile"));
        assertEquals("1.3", sent.get("v"));
        assertEquals("bbq-sample", sent.get("client_id"));
        // The login request carries that same code with token_type 1 and no third_party_name,
        // unlike the password login, which sends one.
        Map<String, String> login = env.server.last("cas.loginWithSmsCodeAndToken");
        assertEquals(env.server.smsCode(MOBILE), login.get("sms_code"));
        assertEquals("1", login.get("token_type"));
        assertNull(login.get("third_party_name"));
        // After login a profile request by service ticket also reached the server.
        assertNotNull(env.server.last("account.getProfileByServiceTicket"));

        assertTrue(AccountApi.isLogin());
        AccountInfo info = AccountApi.getAccountInfo();
        assertEquals("u-" + MOBILE, info.getUid());
        assertEquals("nick-u-" + MOBILE, info.getNickname());
        assertEquals("http://127.0.0.1/a.png", info.getAvatarUri());
        // The watcher heard both the login event and sync:false.
        assertTrue(events.contains("login:sms:u-" + MOBILE));
        assertTrue(events.contains("sync:false"));
    }

    @Test
    public void aWrongCodeReturnsToTheCodeStep() {
        CodeResult code = new CodeResult();
        AccountApi.refreshServiceTicket(MOBILE, code);
        AccountTestEnv.await(() -> code.result != null);

        LoginResult login = new LoginResult();
        // 000000 is not the issued code, so the callback reports status 52004 as an invalid code
        // rather than as a login failure.
        AccountApi.sendSmsCode(MOBILE, "000000", login);
        AccountTestEnv.await(() -> login.result != null);

        assertEquals("invalid:52004", login.result);
        assertFalse(AccountApi.isLogin());
    }

    /** A password login's result as the account screen's callback hears it (success is heard by the watchers). */
    static final class PasswordResult extends AccountCallback {
        /**
         * Stays null on success, because this callback has no success method.
         */
        volatile String result;

        @Override
        public void onTokenInvalid() {
            result = "tokenInvalid";
        }

        @Override
        public void onAccountError(int statusCode, String errorMessage, String extraParams) {
            result = "error:" + statusCode;
        }

        @Override
        public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            result = "notAllowed";
        }
    }

    @Test
    public void passwordLoginSignsIn() {
        env.server.addUser("alice", "secret");
        PasswordResult callback = new PasswordResult();
        AccountApi.loginWithPassword("alice", "secret", callback);
        // The test waits on the watcher's event; callback.result staying null below shows no error
        // path fired.
        AccountTestEnv.await(() -> events.contains("login:username_password:u-alice"));

        // A password login goes to cas.login with third_party_name username_password, the same
        // text the login event uses as its type.
        Map<String, String> sent = env.server.last("cas.login");
        assertEquals("alice", sent.get("login_name"));
        assertEquals("username_password", sent.get("third_party_name"));
        assertTrue(AccountApi.isLogin());
        assertNull(callback.result);
    }

    @Test
    public void aWrongPasswordIsRefusedToTheCaller() {
        env.server.addUser("alice", "secret");
        PasswordResult callback = new PasswordResult();
        AccountApi.loginWithPassword("alice", "wrong", callback);
        AccountTestEnv.await(() -> callback.result != null);

        // The wrong password comes back through onAccountError with status 50065, and no login is
        // made.
        assertEquals("error:50065", callback.result);
        assertFalse(AccountApi.isLogin());
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheServer() throws Exception {
        smsLogin();
        // The ticket is kept so it can be matched with the one the logout request sends.
        String ticket = AccountApi.getAccountInfo().getServiceTicket();
        File file = new File(AccountSDK.getSdkConfig().getAccountFilePath());
        // Waits until the account file is written after login, so the file.exists check below
        // shows that logout removed it.
        AccountTestEnv.await(file::isFile);

        AccountApi.logout();
        // The logout request reaches the server later, so the test waits for it before checking.
        AccountTestEnv.await(() -> env.server.last("cas.logout") != null);

        assertEquals(ticket, env.server.last("cas.logout").get("service_ticket"));
        assertFalse(AccountApi.isLogin());
        assertFalse(file.exists());
        // The logout arrives as loggedInChanged:false, not as a kick-out.
        assertTrue(events.contains("loggedInChanged:false"));
    }

    @Test
    public void theAccountFileKeepsTheLoginAcrossARestart() throws Exception {
        smsLogin();
        File file = new File(AccountSDK.getSdkConfig().getAccountFilePath());
        AccountTestEnv.await(file::isFile);
        // The path ends in account, then 2, then a fixed file name; the assertion pins that
        // layout.
        assertTrue(file.getPath().endsWith("account/2/0d01f184c5e55894beb0a8caa7f8260d"));
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Base64 of the (platform-ciphered) JSON, not the JSON itself.
        assertFalse(stored.contains("{"));
        // Decoded without line wrapping, the Base64 gives bytes that still contain the uid.
        assertTrue(new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8).contains("u-" + MOBILE));

        // From here on, AccountModel's state must match what the file holds: logged in, with the
        // same uid, SMS login type and SMS platform.
        AccountTestEnv.forgetLoadedAccount();

        assertTrue(AccountModel.getInstance().isLogin());
        AccountInfo info = AccountModel.getInstance().getAccountInfo();
        assertEquals("u-" + MOBILE, info.getUid());
        assertEquals(LoginType.SMS, info.getLoginType());
        assertEquals(ThirdpartyPlatform.SMS, info.getThirdpartyPlatform());
    }

    @Test
    public void anAccountFileThatCannotBeDecryptedLeavesTheUserLoggedOut() throws Exception {
        File file = new File(AccountSDK.getSdkConfig().getAccountFilePath());
        file.getParentFile().mkdirs();
        // Text that is not Base64 at all; loading it must leave no login behind.
        Files.write(file.toPath(), "not base64!".getBytes(StandardCharsets.UTF_8));
        AccountTestEnv.forgetLoadedAccount();

        assertFalse(AccountModel.getInstance().isLogin());
    }

    @Test
    public void anOldTicketIsRenewedWhenAScreenStarts() throws Exception {
        smsLogin();
        String oldTicket = AccountApi.getAccountInfo().getServiceTicket();
        // Timestamp 0 makes the ticket as old as possible, so it counts as out of date when the
        // activity starts.
        AccountApi.getAccountInfo().setLastUpdateServiceTicketTimestamp(0);
        events.clear();

        // Starting a plain Activity is what sets off the renewal here; the activity is finished at
        // the end.
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().get();
        AccountTestEnv.await(() -> events.contains("sync:false"));

        // The renewal sent the old ticket and got back a new st- ticket, and the watcher heard
        // sync:true as well as sync:false.
        assertEquals(oldTicket, env.server.last("cas.getUserBasicInfoByServiceTicket").get("service_ticket"));
        String newTicket = AccountApi.getAccountInfo().getServiceTicket();
        assertTrue(newTicket.startsWith("st-") && !newTicket.equals(oldTicket));
        assertTrue(events.contains("sync:true"));
        activity.finish();
    }

    @Test
    public void aRevokedTicketLogsTheUserOut() throws Exception {
        smsLogin();
        // The stored ticket becomes the text revoked and timestamp 0 makes it out of date, so the
        // renewal on activity start sends that ticket.
        AccountApi.getAccountInfo().setServiceTicket("revoked");
        AccountApi.getAccountInfo().setLastUpdateServiceTicketTimestamp(0);

        Robolectric.buildActivity(Activity.class).create().start();
        // The server's refusal logs the user out, and the watcher hears it with kickedOut true.
        AccountTestEnv.await(() -> events.contains("loggedInChanged:true"));

        assertFalse(AccountApi.isLogin());
    }

    @Test
    public void theWebRiskChallengeResendsTheCodeRequestWithItsAuthCode() throws Exception {
        // For a mobile marked risky, the code request goes through a web challenge page instead of
        // finishing at once.
        env.server.markRisky(MOBILE);
        CodeResult code = new CodeResult();
        AccountApi.refreshServiceTicket(MOBILE, code);
        // Waits until the SDK starts an activity for the challenge.
        AccountTestEnv.await(() -> Shadows.shadowOf(env.app).peekNextStartedActivity() != null);

        Intent started = Shadows.shadowOf(env.app).getNextStartedActivity();
        assertEquals(AccountAuthActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url.endsWith("/challenge"));
        // No code result yet: the request is waiting on the challenge page.
        assertNull(code.result);

        // Creating the page leaves a callback in AccountAuthCallbackHolder, asserted on the next
        // line.
        AccountAuthActivity page = Robolectric.buildActivity(AccountAuthActivity.class, started).create().get();
        assertNotNull(AccountAuthCallbackHolder.callback);
        android.webkit.WebView web = findWebView(page.getWindow().getDecorView());
        // The user passes the challenge on the page, which leads to an address with the code issued for it.
        String html = new java.util.Scanner(new java.net.URL(url).openStream()).useDelimiter("\\A").next();
        // Fetches the challenge page and keeps the value of its href; the greedy (?s).* takes the
        // last href when there are several, and with no href the whole HTML is left unchanged.
        String done = html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        // Passing that address to the web view client as a navigation is how the page hands over
        // the auth code.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done);
        AccountTestEnv.await(() -> code.result != null);

        assertEquals("sent", code.result);
        // The resent code request carries the auth_code that ends the address the page led to.
        assertTrue(done.endsWith("auth_code=" + env.server.last("cas.sendSmsCodeForMobileAuthAndLogin").get("auth_code")));
    }

    @Test
    public void aChallengeAuthCodeKeepsItsPadding() {
        String[] issued = new String[1];
        AccountAuthView page = (AccountAuthView) java.lang.reflect.Proxy.newProxyInstance(
                AccountAuthView.class.getClassLoader(), new Class<?>[]{AccountAuthView.class}, (proxy, method, args) -> null);
        AccountAuthWebPresenter presenter = new AccountAuthWebPresenter(page, code -> issued[0] = code);

        // handleUrl accepts the address, and the == padding at the end of the auth_code value
        // survives.
        assertTrue(presenter.handleUrl("http://127.0.0.1/done?auth_code=YWJjZA=="));
        assertEquals("YWJjZA==", issued[0]);
    }

    private static android.webkit.WebView findWebView(android.view.View view) {
        // Depth-first search of the view tree: returns the first WebView found, or null if there
        // is none.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
