/*
 * Binds the login layout. It maps the inflated views into fields, records changed inputs in a
 * dirty-flag bitmask, and in executeBindings enables or disables the form controls from smsSuccess
 * and attaches click listeners. The bits are 0x1 for clickHandler, 0x2 for smsSuccess and 0x4 for
 * a full invalidation. Setters OR in their bit and request a rebind, and executeBindings takes and
 * clears the mask under the same lock. Both buttons get ClickListener instances that call
 * handleClick with id 1 (send SMS) or 2 (login). handleClick reads the current clickHandler at
 * click time and starts an account request.
 */
package com.uc.platform.account.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.uc.account.sdk.AccountApi;
import com.uc.platform.account.AccountIds;
import com.uc.platform.account.click.ClickListener;
import com.uc.platform.account.login.LoginPresenter;
import com.uc.platform.account.login.SendSmsCodeCallback;
import com.uc.platform.account.login.SmsLoginCallback;

public final class FragmentLoginBindingImpl extends FragmentLoginBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        // Puts the untagged image view in binding slot 5, the only slot that mapBindings fills by
        // view id instead of by tag.
        viewIdMap.put(com.uapp.bbq.R.id.imageView, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener sendSmsListener;
    @Nullable
    private final android.view.View.OnClickListener loginListener;
    /**
     * Starts at -1 with every bit set, so bindings count as pending at once. The constructor's
     * invalidateAll then narrows the mask to 0x4.
     */
    private long dirtyFlags = -1;

    public FragmentLoginBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Collects 6 slots: 0 root layout, 1 phone edit, 2 send SMS button, 3 code edit, 4 login
        // button, 5 image view. The private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.Button) bindings[4]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.sendSmsButton.setTag(null);
        this.phoneEdit.setTag(null);
        this.codeEdit.setTag(null);
        this.loginButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        sendSmsListener = new ClickListener(this, 1);
        // Ids 1 and 2 pick the branch in handleClick. These are only listener objects here;
        // executeBindings attaches them to the buttons later.
        loginListener = new ClickListener(this, 2);
        // Schedules the first bind, which sets the enabled states and attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x4 alone makes executeBindings refresh both
                // the enabled states and the listeners.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other variable id, which tells the caller this layout does not
        // declare it.
        if (AccountIds.clickHandler == variableId) {
            setClickHandler((com.uc.platform.account.login.LoginFragment.ClickHandlers) variable);
        }
        else if (AccountIds.send_sms_success == variableId) {
            setSmsSuccess((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickHandler(@Nullable com.uc.platform.account.login.LoginFragment.ClickHandlers ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized(this) {
            // This bit triggers no view update in executeBindings, because handleClick reads the
            // field directly when a button is clicked.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AccountIds.clickHandler);
        super.requestRebind();
    }
    public void setSmsSuccess(@Nullable java.lang.Boolean SmsSuccess) {
        this.smsSuccess = SmsSuccess;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings recompute the enabled states of all four
            // controls.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AccountIds.send_sms_success);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never causes a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes the mask and clears it inside one lock, so a setter that races with this bind sets
        // its bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean smsSuccess = this.smsSuccess;
        boolean smsSuccessError = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSmsSuccess = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSmsSuccessSmsSuccessError = false;

        // Worked values: smsSuccess null or FALSE unboxes to false, so smsSuccessError is true.
        // The phone field and send button are then enabled, and the code field and login button
        // are disabled. TRUE gives the reverse.
        if ((dirtyFlags & 0x6L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(smsSuccess)
                    androidxDatabindingViewDataBindingSafeUnboxSmsSuccess = androidx.databinding.ViewDataBinding.safeUnbox(smsSuccess);
                    // read !androidx.databinding.ViewDataBinding.safeUnbox(smsSuccess)
                    androidxDatabindingViewDataBindingSafeUnboxSmsSuccessSmsSuccessError = !androidxDatabindingViewDataBindingSafeUnboxSmsSuccess;
                    // read androidx.databinding.ViewDataBinding.safeUnbox(!androidx.databinding.ViewDataBinding.safeUnbox(smsSuccess))
                    smsSuccessError = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxSmsSuccessSmsSuccessError);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.sendSmsButton.setEnabled(smsSuccessError);
            this.phoneEdit.setEnabled(smsSuccessError);
            this.codeEdit.setEnabled(androidxDatabindingViewDataBindingSafeUnboxSmsSuccess);
            this.loginButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxSmsSuccess);
        }
        // Only a full invalidation reattaches the listeners, so they are set once per
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.sendSmsButton.setOnClickListener(this.sendSmsListener);
            this.loginButton.setOnClickListener(this.loginListener);
        }
    }
    // Listener Stub Implementations
    public final void handleClick(int sourceId) {
        switch(sourceId) {
        // Login button. Nothing happens while no click handler is set or while either text field
        // is empty.
        case 2: {
            // clickHandler != null
            boolean clickHandlerJavaLangObjectNull = false;
            // clickHandler
            com.uc.platform.account.login.LoginFragment.ClickHandlers clickHandler = this.clickHandler;



            clickHandlerJavaLangObjectNull = (clickHandler) != (null);
            // log in with the phone number and the SMS code
            if (clickHandlerJavaLangObjectNull) {
                // Reaches the presenter through the fragment on every click, so mPresenter must
                // already be set before a button is pressed.
                LoginPresenter presenter = clickHandler.fragment.mPresenter;
                String phone = presenter.getView().getPhone();
                String code = presenter.getView().getCode();
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                    return;
                }
                // SmsLoginCallback handles the result. An invalid code returns the form to the
                // phone step, and success or failure closes the activity.
                AccountApi.sendSmsCode(phone, code, new SmsLoginCallback(presenter));
            }
            break;
        }
        // Send SMS button. Only the phone field is read, and an empty phone skips the request.
        case 1: {
            // clickHandler != null
            boolean clickHandlerJavaLangObjectNull = false;
            // clickHandler
            com.uc.platform.account.login.LoginFragment.ClickHandlers clickHandler = this.clickHandler;



            clickHandlerJavaLangObjectNull = (clickHandler) != (null);
            // request an SMS code for the phone number
            if (clickHandlerJavaLangObjectNull) {
                LoginPresenter presenter = clickHandler.fragment.mPresenter;
                String phone = presenter.getView().getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    // On success, SendSmsCodeCallback sets smsSuccess to true, which switches the
                    // form to the code step.
                    AccountApi.refreshServiceTicket(phone, new SendSmsCodeCallback(presenter));
                }
            }
            break;
        }
    }
    }
}
