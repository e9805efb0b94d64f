/*
 * Draws the labelled back button: a background shape with a rounded right end, a chevron, and a
 * text label, sized in onMeasure from the label width. onMeasure clamps the text width to 30–60dp,
 * and onDraw shortens labels wider than 60dp. Both use the same default label when text is null.
 * The caller supplies the Path, RectF and Paint; onDraw rebuilds the path each time and restores
 * the paint's background color afterward, while measurePaint serves only for measuring.
 */
package app.backview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import activation.ActivationContextManager;

public final class BackButtonView extends View {
    public final BackViewManager manager;
    public final Path path;
    public final RectF rect;
    public final Paint paint;
    public final String text;
    public final Paint measurePaint;

    public BackButtonView(BackViewManager manager, Context context, Path path, RectF rect, Paint paint, String text, Paint measurePaint) {
        super(context);
        this.manager = manager;
        this.path = path;
        this.rect = rect;
        this.paint = paint;
        this.text = text;
        this.measurePaint = measurePaint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth(), 0);

        // The arc's bounds are the rightmost 25dp of the view, so sweeping 180° from -90° (the
        // top) draws the rounded right end.
        rect.set(getMeasuredWidth() - BackViewManager.dpToPx(25, manager.context), 0, getMeasuredWidth(), getMeasuredHeight());
        path.addArc(rect, -90, 180);

        path.lineTo(0, getMeasuredHeight());
        path.lineTo(0, 0);
        path.close();
        int bgColor = paint.getColor();
        canvas.drawPath(path, paint);

        // The chevron occupies a 16dp-wide area at the left edge, and the label starts right after
        // it at x = arrowSize.
        float arrowSize = BackViewManager.dpToPx(16, manager.context);
        float arrowCenterY = getMeasuredHeight();

        paint.setColor(ActivationContextManager.Holder.instance.getConfig().getBackBtnFgColor());

        canvas.drawLine(2 * arrowSize / 3, arrowCenterY / 4, 1 * arrowSize / 3, arrowCenterY / 2, paint);
        canvas.drawLine(1 * arrowSize / 3, arrowCenterY / 2, 2 * arrowSize / 3, 3 * arrowCenterY / 4, paint);

        float textSize = BackViewManager.dpToPx(15, manager.context);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        // Baseline that centers the text vertically
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float centerHeight = getMeasuredHeight() / 2f;
        // ascent is negative, so y = textCenter - ascent puts the baseline where the
        // ascent-to-descent box is vertically centered.
        float textCenter = centerHeight - (fontMetrics.descent - fontMetrics.ascent) / 2;
        float y = textCenter - fontMetrics.ascent;
        String trimText = text == null ? "返回" : text;
        // A label is shortened only when it is wider than 60dp and longer than four characters; it
        // becomes its first three characters plus "...".
        if (paint.measureText(trimText) > BackViewManager.dpToPx(60, manager.context)) {
            if (trimText.length() > 4) {
                trimText = trimText.substring(0, 3) + "...";
            }
        }
        paint.setColor(ActivationContextManager.Holder.instance.getConfig().getBackBtnFgColor());
        canvas.drawText(trimText, arrowSize, y, paint);
        // Restores the fill color so the next draw paints the background, not the foreground.
        paint.setColor(bgColor);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int arrowWidth = (int) BackViewManager.dpToPx(16, manager.context);
        int buttonHeight = (int) BackViewManager.dpToPx(25, manager.context);
        int textPadding = buttonHeight / 2;
        float textSize = BackViewManager.dpToPx(15, manager.context);
        measurePaint.setTextSize(textSize);
        String trimText = text == null ? "返回" : text;
        float textWidth = measurePaint.measureText(trimText);
        float maxWidth = BackViewManager.dpToPx(60, manager.context);
        float minWidth = BackViewManager.dpToPx(30, manager.context);
        textWidth = textWidth > maxWidth ? maxWidth : textWidth < minWidth ? minWidth : textWidth;
        // At density 2 the width is 32 + 25 + the clamped text width (60 to 120), so between 117
        // and 177px, and the height is 50px.
        setMeasuredDimension((int) (arrowWidth + textPadding + textWidth), buttonHeight);
    }
}
