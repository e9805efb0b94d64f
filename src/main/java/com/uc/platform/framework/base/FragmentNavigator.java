/*
 * Resolves a route to a BaseFragment through ARouter, prepares it and shows it either inside the
 * current activity or inside a newly started activity of the class the fragment asks for.
 * startFragment does the preparation and hands a one-element fragment array and a matching flag
 * array to launchFragment, which picks the path. When a new activity is needed, the fragments are
 * parked in the static fragmentMap under their class names, and those names travel in the intent's
 * ftag extra with the flags in launcherMode. Callers reach it through the lazily created singleton
 * from getInstance.
 */
package com.uc.platform.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import java.util.HashMap;

public class FragmentNavigator {

    /**
     * Shared by all callers and keyed by fragment class name, so two fragments of the same class
     * in one batch leave only the later one stored while both tags name it.
     */
    static HashMap<String, BaseFragment> fragmentMap = new HashMap<>(2);

    private static FragmentNavigator instance;

    private HashMap<String, String> tagCache = new HashMap<>(2);
    /**
     * Supplies the current activity used as launch parent and is also handed to each fragment as
     * its framework.
     */
    FrameworkApi activityProvider = new FrameworkApiImpl();

    private FragmentNavigator() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static FragmentNavigator getInstance() {
        if (instance == null) {
            synchronized (FragmentNavigator.class) {
                if (instance == null)
                    instance = new FragmentNavigator();
            }
        }
        return instance;
    }

    //实际启动Fragment的入口方法
    public final void startFragment(String route, Bundle bundle, boolean isShowFragmentExitAnim, int startFlag) {
        BaseFragment fragment = createFragment(route);

        // A null result from the router ends the call with nothing shown.
        if (fragment == null) {
            return;
        }

        fragment.framework = activityProvider;

        if (bundle != null) {
            fragment.mBundle = bundle;
            fragment.setArguments(bundle);
        }
        // Listener and animation flag are reset before onPrepareLaunch, so only what that hook
        // sets reaches launchFragment, where hasCustomAnimations picks the transition.
        fragment.startResultListener = null;
        fragment.hasCustomAnimations = false;
        fragment.onPrepareLaunch();

        // The flag array has one entry per fragment, matched by index.
        launchFragment(activityProvider.getCurrentActivity(), new BaseFragment[]{fragment}, new int[]{startFlag});
    }

    private void launchFragment(@Nullable Activity parent, BaseFragment[] fragments, int[] startFlag) {
        // Only the first fragment's activity class decides the host for the whole batch.
        Class<?> actClass = fragments[0].getFragmentClass(); // Fragment对应的Activity
        if (parent != null) { // baseActivity != null 有Activity上下文
            // Reuse needs an exact class match, not a subclass, and a parent that is a resumed,
            // non-finishing BaseActivity; otherwise a fresh activity is started when a class is
            // known.
            if (!parent.isFinishing() && parent.getClass() == actClass // 上下文activity可以复用
                    && parent instanceof BaseActivity && ((BaseActivity) parent).resumed) {
                // 复用activity，直接加载
                for (int i = 0; i < fragments.length; i++) {
                    ((BaseActivity) parent).showFragment(fragments[i], startFlag[i]);
                }
            } else if (actClass != null) { // 创建新的Activity承载Fragment
                // 新建Fragment缓存
                String[] tags = new String[fragments.length];
                for (int i = 0; i < fragments.length; i++) {
                    fragmentMap.put(fragments[i].getClass().getName(), fragments[i]);
                    tags[i] = fragments[i].getClass().getName();
                }
                // 启动Activity
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(parent, actClass);
                intent.putExtra("ftag", tags);
                intent.putExtra("launcherMode", startFlag);
                parent.startActivity(intent);
                // The transition also comes from the first fragment; 0,0 starts the new activity
                // with no animation on either side.
                if (fragments[0].hasCustomAnimations) {
                    parent.overridePendingTransition(fragments[0].enterAnim, fragments[0].exitAnim);
                } else {
                    parent.overridePendingTransition(0, 0);
                }
            } else { // 未找到Fragment对应的Activity，直接加载fragment
                // A parent that is not a BaseActivity gets nothing in this branch.
                if (parent instanceof BaseActivity) {
                    // A finishing host receives no fragments; the call returns without showing
                    // anything.
                    if (parent.isFinishing()) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < fragments.length; i++) {
                            sb.append(fragments[i].getClass().getName());
                            sb.append(",");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        return;
                    }

                    for (int i = 0; i < fragments.length; i++) {
                        ((BaseActivity) parent).showFragment(fragments[i], startFlag[i]);
                    }
                }
            }
        } else {
            // 有hostActivity
            if (actClass != null) {
                // 新建Fragment缓存
                String[] tags = new String[fragments.length];
                for (int i = 0; i < fragments.length; i++) {
                    fragmentMap.put(fragments[i].getClass().getName(), fragments[i]);
                    tags[i] = fragments[i].getClass().getName();
                }
                // 启动Activity
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Without an activity context the application kept by ActivityTracker starts the
                // activity, and no transition is overridden.
                intent.setClass(ActivityTracker.InstanceHolder.instance.mApplication, actClass);
                intent.putExtra("ftag", tags);
                intent.putExtra("launcherMode", startFlag);
                // Required because this intent is started from the application, not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityTracker.InstanceHolder.instance.mApplication.startActivity(intent);
            } else {
                // With neither a parent activity nor a host class the request cannot be served, so
                // it throws.
                throw new RuntimeException("Framework can't handle startFragment: baseActivity == null && hostActivity == null");
            }
        }
    }

    @Nullable
    private static BaseFragment createFragment(String target) {
        // The router result is cast to BaseFragment, so a route that resolves to any other object
        // type throws ClassCastException here.
        return (BaseFragment) ARouter.getInstance().build(target).navigation();
    }
}
