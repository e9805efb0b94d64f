/*
 * Binds the account screen. It maps sixteen views from the inflated layout, pushes login state and
 * account fields into them, and turns button clicks into account SDK calls. Each setter stores its
 * variable, sets that variable's bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock and updates only the views whose inputs changed.
 * Every button gets a PositionClickListener, and onPositionClicked switches on the listener's
 * number; a click acts only while a click handler is set.
 */
package com.uc.platform.sample.databinding

import android.content.Intent
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import com.uapp.bbq.R
import com.uc.account.sdk.AccountApi
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.data.AccountInfo
import com.uc.platform.sample.listener.PositionClickListener
import com.uc.platform.sample.toolbox.account.AccountActivity.AccountLoginCallbacks
import com.uc.platform.sample.toolbox.account.AccountActivity.AccountLoginCallbacks.AccountStateListener
import com.uc.platform.sample.toolbox.account.AccountActivity.AccountLoginCallbacks.LoginResultListener
import com.uc.platform.sample.toolbox.account.AccountActivity.AccountLoginCallbacks.LoginSuccessListener
import com.uc.platform.sample.toolbox.account.LoginWithSmsCodeActivity
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

/**
 * bindings comes from mapBindings and must hold 16 entries; slots 11 to 15 are the views
 * registered in sViewsWithIds, and each cast throws if the layout puts a different widget type in
 * that slot.
 */
internal class ActivityAccountBinding private constructor(
    component: DataBindingComponent?,
    root: View,
    bindings: Array<Any>
) : AccountActivityBinding(
    component, root, bindings[15] as TextView,
    bindings[2] as Button,
    bindings[1] as TextView,
    bindings[6] as Button,
    bindings[4] as TextView,
    bindings[9] as EditText,
    bindings[13] as TextView,
    bindings[8] as Button,
    bindings[14] as TextView,
    bindings[11] as TextView,
    bindings[10] as Button,
    bindings[5] as TextView,
    bindings[3] as TextView,
    bindings[12] as TextView,
    bindings[7] as Button
), PositionClickListener.PositionCallback {

    /**
     * Bits: 0x1 click handler, 0x2 account info, 0x4 logged-in flag, 0x8 full refresh. The value
     * starts with all bits set until invalidateAll in init narrows it to 0x8.
     */
    private var mDirtyFlags = -0x1L

    /**
     * 登录页面监听器
     */
    private val nicknameSaveListener: View.OnClickListener
    private val wechatLoginListener: View.OnClickListener
    private val smsLoginListener: View.OnClickListener
    private val qqLoginListener: View.OnClickListener
    private val logoutListener: View.OnClickListener

    /**
     * 根控件
     */
    private val rootLayout: ConstraintLayout

    // ========================= Data Binding functions begin =========================

    constructor(component: DataBindingComponent?, root: View) : this(
        component, root,
        ViewDataBinding.mapBindings(
            component, root, 16, sIncludes, sViewsWithIds
        )
    ) {
    }

    /**
     * Runs after the superclass has received the mapped views, so the view properties are already
     * populated here.
     */
    init {
        // Clears the tags on the mapped views and the root layout now that mapBindings has located
        // them.
        primaryButton.tag = null
        subtitleText.tag = null
        secondaryButton.tag = null
        rootLayout = bindings[0] as ConstraintLayout
        rootLayout.tag = null
        nicknameLabel.tag = null
        codeEdit.tag = null
        sendButton.tag = null
        logoutButton.tag = null
        linkText.tag = null
        versionText.tag = null
        confirmButton.tag = null
        setRootTag(root)
        // listeners
        nicknameSaveListener = PositionClickListener(this, 5)
        // Together with the 5 above, these numbers select the onPositionClicked branch: 1 SMS
        // screen, 2 logout, 3 WeChat, 4 QQ, 5 password login.
        wechatLoginListener = PositionClickListener(this, 3)
        smsLoginListener = PositionClickListener(this, 1)
        qqLoginListener = PositionClickListener(this, 4)
        logoutListener = PositionClickListener(this, 2)
        // Leaves only the 0x8 bit set and schedules the first executeBindings, which attaches all
        // listeners and fills every view.
        invalidateAll()
    }

    /**
     * Replaces the flags rather than ORing them; 0x8 alone is enough because every block in
     * executeBindings tests a mask that contains it.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L
        }
        requestRebind()
    }

    /**
     * Reports true while any dirty bit is unconsumed, including the click handler bit that no view
     * update reads.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * 13, 7 and 12 are this layout's variable ids. An unknown id returns false so the caller knows
     * nothing was set, and a value of the wrong type throws on the cast.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            13 -> setClickHandler(variable as AccountLoginCallbacks?)
            7 -> setAccountInfo(variable as AccountInfo?)
            12 -> setLoggedIn(variable as Boolean?)
            else -> return false
        }
        return true
    }

    /**
     * The handler is read only when a button is clicked, so its bit 0x1 triggers no view update in
     * executeBindings.
     */
    override fun setClickHandler(clickHandler: AccountLoginCallbacks?) {
        this.clickHandler = clickHandler
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(13)
        super.requestRebind()
    }

    override fun setAccountInfo(accountInfo: AccountInfo?) {
        this.accountInfo = accountInfo
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }

    override fun setLoggedIn(loggedIn: Boolean?) {
        this.loggedIn = loggedIn
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x4L
        }
        notifyPropertyChanged(12)
        super.requestRebind()
    }

    /**
     * 数据绑定内容，动态更新
     */
    override fun executeBindings() {
        // Copies and clears the flags under the lock, so a setter that runs during binding marks a
        // fresh rebind instead of being lost.
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        var uid: String? = null
        val accountInfo = this.accountInfo
        val loggedIn = this.loggedIn
        var loggedInJavaLangString: String? = null
        var widgetLoggedIn = false
        var loggedInAccountInfoObject = false
        var accountInfoAccountInfoST: String? = null
        var accountInfoAccountInfoNickname: String? = null
        // Mask 0xa covers an account change or a full refresh; with a null accountInfo the fields
        // stay null and the four text views receive null.
        if (dirtyFlags and 0xaL != 0L && accountInfo != null) {
            // read accountInfo.serviceTicket
            accountInfoAccountInfoST = accountInfo.serviceTicket
            // read accountInfo.nickname
            accountInfoAccountInfoNickname = accountInfo.nickname

            uid = accountInfo.uid
        }

        // Mask 0xc covers a logged-in change or a full refresh. For example, setLoggedIn(true)
        // sets 0x4. Because 0x4 and 0xa is 0, the account views are skipped. The subtitle becomes
        // YES, the primary button is disabled and the secondary button is enabled.
        if (dirtyFlags and 0xcL != 0L) {

            // read loggedIn
            widgetLoggedIn = ViewDataBinding.safeUnbox(loggedIn)

            if (dirtyFlags and 0xcL != 0L) {
                // Records the chosen branch in the local copy: 0x20 when logged in, 0x10
                // otherwise.
                dirtyFlags = if (widgetLoggedIn) {
                    dirtyFlags or 0x20L
                } else {
                    dirtyFlags or 0x10L
                }
            }
            loggedInJavaLangString = if (widgetLoggedIn) "YES" else "NO"

            // read !loggedIn
            loggedInAccountInfoObject = ViewDataBinding.safeUnbox(!widgetLoggedIn)
        }

        // The primary and secondary buttons are enabled in opposite states, so exactly one of them
        // is usable at a time.
        if (dirtyFlags and 0xcL != 0L) {
            this.primaryButton.isEnabled = loggedInAccountInfoObject
            TextViewBindingAdapter.setText(this.subtitleText, loggedInJavaLangString)
            this.secondaryButton.isEnabled = widgetLoggedIn
        }
        // Listeners are attached only on a full refresh, since the listener objects never change
        // after init.
        if (dirtyFlags and 0x8L != 0L) {
            this.primaryButton.setOnClickListener(smsLoginListener)
            this.secondaryButton.setOnClickListener(logoutListener)
            this.sendButton.setOnClickListener(qqLoginListener)
            this.logoutButton.setOnClickListener(nicknameSaveListener)
            this.confirmButton.setOnClickListener(wechatLoginListener)

        }
        // The nickname fills both the label and the edit field; position 5 later reads whatever
        // text the edit field then holds.
        if (dirtyFlags and 0xaL != 0L) {
            TextViewBindingAdapter.setText(this.nicknameLabel, accountInfoAccountInfoNickname)
            TextViewBindingAdapter.setText(this.codeEdit, accountInfoAccountInfoNickname)
            TextViewBindingAdapter.setText(this.linkText, accountInfoAccountInfoST)
            TextViewBindingAdapter.setText(this.versionText, uid)
        }
    }

    // ========================= Data Binding functions end =========================

    /**
     * all of the listeners
     */
    override fun onPositionClicked(position: Int) {
        // Each branch runs only when clickHandler is non-null; inside run, the handler's context
        // is used to start activities.
        when (position) {
            1 -> clickHandler?.run {
                // Opens the SMS code screen with extras naming the SMS login type and the SMS
                // platform.
                val mobileIntent = Intent(this.context, LoginWithSmsCodeActivity::class.java)
                mobileIntent.putExtra("logintype", LoginType.SMS.loginType)
                mobileIntent.putExtra("thirdpartyplatform", ThirdpartyPlatform.SMS.thirdpartyName)
                ContextCompat.startActivity(this.context, mobileIntent, null)
            }
            2 -> clickHandler?.run {
                AccountApi.logout()
            }
            3 -> clickHandler?.run {
                AccountApi.loginWithThirdparty(
                    ThirdpartyPlatform.WECHAT,
                    LoginSuccessListener()
                )
            }
            4 -> clickHandler?.run {
                AccountApi.loginWithThirdparty(
                    ThirdpartyPlatform.QQ,
                    LoginResultListener()
                )
            }
            5 -> clickHandler?.run {
                // The current codeEdit text, prefilled with the nickname by executeBindings, is
                // sent as the login name with an empty password.
                val nicknameInput = codeEdit
                AccountApi.loginWithPassword(
                    nicknameInput.text.toString(),
                    "",
                    AccountStateListener()
                )
            }
            else -> {

            }
        }

    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray?

        init {
            // Maps layout ids to binding slots 11 to 15, which the constructor casts to TextView.
            sViewsWithIds = SparseIntArray()
            sViewsWithIds!!.put(R.id.status_title, 11)
            sViewsWithIds.put(R.id.uid_title, 12)
            sViewsWithIds.put(R.id.nickname_title, 13)
            sViewsWithIds.put(R.id.st_title, 14)
            sViewsWithIds.put(R.id.change_nickname_title, 15)
        }
    }

}
