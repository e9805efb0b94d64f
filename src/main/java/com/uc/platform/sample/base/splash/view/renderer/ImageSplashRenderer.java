package com.uc.platform.sample.base.splash.view.renderer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.view.SplashRenderer;

public final class ImageSplashRenderer implements SplashRenderer {

    /**
     * Created lazily by createView and then reused. bind dereferences it, so createView must run
     * before bind.
     */
    private ImageView imageView;

    @Override
    public final void bind(SplashData data) {
        // view is moved up the parent chain below, so imageView stays the load target.
        View view = this.imageView;
        RequestManagerRetriever retriever = Glide.getRetriever(view.getContext());
        RequestManager requestManager;
        // The lookup by view and fragment runs only on the main thread. Off it, the
        // application-scoped manager at the bottom is used.
        if (!Util.isOnBackgroundThread()) {
            Preconditions.checkNotNull(view, "Argument must not be null");
            Preconditions.checkNotNull(view.getContext(),
                    "Unable to obtain a request manager for a view without a Context");
            // 沿 ContextWrapper 链查找所在的 Activity
            Context context = view.getContext();
            Activity activity;
            while (true) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                if (!(context instanceof ContextWrapper)) {
                    activity = null;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (activity != null) {
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    Fragment fragment = null;
                    // The shared temp map is cleared before and after the search, so views and
                    // fragments from another call cannot leak in.
                    retriever.tempViewToSupportFragment.clear();
                    RequestManagerRetriever.findAllSupportFragmentsWithViews(
                            fragmentActivity.getSupportFragmentManager().getFragments(),
                            retriever.tempViewToSupportFragment);
                    View content = fragmentActivity.findViewById(android.R.id.content);
                    // 自下而上查找包含该 View 的 Fragment
                    for (; !view.equals(content); view = (View) view.getParent()) {
                        fragment = retriever.tempViewToSupportFragment.get(view);
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.tempViewToSupportFragment.clear();
                    // A fragment-scoped manager ties the load to that fragment's lifecycle.
                    // Without a fragment, the activity's manager is used.
                    if (fragment != null) {
                        Preconditions.checkNotNull(fragment.getActivity(),
                                "You cannot start a load on a fragment before it is attached or after it is destroyed");
                        if (Util.isOnBackgroundThread()) {
                            requestManager = retriever.get(fragment.getActivity().getApplicationContext());
                        } else {
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            requestManager = retriever.supportFragmentGet(fragment.getActivity(),
                                    childFragmentManager, fragment, fragment.isVisible());
                        }
                    } else {
                        requestManager = retriever.get(activity);
                    }
                } else {
                    android.app.Fragment fragment = null;
                    // The shared temp map is cleared before and after the search, the same as the
                    // support path.
                    retriever.tempViewToFragment.clear();
                    retriever.findAllFragmentsWithViews(activity.getFragmentManager(), retriever.tempViewToFragment);
                    View content = activity.findViewById(android.R.id.content);
                    // 自下而上查找包含该 View 的 Fragment
                    for (; !view.equals(content); view = (View) view.getParent()) {
                        fragment = retriever.tempViewToFragment.get(view);
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.tempViewToFragment.clear();
                    if (fragment == null) {
                        requestManager = retriever.get(activity);
                    } else {
                        if (fragment.getActivity() == null) {
                            throw new IllegalArgumentException(
                                    "You cannot start a load on a fragment before it is attached");
                        }
                        // Platform child fragment managers need API 17. Below that, or off the
                        // main thread, the application context is used.
                        if (!Util.isOnBackgroundThread() && Build.VERSION.SDK_INT >= 17) {
                            android.app.FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            requestManager = retriever.fragmentGet(fragment.getActivity(),
                                    childFragmentManager, fragment, fragment.isVisible());
                        } else {
                            requestManager = retriever.get(fragment.getActivity().getApplicationContext());
                        }
                    }
                }
            } else {
                // No Activity was found in the ContextWrapper chain, so the application-scoped
                // manager is used.
                requestManager = retriever.get(view.getContext().getApplicationContext());
            }
        } else {
            requestManager = retriever.get(view.getContext().getApplicationContext());
        }
        ((GlideRequestManager) requestManager)
                .load(data.resPath)
                .sR()
                .into(this.imageView);
    }

    @Override
    public final View createView(Context context) {
        // One ImageView per renderer; the context passed on the first call is the one kept.
        if (imageView == null) {
            imageView = new ImageView(context);
        }
        return imageView;
    }
}
