// Stand-in for flutter_boost's activity lifecycle callbacks (obfuscated c$1): starts the engine with the first activity when
// the platform asks for that, and attaches the engine to the resumed activity.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class c$1 implements Application.ActivityLifecycleCallbacks {
    private final c boost;

    public c$1(c boost) {
        this.boost = boost;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (boost.ahF != null && boost.ahF.mz() == c.b_2.ahN) {
            boost.mu();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (boost.ahG != null) {
            boost.ahG.attachToActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (boost.ahG != null && boost.ahG.getActivity() == activity) {
            boost.ahG.detachFromActivity();
        }
    }
}
