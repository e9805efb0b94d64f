/*
 * Turns one account snapshot into a LiveData of whether the user counts as logged in, for use with
 * switchMap.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

// 将账户信息对象转为对应所需的UI字段
final class AccountLoggedInMapper implements Function {
    final UserCenterViewModel viewModel;

    AccountLoggedInMapper(UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo) input;

        MutableLiveData<Boolean> loggedInLiveData = new MutableLiveData<>();
        // Logged in means a non-null account with a non-empty service ticket. The other account
        // mappers use the same test.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getServiceTicket()))  {
            loggedInLiveData.setValue(false);
        } else {
            loggedInLiveData.setValue(true);
        }

        return loggedInLiveData;
    }
}
