/*
 * Keeps the current account snapshot in one lazily created LiveData and refreshes it whenever the
 * account SDK reports a login result, a logged-in change or a sync change. The view model
 * registers itself as a login-state listener on construction. Each callback re-reads the account
 * model rather than using its own arguments.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.core.listener.LoginStateListener;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public class UserCenterViewModel extends AndroidViewModel implements LoginStateListener {
    private MutableLiveData<AccountInfo> accountInfoLiveData;

    public UserCenterViewModel(@NonNull Application application) {
        super(application);
        // Registration happens in the constructor, so callbacks can arrive before any observer
        // asks for the LiveData. getAccountInfoLiveData creates it on demand in either case.
        ServiceLocator.register(this);
    }

    /**
     * Creates the LiveData on first use, seeded with the model's current account, so the first
     * observer gets a value immediately. MutableLiveData.setValue must run on the main thread, and
     * that applies to this method and to every callback below.
     */
    final MutableLiveData<AccountInfo> getAccountInfoLiveData() {
        if (accountInfoLiveData == null) {
            accountInfoLiveData = new MutableLiveData<>();
            accountInfoLiveData.setValue(AccountModel.getInstance().getAccountInfo());
        }
        return accountInfoLiveData;
    }

    @Override
    public void onLoginResult(LoginType type, ThirdpartyPlatform platform, String token, String uid, String name,
                                         String secret, boolean loginType) {
        // The token, uid, name and other arguments are ignored; the account model is read instead.
        getAccountInfoLiveData().setValue(AccountModel.getInstance().getAccountInfo());
    }

    @Override
    public void onLoggedInChanged(boolean loggedIn) {
        getAccountInfoLiveData().setValue(AccountModel.getInstance().getAccountInfo());
    }

    @Override
    public void onSyncStateChanged(boolean loggedIn) {
        getAccountInfoLiveData().setValue(AccountModel.getInstance().getAccountInfo());
    }
}
