/*
 * Tab page with a button that routes to the Flutter fragment with a sample params map. While its
 * view exists, a timer broadcasts a test event to Flutter, first after 1000 ms and then every 2000
 * ms. The timer runs on mHandler, whose queue is emptied in onDestroyView.
 */
package com.uc.platform.sample.main.ui.flutter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uapp.bbq.R;
import com.uc.flutter.imp.broadcast.BroadcastPlugin;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.sample.base.router.Router;
import com.uc.platform.sample.main.ui.DefaultPresenter;
import com.uc.platform.sample.util.ToastUtilsKt;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/main/home/tab/3")
public class FlutterTabFragment extends BaseFragment<DefaultPresenter> {

    /**
     * Built on the thread that creates the fragment, so its posts run on that thread's looper.
     */
    Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.flutter_tab_fragment, null);

        view.findViewById(R.id.open_page).setOnClickListener(v -> {
            onOpenPageClick(v);
        });

        return view;
    }

    private void onOpenPageClick(View v) {
        ToastUtilsKt.showToast(getContext(), "Open Page");

        Map<String, Object> params = new HashMap<>();
        params.put("key", "value");
        // Routes by the path declared on FlutterFragment's @Route, carrying {key=value} as params.
        Router.dispatch(framework, "/flutter/flutterFragment", params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reposts itself on every run, so events go out at 1000, 3000, 5000 ms and on until the
        // handler queue is cleared.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("key_increment", 1);
        BroadcastPlugin.getInstance();
        BroadcastPlugin.dispatchEvent("msg_test_flutter", hashMap);
                mHandler.postDelayed(this, 2000);
            }
        };
        mHandler.postDelayed(runnable, 1000);
    }

    @Override
    public void onDestroyView() {
        // Clearing the queue before super stops the self-reposting runnable; otherwise the
        // broadcasts would go on after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
