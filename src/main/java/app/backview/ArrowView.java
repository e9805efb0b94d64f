/*
 * Draws the compact back button: a background fill with a rounded right side and a chevron in the
 * configured foreground color, always 25dp square. The caller supplies the Path, RectF and Paint,
 * which are rebuilt or recolored on every draw.
 */
package app.backview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import activation.ActivationContextManager;

public final class ArrowView extends View {
    public final BackViewManager manager;
    public final Path path;
    public final RectF rect;
    public final Paint paint;

    public ArrowView(BackViewManager manager, Context context, Path path, RectF rect, Paint paint) {
        super(context);
        this.manager = manager;
        this.path = path;
        this.rect = rect;
        this.paint = paint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared path must be cleared, or each redraw would append another outline.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth() / 8, 0);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        path.addArc(rect, -90, 180);
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(0, 0);
        path.close();
        // Saved so it can be restored after the chevron, keeping the next draw filling with the
        // background.
        int bgColor = paint.getColor();
        canvas.drawPath(path, paint);
        paint.setColor(ActivationContextManager.Holder.instance.getConfig().getBackBtnFgColor());
        // Integer division places the chevron; for a 50px view it runs (20,12) to (10,25) to
        // (20,36).
        canvas.drawLine(getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4, getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2, paint);
        canvas.drawLine(getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2, getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4 * 3, paint);
        paint.setColor(bgColor);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored.
        setMeasuredDimension((int) BackViewManager.dpToPx(25, manager.context), (int) BackViewManager.dpToPx(25, manager.context));
    }
}
