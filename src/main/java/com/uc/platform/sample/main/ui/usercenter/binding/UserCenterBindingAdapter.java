package com.uc.platform.sample.main.ui.usercenter.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

/**
 * Binding adapters of the user centre layout.
 */
public final class UserCenterBindingAdapter {

    /**
     * Shows the view when visible is true, otherwise removes it from the layout.
     */
    @BindingAdapter("visible")
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
