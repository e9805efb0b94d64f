/*
 * Maps one account snapshot to a LiveData holding the nickname text to display, for use with
 * switchMap.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

// 将账户信息对象转为对应所需的UI字段
final class AccountNicknameMapper implements Function {
    final UserCenterViewModel viewModel;

    AccountNicknameMapper(UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo) input;

        MutableLiveData<String> nicknameLiveData = new MutableLiveData<>();
        // A logged-out account gets a fixed not-logged-in label. A logged-in account with an empty
        // nickname gets a fixed not-set label, so an empty string is never shown.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getServiceTicket()))  {
            nicknameLiveData.setValue("未登录");
        } else {
            if (TextUtils.isEmpty(accountInfo.getNickname())) {
                nicknameLiveData.setValue("未设置昵称");
            } else {
                nicknameLiveData.setValue(accountInfo.getNickname());
            }

        }


        return nicknameLiveData;
    }
}
