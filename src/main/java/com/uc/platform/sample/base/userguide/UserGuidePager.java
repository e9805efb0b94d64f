/*
 * A ViewPager that can block backward swipes. dispatchTouchEvent records the primary pointer's x
 * position and consumes each move whose x grows. ViewPager never sees those moves, so it cannot
 * scroll toward an earlier page, while leftward moves pass through.
 */
package com.uc.platform.sample.base.userguide;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public final class UserGuidePager extends ViewPager {
    private boolean scrollBackEnabled = false;
    private float lastX;

    public UserGuidePager(@NonNull Context context) {
        super(context);
    }

    public final void setEnableScrollBack(boolean enabled) {
        this.scrollBackEnabled = enabled;
    }

    // Swallows rightward moves (back to a previous page) unless scrolling back is enabled.
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Cases 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE. getAction() is not masked, so
        // events from secondary pointers match neither case.
        switch (motionEvent.getAction()) {
            case 0:
                this.lastX = motionEvent.getX();
                break;
            case 2:
                if (motionEvent.getX() - this.lastX > 0.0f) {
                    EventSinkHolder.i("UserGuideView", "Move to right");
                    if (!this.scrollBackEnabled) {
                        EventSinkHolder.i("UserGuideView", "Intercept Move to right");
                        return true;
                    }
                } else {
                    EventSinkHolder.i("UserGuideView", "Move to left");
                }
                // lastX advances only on moves that pass through. Example: down at 100, a move to
                // 110 is swallowed and lastX stays 100; a later move to 95 gives -5, passes, and
                // sets lastX to 95.
                this.lastX = motionEvent.getX();
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
