/*
 * Manages one floating back button shown over the app for a link. showBackView builds a labelled
 * BackButtonView, attachView puts it in a window in place of any view already shown, and a
 * HideTask posted three minutes later swaps it for a compact ArrowView. Tapping either view calls
 * navigateBack, which removes the view, reports a click event and opens the link's source app. The
 * fields backView, pendingLink and hideTask are shared with HideTask and LinkHandler, and
 * removeBackView clears the first two so a later HideTask does nothing.
 */
package app.backview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import activation.UcLinkStatHelper;
import activation.ActivationContextManager;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a floating button that takes the user back to the app that opened the link.
 */
public final class BackViewManager {
    /**
     * Held weakly; attachView adds no view once the reference has been cleared.
     */
    public WeakReference<WindowManager> windowRef;
    /**
     * The view currently attached, or null; attachView replaces it and removeBackView clears it.
     */
    public View backView;
    /**
     * The link whose button is shown; the compact arrow's click handler reads it at tap time.
     */
    public UCLink pendingLink;
    public Context context;
    /**
     * The most recently scheduled collapse task, null until the first showBackView.
     */
    public Runnable hideTask;

    public BackViewManager(Context context) {
        this.context = context;
        this.windowRef = new WeakReference<>((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public void showBackView(final UCLink link) {
        final String backName = link.getBackDescription();
        final Context ctx = context;
        final String bgColor = link.getBgColor();
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The link's own hex color takes precedence; the configured back-button color is used when
        // that color is empty or unparsable.
        mPaint.setColor(parseColor(ActivationContextManager.Holder.instance.getConfig().getBackBtnBgColor(), bgColor));
        mPaint.setStyle(Paint.Style.FILL);
        Path mPath = new Path();
        RectF mRect = new RectF();
        Paint measurePaint = new Paint();
        View backView = new BackButtonView(this, ctx, mPath, mRect, mPaint, backName, measurePaint);
        this.pendingLink = link;
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack(BackViewManager.this, link);
            }
        });
        attachView(backView);
        // The show event carries the link parameters plus the back label under "src_app_nm".
        HashMap<String, String> params = UcLinkStatHelper.buildLinkParams(link);
        params.put("src_app_nm", backName);
        ActivationContextManager.Holder.instance.eventHelper.onEvent("a_sw_bk", params);
        final String originColor = link.getBgColor();
        // The previous collapse task is passed to ThreadManager.removeRunnable before a new one is
        // posted; on the first call it is null.
        ThreadManager.removeRunnable(hideTask);
        hideTask = new HideTask(BackViewManager.this, originColor);
        // After three minutes the labelled button collapses to a small arrow
        ThreadManager.postDelayed(2, hideTask, 3 * 60 * 1000);
    }

    public static void navigateBack(BackViewManager manager, UCLink link) {
        manager.removeBackView();
        String packageName = link.getSrcPackageName();
        PackageManager mPackageManager = manager.context.getPackageManager();
        // A specific back page is tried only when the link carries an action; otherwise
        // componentName stays null and the launcher fallback runs directly.
        String componentName = link.getAction() != null ? link.getBackPage() : null;
        HashMap<String, String> params = UcLinkStatHelper.buildLinkParams(link);
        params.put("rt_ac", componentName);
        ActivationContextManager.Holder.instance.eventHelper.onEvent("a_cl_bk", params);
        if (componentName != null) {
            Intent mIntent = new Intent();
            mIntent.setClassName(packageName, componentName);
            // NEW_TASK is required because the manager's context need not be an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The target must resolve, and its first match must be exported, since starting
            // another app's non-exported activity fails.
            if (resolveInfos != null && resolveInfos.size() > 0 && isExported(resolveInfos.get(0))) {
                try {
                    manager.context.startActivity(mIntent);
                    return;
                } catch (Exception e) {
                    Logger.e("BackViewManager", "Can't start activity " + componentName);
                    ExceptionHandler.processFatalException(e);
                }
            }
        }
        // Fall back to the launcher activity of the source package
        try {
            // Reached when there is no back page, when it does not resolve or is not exported, or
            // when starting it threw; failures here are logged rather than thrown.
            Intent mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
            manager.context.startActivity(mIntent);
        } catch (Exception e) {
            Logger.e("BackViewManager", "Can't start launcher activity of package " + packageName);
            ExceptionHandler.processFatalException(e);
        }
    }

    private static boolean isExported(ResolveInfo resolveInfo) {
        return resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported;
    }

    public void removeBackView() {
        // Nothing to remove when no button is attached.
        if (backView == null) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(backView);
        } catch (Exception e) {
            Logger.d("BackViewManager", "Remove view failed");
            ExceptionHandler.processFatalException(e);
        }
        // State is cleared even if removal threw, so a pending HideTask finds no view and does
        // nothing.
        backView = null;
        pendingLink = null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Not focusable and not touch modal: key input stays with the app, and touches outside the
        // button reach the windows beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        ;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = (int) dpToPx(0, context);
        // The button sits at the left edge, three quarters of the way down the real screen height,
        // e.g. 2400 / 4 * 3 = 1800px.
        layoutParams.y = SystemObserver.getRealScreenSize(context).y / 4 * 3;
        layoutParams.alpha = 1f;
        return layoutParams;
    }

    public static float dpToPx(float dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so at 480 dpi the factor is 3 and 25dp becomes 75px.
        float screenDensity = ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp * screenDensity;
    }

    public void attachView(View view) {
        WindowManager mWindowManager = null;
        if (windowRef != null && windowRef.get() != null) {
            mWindowManager = windowRef.get();
        }
        // The old view is removed first so only one button window exists; a failure here is
        // treated as harmless.
        if (mWindowManager != null && backView != null) {
            try {
                mWindowManager.removeViewImmediate(backView);
            } catch (Exception e) {
                Logger.d("BackViewManager", "Can't remove current view, it's not a real problem");
                ExceptionHandler.processSilentException(e);
            }
        }
        // backView is set even when no WindowManager is available, so later calls still treat it
        // as shown.
        backView = view;
        try {
            if (mWindowManager != null) {
                mWindowManager.addView(backView, createLayoutParams());
            }
        } catch (Exception e) {
            Logger.d("BackViewManager", "Can't add view");
            ExceptionHandler.processFatalException(e);
        }
    }

    // Parses a hex color; six-digit values are made fully opaque
    public static int parseColor(int defaultColor, String color) {
        if (!StringUtils.isEmpty(color)) {
            try {
                // Parsing as a long lets eight-digit ARGB values above 0x7FFFFFFF fit, and the int
                // cast keeps the bits: "FF0000" becomes 0xFFFF0000, while "80FF0000" keeps its
                // 0x80 alpha.
                long mColor = Long.parseLong(color, 16);
                if (color.length() == 6) {
                    mColor |= 0xFF000000L;
                }
                return (int) mColor;
            } catch (Exception e) {
                ExceptionHandler.processSilentException(e);
            }
        }
        // Null, empty or unparsable input yields defaultColor.
        return defaultColor;
    }
}
