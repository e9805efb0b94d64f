/*
 * Turns a view click into a ClickHandler call that carries a fixed integer id, so one handler can
 * serve several views.
 */
package com.uc.platform.account.click;

import android.view.View;

public final class ClickListener implements android.view.View.OnClickListener {
    final ClickHandler handler;
    final int viewId;

    public ClickListener(ClickHandler handler, int viewId) {
        this.handler = handler;
        this.viewId = viewId;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Passes the id stored at construction, not the clicked View, so the handler decides only
        // by that id.
        handler.handleClick(viewId);
    }

    public interface ClickHandler {
        void handleClick(int viewId);
    }
}
