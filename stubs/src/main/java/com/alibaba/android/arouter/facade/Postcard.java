// Stand-in for ARouter (com.alibaba:arouter-api): a route request; navigation() builds the fragment or starts the activity of its path.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Unlike ARouter, where Postcard extends RouteMeta, this stub keeps only a path and extras, and
 * navigation() looks the route up again on every call.
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    /**
     * A fragment route gives a new fragment (extras as its arguments); an activity route starts
     * the activity and gives null; an unknown path gives null.
     */
    public Object navigation(Context context) {
        RouteMeta meta = ARouter.getInstance().find(path);
        if (meta == null || meta.getDestination() == null) {
            return null;
        }
        switch (meta.getType()) {
            case ACTIVITY: {
                Context ctx = context != null ? context : ARouter.getInstance().context();
                Intent intent = new Intent(ctx, meta.getDestination());
                intent.putExtras(extras);
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
                return null;
            }
            case FRAGMENT: {
                try {
                    Object fragment = meta.getDestination().getConstructor().newInstance();
                    if (fragment instanceof androidx.fragment.app.Fragment) {
                        ((androidx.fragment.app.Fragment) fragment).setArguments(new Bundle(extras));
                    } else if (fragment instanceof android.app.Fragment) {
                        ((android.app.Fragment) fragment).setArguments(new Bundle(extras));
                    }
                    return fragment;
                } catch (ReflectiveOperationException e) {
                    // A fragment class without a public no-argument constructor throws here;
                    // ARouter logs that failure and returns null instead.
                    throw new IllegalStateException("can't create " + meta.getDestination(), e);
                }
            }
            // PROVIDER and the remaining route types give null in this stub, whereas ARouter hands
            // back the provider instance for a PROVIDER route.
            default:
                return null;
        }
    }
}
