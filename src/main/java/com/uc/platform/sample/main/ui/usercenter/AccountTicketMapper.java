/*
 * Exposes the account's service ticket as a LiveData of display text, for use with switchMap.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

// 将账户信息对象转为对应所需的UI字段
final class AccountTicketMapper implements Function {
    final UserCenterViewModel viewModel;

    AccountTicketMapper(UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo) input;

        MutableLiveData<String> ticketLiveData = new MutableLiveData<>();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getServiceTicket()))  {
            // When logged out, the value is the four-letter text "null", not a null reference.
            // Both branches therefore produce a non-null string.
            ticketLiveData.setValue("null");
        } else {
            ticketLiveData.setValue(accountInfo.getServiceTicket());
        }

        return ticketLiveData;
    }
}
