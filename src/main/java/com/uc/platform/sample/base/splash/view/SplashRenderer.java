package com.uc.platform.sample.base.splash.view;

import android.content.Context;
import android.view.View;

import com.uc.platform.sample.base.splash.model.SplashData;

/**
 * Builds the splash body view and fills it from SplashData. T is the view type that createView
 * returns.
 */
public interface SplashRenderer<T extends View> {
    /**
     * 将启动屏数据显示在View中
     *
     * @param data 启动屏数据
     */
    void bind(SplashData data);

    /**
     * 创建主体View
     *
     * @param context context
     * @return 启动屏view
     */
    T createView(Context context);
}
