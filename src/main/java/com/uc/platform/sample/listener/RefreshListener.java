/*
 * Forwards a swipe-to-refresh gesture to a RefreshCallback that takes no arguments. The position
 * field is fixed at 1 by the constructor.
 */
package com.uc.platform.sample.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final RefreshCallback callback;
    final int position;

    public RefreshListener(RefreshCallback callback) {
        this.callback = callback;
        position = 1;
    }

    @Override
    public final void onRefresh() {
        callback.onRefreshRequested();
    }

    public interface RefreshCallback {
        void onRefreshRequested();
    }
}
