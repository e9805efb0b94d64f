package com.uc.platform.sample.main.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.MvpContract;
import com.uc.platform.framework.mvp.Presenter;

import java.util.Map;

public class DefaultPresenter extends BasePresenter<MvpContract.MvpView, MainEventHandler> implements Presenter {

    @Override
    public final void onEvent(String action, Bundle data) {
        // The Dart side's data arrives as the map under key_data (BroadcastPlugin's sendEvent). A
        // null bundle shows "event:"; a map without key_toast shows "event:null".
        if (TextUtils.equals("msg_test_native", action)) {
            String msg = data == null ? "" : (String) ((Map) data.getSerializable("key_data")).get("key_toast");
            Toast.makeText(getView().getContext(), "event:" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
