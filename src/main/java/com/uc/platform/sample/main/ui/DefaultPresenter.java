package com.uc.platform.sample.main.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.MvpContract;
import com.uc.platform.framework.mvp.Presenter;

public class DefaultPresenter extends BasePresenter<MvpContract.MvpView, MainEventHandler> implements Presenter {

    @Override
    public final void onEvent(String action, Bundle data) {
        // A null bundle shows "event:"; a bundle without key_toast shows "event:null", because
        // string concatenation prints a null String as "null".
        if (TextUtils.equals("msg_test_native", action)) {
            String msg = data == null ? "" : data.getString("key_toast");
            Toast.makeText(getView().getContext(), "event:" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
