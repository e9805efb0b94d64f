/*
 * Binds the SMS login screen. It maps five views and attaches two click listeners on the first
 * full refresh. On a click it reads the mobile and code fields from the hosting activity and calls
 * the account SDK. The activity's login type chooses between the SMS path and the third-party
 * path; any other type does nothing. Clicks act only while a click handler is set.
 */
package com.uc.platform.sample.databinding

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.uapp.bbq.R
import com.uc.account.sdk.AccountApi
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.platform.base.log.PlatformLog
import com.uc.platform.sample.listener.PositionClickListener
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity.SmsCodeCallbacks
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity.SmsCodeCallbacks.LoginButtonListener
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity.SmsCodeCallbacks.LoginButtonStateListener
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity.SmsCodeCallbacks.SmsLoginFinishListener
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity.SmsCodeCallbacks.SmsLoginResultListener

/**
 * bindings holds five entries: slot 0 is the root layout, slots 1 and 2 are the buttons, and slots
 * 3 and 4 are the mobile and code inputs registered in sViewsWithIds.
 */
internal class LoginWithSmsCodeActivityBinding private constructor(
    component: DataBindingComponent?,
    root: View,
    bindings: Array<Any>
) : SmsLoginBinding(
    component, root, bindings[1] as Button,
    bindings[2] as Button,
    bindings[3] as EditText,
    bindings[4] as EditText
), PositionClickListener.PositionCallback {

    /**
     * Bits: 0x1 click handler, 0x2 full refresh; the initial all-ones value is replaced by 0x2 in
     * init.
     */
    private var mDirtyFlags = -0x1L

    private val sendSmsCodeListener: View.OnClickListener
    private val loginListener: View.OnClickListener
    private val rootLayout: ConstraintLayout

    // Data Binding
    constructor(component: DataBindingComponent?, root: View) : this(
        component, root,
        ViewDataBinding.mapBindings(component, root, 5, sIncludes, sViewsWithIds)
    ) {
    }

    /**
     * Clears the view tags after mapping and sets the root tag. It then creates the listeners
     * before invalidateAll, so the first executeBindings has them to attach.
     */
    init {
        loginButton.tag = null
        getCodeButton.tag = null
        rootLayout = bindings[0] as ConstraintLayout
        rootLayout.tag = null
        setRootTag(root)
        // listeners
        sendSmsCodeListener = PositionClickListener(this, 1)
        // Position 1 requests the code or does the token login; position 2 completes the SMS login
        // or the account binding.
        loginListener = PositionClickListener(this, 2)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Overwrites the flags with the full-refresh bit, the only bit executeBindings tests.
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        // Only variable id 9 is recognised; any other id returns false and leaves the state
        // untouched.
        if (9 == variableId) {
            setClickHandler(variable as SmsCodeCallbacks?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setClickHandler(clickHandler: SmsCodeCallbacks?) {
        this.clickHandler = clickHandler
        synchronized(this) {
            // set dirty flags
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        // notify change
        notifyPropertyChanged(9)
        // Bit 0x1 is not tested in executeBindings, so this rebind changes no view; clicks read
        // the handler directly.
        super.requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long
        // Takes and clears the flags together under the lock, so a setter that runs during binding
        // schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        // With only 0x1 set, as after setClickHandler, 0x1 and 0x2 is 0, so nothing is rebound.
        if (dirtyFlags and 0x2L != 0L) {
            // loginButton triggers position 1 and getCodeButton triggers position 2, matching the
            // listeners built in init.
            this.loginButton.setOnClickListener(sendSmsCodeListener)
            this.getCodeButton.setOnClickListener(loginListener)
        }
    }

    override fun onPositionClicked(position: Int) {
        when (position) {
            1 -> {
                clickHandler?.run {
                    // The binding must sit inside a LoginWithSmsCodeActivity; with any other
                    // context this cast throws ClassCastException.
                    val activity = root.context as LoginWithSmsCodeActivity
                    val mMobileInput: EditText = activity.findViewById(R.id.mobile_input);
                    PlatformLog.d("LoginWithSmsCodeActivity", "onGetSmsCodeClick:${mMobileInput.text}")
                    // An empty mobile field stops here, with no SDK call.
                    if (!TextUtils.isEmpty(mMobileInput.text)) {
                        // SMS mode passes the number to refreshServiceTicket. THIRDPARTY mode logs
                        // in with the activity's platform, token and open id plus the number.
                        // Other login types do nothing.
                        if (activity.mLoginType == LoginType.SMS) {
                            AccountApi.refreshServiceTicket(
                                mMobileInput.text.toString(),
                                LoginButtonListener()
                            );
                        } else if (activity.mLoginType == LoginType.THIRDPARTY) {
                            AccountApi.loginWithThirdpartyToken(
                                activity.mThirdpartyPlatform,
                                mMobileInput.text.toString(),
                                activity.thirdPartyToken,
                                activity.mOpenId,
                                LoginButtonStateListener()
                            );
                        }
                    }

                }

            }
            2 -> {
                clickHandler?.run {
                    // Same cast requirement as position 1; here the field values go to the SDK
                    // without an emptiness check.
                    val activity = root.context as LoginWithSmsCodeActivity
                    val mMobileInput: EditText =
                        activity.findViewById(R.id.mobile_input)
                    val mSmsCodeInput: EditText =
                        activity.findViewById(R.id.sms_code_input)
                    PlatformLog.d(
                        "LoginWithSmsCodeActivity", "onLoginClick, mobile:" + mMobileInput.text
                    );
                    // SMS mode submits the mobile number and code through sendSmsCode; THIRDPARTY
                    // mode binds the platform account using the code, token and open id.
                    if (activity.mLoginType == LoginType.SMS) {
                        AccountApi.sendSmsCode(
                            mMobileInput.text.toString(),
                            mSmsCodeInput.text.toString(),
                            SmsLoginResultListener()
                        );
                    } else if (activity.mLoginType ==
                        LoginType.THIRDPARTY
                    ) {
                        AccountApi.bindThirdpartyAccount(
                            activity.mThirdpartyPlatform,
                            mMobileInput.text.toString(),
                            mSmsCodeInput.text.toString(),
                            activity.thirdPartyToken,
                            activity.mOpenId, SmsLoginFinishListener()
                        );
                    }
                }

            }
        }
    }


    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray?

        init {
            // Registers the two inputs for slots 3 and 4, which the constructor casts to EditText.
            sViewsWithIds = SparseIntArray()
            sViewsWithIds!!.put(R.id.mobile_input, 3)
            sViewsWithIds.put(R.id.sms_code_input, 4)
        }
    }

}
