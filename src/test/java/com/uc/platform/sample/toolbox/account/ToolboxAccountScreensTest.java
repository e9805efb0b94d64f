/*
 * Walks the toolbox account screens through an SMS login and a logout against the account test
 * environment's local server. The test starts from AccountActivity and follows the intent its
 * SMS-login button starts into LoginWithSmsCodeActivity. There it fills in the number and the
 * server's code and waits for that screen to finish. Back on the first screen it presses logout
 * and waits for the server to record cas.logout. findButton finds a button anywhere in the window
 * by its string resource's text.
 */
package com.uc.platform.sample.toolbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.uapp.bbq.R;
import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.AccountTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


/**
 * The toolbox account screens: SMS login from the account screen, then logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolboxAccountScreensTest {
    private AccountTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new AccountTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void smsLoginFromTheAccountScreenThenLogout() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Button smsLogin = findButton(account, R.string.screens_account_sms_login);
        smsLogin.performClick();
        Intent started = Shadows.shadowOf(account).getNextStartedActivity();
        assertEquals(LoginWithSmsCodeActivity.class.getName(), started.getComponent().getClassName());

        Activity sms = Robolectric.buildActivity(LoginWithSmsCodeActivity.class, started).setup().get();
        Button login = sms.findViewById(R.id.login_btn);
        // Login starts disabled and is expected to become enabled only once a code has been
        // requested for the number.
        assertFalse(login.isEnabled());
        ((EditText) sms.findViewById(R.id.mobile_input)).setText("13500000000");
        sms.findViewById(R.id.get_code_btn).performClick();
        AccountTestEnv.await(login::isEnabled);

        ((EditText) sms.findViewById(R.id.sms_code_input)).setText(env.server.smsCode("13500000000"));
        login.performClick();
        AccountTestEnv.await(sms::isFinishing);
        assertTrue(AccountApi.isLogin());

        findButton(account, R.string.screens_logout).performClick();
        // Waits for the server to see the logout request before checking that the SDK reports
        // logged out.
        AccountTestEnv.await(() -> env.server.last("cas.logout") != null);
        assertFalse(AccountApi.isLogin());
    }

    /**
     * Matches with findViewsWithText, which is a case-insensitive containment match, and returns
     * the first hit. No hit throws IndexOutOfBoundsException, and a hit that isn't a Button throws
     * ClassCastException.
     */
    private static Button findButton(Activity activity, int text) {
        String label = activity.getString(text);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
