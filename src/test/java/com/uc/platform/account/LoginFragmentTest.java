/*
 * Runs the login flow end to end against an AccountTestEnv that setUp builds and tearDown closes.
 * ARouter is initialised on the environment's application and a BaseActivity is set up so the
 * route has a screen to start from; LoginRouter's navigation is then caught as the next started
 * Intent, which must target AccountActivity and is used to build it. The LoginFragment is found
 * among that activity's fragments and driven through its data binding: phone number, send button,
 * the code env.server gives for that number, then the login button.
 */
package com.uc.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.platform.account.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;


/**
 * The user centre's login page: the route opens LoginFragment, the code is sent, then the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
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
    public void theLoginPageSendsTheCodeThenLogsIn() {
        // The user centre's login item: from a screen of the app, the route opens the login page.
        com.alibaba.android.arouter.launcher.ARouter.init(env.app);
        Robolectric.buildActivity(com.uc.platform.framework.base.BaseActivity.class).setup();
        new LoginRouter().navigateToLogin();
        Intent started = Shadows.shadowOf(env.app).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, started).setup();
        FragmentActivity activity = controller.get();
        LoginFragment fragment = null;
        // The loop keeps the last LoginFragment found; with none, fragment stays null and getView
        // below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                fragment = (LoginFragment) f;
            }
        }
        com.uc.platform.account.databinding.FragmentLoginBinding binding =
                androidx.databinding.DataBindingUtil.getBinding(fragment.getView());
        // The code field starts disabled and is expected to be enabled only once a code has been
        // sent.
        assertFalse(binding.codeEdit.isEnabled());

        binding.phoneEdit.setText("13600000000");
        binding.sendSmsButton.performClick();
        // The send completes later, so the test waits through AccountTestEnv.await for the field
        // to be enabled; the send button must then be disabled.
        AccountTestEnv.await(() -> binding.codeEdit.isEnabled());
        assertFalse(binding.sendSmsButton.isEnabled());

        binding.codeEdit.setText(env.server.smsCode("13600000000"));
        binding.loginButton.performClick();
        // A successful login finishes the activity, after which the account must be logged in
        // under uid u- followed by the phone number.
        AccountTestEnv.await(activity::isFinishing);
        assertTrue(AccountApi.isLogin());
        assertEquals("u-13600000000", AccountApi.getAccountInfo().getUid());
    }
}
