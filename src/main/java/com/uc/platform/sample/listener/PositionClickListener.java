/*
 * Turns a view click into a callback that carries the fixed position given at construction, so
 * each item's listener reports which item was clicked.
 */
package com.uc.platform.sample.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    final PositionCallback callback;
    final int position;

    public PositionClickListener(PositionCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        callback.onPositionClicked(position);
    }

    public interface PositionCallback {
        void onPositionClicked(int position);
    }
}
