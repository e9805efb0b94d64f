/*
 * Collapses the labelled back button into the compact ArrowView when run after its delay, reusing
 * the same background color. It acts only while the manager still holds both a view and a pending
 * link. A button removed by a tap or by LinkHandler therefore stays gone.
 */
package app.backview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import activation.ActivationContextManager;

/**
 * Replaces the labelled back button with a compact arrow button.
 */
public final class HideTask implements Runnable {
    public final BackViewManager backViewManager;
    public final String bgColor;

    public HideTask(BackViewManager manager, String backgroundColor) {
        this.backViewManager = manager;
        this.bgColor = backgroundColor;
    }

    @Override
    public void run() {
        // removeBackView nulls both fields, so this check skips a button that was already removed.
        if (backViewManager.backView != null && backViewManager.pendingLink != null) {
            BackViewManager manager = backViewManager;
            final Context ctx = manager.context;
            final String originBgColor = bgColor;
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(BackViewManager.parseColor(ActivationContextManager.Holder.instance.getConfig().getBackBtnBgColor(), originBgColor));
            mPaint.setStyle(Paint.Style.FILL);
            Path mPath = new Path();
            RectF mRect = new RectF();
            View arrowView = new ArrowView(manager, ctx, mPath, mRect, mPaint);
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads pendingLink at tap time instead of capturing it, following whatever
                    // link the manager then holds.
                    BackViewManager.navigateBack(backViewManager, backViewManager.pendingLink);
                }
            });
            // attachView removes the labelled button before adding the arrow.
            backViewManager.attachView(arrowView);
        }
    }
}
