/*
 * Contract for MVP views: a lifecycle owner that can also supply a Context.
 */
package com.uc.platform.framework.mvp;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public interface MvpContract {

    interface MvpView extends LifecycleOwner {
        Context getContext();
    }
}
