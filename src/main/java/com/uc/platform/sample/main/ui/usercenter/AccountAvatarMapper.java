/*
 * Maps one account snapshot to a new LiveData holding the avatar address to show, in the form
 * Transformations.switchMap expects.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

// 将账户信息对象转为对应所需的UI字段
final class AccountAvatarMapper implements Function {
    final UserCenterViewModel viewModel;

    AccountAvatarMapper(UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo) input;

        // Each input gets its own LiveData, which already holds its value when returned, so
        // switchMap's observer receives the value at once.
        MutableLiveData<String> avatarLiveData = new MutableLiveData<>();
        // A null account or an empty service ticket counts as logged out and gets a fixed image. A
        // logged-in account with an empty avatar gets a second fixed image instead.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getServiceTicket()))  {
            avatarLiveData.setValue("http://www.crxz.com/uploads/allimg/191110/11-1911101511425U.png");

        } else {
            if (TextUtils.isEmpty(accountInfo.getAvatarUri())) {
                avatarLiveData.setValue("https://upload.wikimedia.org/wikipedia/en/d/d0/UC_Browser_Logo.png");
            }else {
                avatarLiveData.setValue(accountInfo.getAvatarUri());
            }

        }

        return avatarLiveData;
    }
}
