/*
 * Handles an SMS code login, which can also continue a third-party auth started by
 * AccountActivity. onCreate binds the layout, disables the login button and reads the login type,
 * platform, token and openId from the launching intent. When those are absent, it uses the SMS
 * type and platform and empty strings. SmsCodeCallbacks is bound as the click handler. Its
 * service-ticket listeners re-enable the login button on success, and its SMS-code listeners clear
 * the code field on an invalid code and finish the activity when login succeeds.
 */
package com.uc.platform.sample.toolbox.account

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.uapp.bbq.R
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback
import com.uc.account.sdk.service.callback.ServiceTicketCallback
import com.uc.platform.sample.databinding.SmsLoginBinding
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

class LoginWithSmsCodeActivity : AppCompatActivity() {


    /**
     * These start as a plain SMS login; onCreate replaces them with the values passed in the
     * intent.
     */
    var mLoginType = LoginType.SMS
    var mThirdpartyPlatform = ThirdpartyPlatform.SMS
    var thirdPartyToken = ""
    var mOpenId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding =
            DataBindingUtil.setContentView<SmsLoginBinding>(this, R.layout.activity_login_with_sms_code)
        binding.clickHandler = SmsCodeCallbacks(this)

        val loginButton = findViewById<Button>(R.id.login_btn)

        // The button starts disabled, and only onServiceTicketSuccess in either ticket listener
        // turns it back on.
        loginButton.isEnabled = false

        // The intent must carry extras, because extras is dereferenced with !!. A missing
        // logintype key falls back to the SMS login type string before fromString parses it.
        mLoginType = LoginType.fromString(
            intent.extras!!.getString(
                "logintype",
                LoginType.SMS.loginType
            )
        )
        mThirdpartyPlatform = ThirdpartyPlatform.fromPlatformName(
            intent.extras!!.getString(
                "thirdpartyplatform",
                ThirdpartyPlatform.SMS.thirdpartyName
            )
        )
        // getString with a default gives an empty string both when the key is absent and when
        // AccountActivity stored a null value.
        thirdPartyToken = intent.extras!!.getString("thirdpartytoken", "")
        mOpenId = intent.extras!!.getString("openid", "")

    }

    /**
     * These are inner classes, so the findViewById and finish calls below act on this activity.
     */
    internal inner class SmsCodeCallbacks(private val context: Context) {

        /**
         * LoginButtonListener and LoginButtonStateListener have identical bodies: success enables
         * the login button, while failure and not-allowed do nothing.
         */
        internal inner class LoginButtonListener : ServiceTicketCallback() {
            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {

            }

            override fun onServiceTicketSuccess() {
                findViewById<Button>(R.id.login_btn).isEnabled = true
            }

            override fun onServiceTicketFail(code: Int, msg: String?, detail: String?) {

            }

        }

        internal inner class LoginButtonStateListener : ServiceTicketCallback() {

            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {

            }

            override fun onServiceTicketSuccess() {
                findViewById<Button>(R.id.login_btn).isEnabled = true
            }

            override fun onServiceTicketFail(code: Int, msg: String?, detail: String?) {

            }

        }

        internal inner class SmsLoginResultListener : AbstractSmsCodeCallback() {
            override fun onSmsCodeInvalid(loginType: LoginType?, platform: ThirdpartyPlatform?, code: Int, msg: String?, detail: String?) {
                // Clears the typed code so the user has to enter it again; the login button's
                // enabled state is left unchanged.
                findViewById<EditText>(R.id.sms_code_input).setText("")
            }

            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {

            }

            override fun onLoginSuccess(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                token: String?,
                openId: String?,
                uid: String?,
                ucid: String?,
                newUser: Boolean
            ) {
                // Closes this screen once login succeeds; no result or extras are passed back.
                finish()
            }

            override fun onLoginFail(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                code: Int,
                msg: String?,
                detail: String?
            ) {
            }
        }

        /**
         * Same as SmsLoginResultListener, except that an invalid code leaves the input field
         * untouched.
         */
        internal inner class SmsLoginFinishListener : AbstractSmsCodeCallback() {
            override fun onSmsCodeInvalid(loginType: LoginType?, platform: ThirdpartyPlatform?, code: Int, msg: String?, detail: String?) {

            }

            override fun onLoginNotAllowed(code: Int, subCode: Int, msg: String?, detail: String?) {

            }

            override fun onLoginSuccess(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                token: String?,
                openId: String?,
                uid: String?,
                ucid: String?,
                newUser: Boolean
            ) {
                finish()
            }

            override fun onLoginFail(
                loginType: LoginType?,
                platform: ThirdpartyPlatform?,
                code: Int,
                msg: String?,
                detail: String?
            ) {
            }
        }
    }
}
