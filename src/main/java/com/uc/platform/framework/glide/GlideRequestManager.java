package com.uc.platform.framework.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.b.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.request.f;

/**
 * Request manager that hands out GlideRequestBuilder, so typed chains start here.
 */
public final class GlideRequestManager extends i {

    public GlideRequestManager(@NonNull e_2 glide,
                               @NonNull com.bumptech.glide.b.h lifecycle,
                               @NonNull m treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public final h l(@NonNull Class resourceClass) {
        // The casts below succeed only when the parent's builder comes from this method.
        return new GlideRequestBuilder<>(Gt, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.fU();
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadResourceId(
            @DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder) super.b(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadPath(@Nullable String path) {
        return (GlideRequestBuilder) super.bp(path);
    }

    @Override
    @NonNull
    @CheckResult
    public final h b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Delegates to the named methods so both call paths return the same builder type.
        return loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final h bp(@Nullable String path) {
        return loadPath(path);
    }

    @Override
    public final void a(@NonNull f options) {
        // Options of this subclass are passed through unchanged; any other options are first
        // copied into a new GlideRequestOptions, so the parent only receives that subclass.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
            return;
        }
        super.a(
                new GlideRequestOptions()
                        .applyOptions(options));
    }
}
