/*
 * Tests the 我的 tab fragment against the account test environment, whose local server issues
 * service tickets and SMS codes and handles login. setUp registers the login route service and
 * initializes ARouter as the app's module set-up would, then shows the fragment in a bare
 * BaseActivity and drains the looper. The login test asks for a service ticket, waits for the
 * ticket callback, then logs in with the server's SMS code and waits for the page to switch to its
 * logged-in state. Sms bundles the two callbacks that flow needs; only the ticket-success callback
 * records anything.
 */
package com.uc.platform.sample.main.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.account.sdk.service.callback.ServiceTicketCallback;
import com.uc.platform.account.AccountActivity;
import com.uc.platform.account.LoginRoute;
import com.uc.platform.account.LoginRouter;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.service.ServiceManager;
import com.uc.platform.framework.service.ServiceRegistry;
import com.uc.platform.sample.LocalImages;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The 我的 tab: the account's state, refreshed on login, and the login item opening the login page. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * Used for both the ticket and the SMS code lookup; the expected uid is built from it, as
     * u-13600000001.
     */
    private static final String MOBILE = "13600000001";
    private AccountTestEnv env;
    private BaseActivity<?> host;
    private UserCenterFragment page;

    @Before
    public void setUp() throws Exception {
        env = new AccountTestEnv();
        // Avatars are fixed remote URLs: keep Glide off the network.
        LocalImages.keepGlideOffline(env.app);
        // What the app's module set-up provides: the login route service.
        ServiceManager.InstanceHolder.instance.appContext = env.app;
        // The login button's route in the second test relies on this registration and on ARouter
        // being initialized with the same application.
        ServiceRegistry.InstanceHolder.instance.register(LoginRoute.class, LoginRouter.class);
        com.alibaba.android.arouter.launcher.ARouter.init(env.app);

        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        page = new UserCenterFragment();
        host.showFragment(page, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void showsTheAccountAndFollowsLogin() {
        // Before any login, the page shows the logged-out text, with the login button visible and
        // the logout button hidden.
        assertEquals("未登录", page.binding.nicknameText.getText().toString());
        assertEquals(View.VISIBLE, page.binding.loginButton.getVisibility());
        assertEquals(View.GONE, page.binding.logoutButton.getVisibility());

        Sms sms = new Sms();
        // The ticket must exist before sendSmsCode; the await below waits on the ticket callback's
        // flag, not on the SMS.
        AccountApi.refreshServiceTicket(MOBILE, sms.code);
        AccountTestEnv.await(() -> sms.codeSent);
        // The code is taken straight from the local server's record for this number. The page
        // updates through the account SDK, which the test detects by the logout button becoming
        // visible.
        AccountApi.sendSmsCode(MOBILE, env.server.smsCode(MOBILE), sms.login);
        AccountTestEnv.await(() -> page.binding.logoutButton.getVisibility() == View.VISIBLE);

        assertEquals("u-" + MOBILE, page.binding.uidText.getText().toString());
        // The name field is expected to show the current service ticket held by the account SDK.
        assertEquals(AccountApi.getAccountInfo().getServiceTicket(), page.binding.nameText.getText().toString());
        assertEquals(View.GONE, page.binding.loginButton.getVisibility());
    }

    @Test
    public void loginItemOpensTheLoginPage() {
        page.binding.loginButton.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        // The ftag string-array extra names the fragment the account activity shows; its first
        // element must be the login fragment's class name.
        assertEquals("com.uc.platform.account.login.LoginFragment", started.getStringArrayExtra("ftag")[0]);
    }

    /**
     * codeSent is written on a callback thread and read by the test's await loop, so it is
     * volatile to make the write visible.
     */
    static final class Sms {
        volatile boolean codeSent;
        /**
         * Only success sets the flag; a failed or refused ticket leaves it false, and the await
         * times out.
         */
        final ServiceTicketCallback code = new ServiceTicketCallback() {
            @Override
            public void onServiceTicketSuccess() {
                codeSent = true;
            }

            @Override
            public void onServiceTicketFail(int statusCode, String errorMessage, String extraParams) {
            }

            @Override
            public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            }
        };
        /**
         * Every method is empty, because the test reads the login outcome from the page's views
         * rather than from these callbacks.
         */
        final AbstractSmsCodeCallback login = new AbstractSmsCodeCallback() {
            @Override
            public void onSmsCodeInvalid(LoginType loginType, ThirdpartyPlatform platform, int statusCode,
                    String errorMessage, String extraParams) {
            }

            @Override
            public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String uid,
                    String ucToken, String nickname, String avatar, boolean newAccount) {
            }

            @Override
            public void onLoginFail(LoginType loginType, ThirdpartyPlatform platform, int statusCode,
                    String errorMessage, String extraParams) {
            }

            @Override
            public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            }
        };
    }
}
