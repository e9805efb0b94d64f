/*
 * Shows the current account state through data binding and gives the layout a set of account
 * callback objects. The layout gets an AccountLoginCallbacks as its click handler, and its nested
 * listeners are the callback types the account SDK reports to. Only the third-party auth result
 * does any work: it starts LoginWithSmsCodeActivity and passes the auth data as intent extras,
 * whose keys must match the ones that activity reads back. The other callbacks have empty bodies.
 */
package com.uc.platform.sample.toolbox.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.uapp.bbq.R
import com.uc.account.sdk.AccountApi
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.AbstractThirdAuthCallback
import com.uc.account.sdk.service.callback.AccountCallback
import com.uc.platform.framework.base.BaseActivity
import com.uc.platform.sample.databinding.AccountActivityBinding
import com.uc.platform.sample.main.ui.DefaultPresenter
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

class AccountActivity : BaseActivity<DefaultPresenter>() {

    /**
     * Assigned in onCreate, so reading it any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AccountActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<AccountActivityBinding>(
            this,
            R.layout.activity_account
        )
        // Account info and login state are read once here, so the bound views show the state at
        // creation time; onResume does not read them again.
        binding.accountInfo = AccountApi.getAccountInfo()
        binding.isLoggedIn = AccountApi.isLogin()
        // The handler is built with this activity as its context, so the startActivity call in
        // LoginSuccessListener is made from an Activity context.
        binding.clickHandler = AccountLoginCallbacks(this)
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Declared inner, so it and its nested listeners hold a reference to this activity and can use
     * it while a callback runs.
     */
    inner class AccountLoginCallbacks(val context: Context) {

        inner class LoginSuccessListener : AbstractThirdAuthCallback() {

            // Third-party auth finished: continue with SMS code login, passing the auth data along.
            override fun onThirdAuthResult(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                token: String?,
                openId: String?,
                extra2: String?
            ) {
                // The extra keys here must match the ones LoginWithSmsCodeActivity reads:
                // logintype, thirdpartyplatform, thirdpartytoken and openid.
                val intent = Intent(context, LoginWithSmsCodeActivity::class.java)
                // Login type and platform are added only when they are non-null, so if one is
                // missing the receiving activity falls back to its SMS default for it.
                if (loginType != null) {
                    intent.putExtra("logintype", loginType.loginType)
                }
                if (platform != null) {
                    intent.putExtra(
                        "thirdpartyplatform",
                        platform.thirdpartyName
                    )
                }
                // Token and openId are added even when null. Bundle.getString with a default
                // returns that default for a null value, so the receiver gets an empty string
                // instead.
                intent.putExtra("thirdpartytoken", token)
                intent.putExtra("openid", openId)
                ContextCompat.startActivity(context, intent, null)
            }

            override fun onThirdAuthSuccess(loginType: LoginType?, platform: ThirdpartyPlatform?) {
            }

            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {}

            override fun onLoginSuccess(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                token: String?,
                openId: String?,
                uid: String?,
                ucid: String?,
                newUser: Boolean
            ) {
            }

            override fun onLoginFail(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                code: Int,
                msg: String?,
                detail: String?
            ) {
            }

            override fun onThirdAuthCancel(loginType: LoginType?, platform: ThirdpartyPlatform?) {}
        }

        /**
         * Overrides the same callback set as LoginSuccessListener, but every body here is empty,
         * including onThirdAuthResult.
         */
        inner class LoginResultListener : AbstractThirdAuthCallback() {
            override fun onThirdAuthSuccess(loginType: LoginType?, platform: ThirdpartyPlatform?) {}

            override fun onLoginSuccess(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                token: String?,
                openId: String?,
                uid: String?,
                ucid: String?,
                newUser: Boolean
            ) {
            }

            override fun onThirdAuthCancel(loginType: LoginType?, platform: ThirdpartyPlatform?) {}
            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {

            }

            override fun onLoginFail(
                loginType: LoginType?, platform: ThirdpartyPlatform?,
                code: Int,
                msg: String?,
                detail: String?
            ) {
            }

            override fun onThirdAuthResult(loginType: LoginType?, platform: ThirdpartyPlatform?, token: String?, openId: String?, extra1: String?) {}
        }
        /**
         * Receives account-level events: token invalidation, account errors and login refusals;
         * all three bodies are empty.
         */
        inner class AccountStateListener : AccountCallback() {
            override fun onTokenInvalid() {
            }

            override fun onAccountError(code: Int, msg: String?, detail: String?) {
            }

            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {
            }
        }
    }
}
