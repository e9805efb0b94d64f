/*
 * RequestManager that hands out GlideRequestBuilder instead of RequestBuilder and keeps its stored
 * default options as GlideRequestOptions. Because as builds the subclass, base methods that go
 * through it, such as asDrawable and the load overloads, return objects the casts here can narrow.
 * load(Integer) and load(String) route through loadResourceId and loadPath, which call super
 * directly so the overrides do not recurse.
 */
package com.uc.platform.framework.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(@NonNull Glide glide,
                               @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public final <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder from this manager starts here, which is what makes the casts below
        // succeed.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadResourceId(
            @DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> loadPath(@Nullable String path) {
        return (GlideRequestBuilder<Drawable>) super.load(path);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<Drawable> load(@Nullable String path) {
        return loadPath(path);
    }

    /**
     * Options already of the subclass are stored as is; any other options are copied into a new
     * GlideRequestOptions, so a plain RequestOptions with centerCrop becomes a GlideRequestOptions
     * with centerCrop.
     */
    @Override
    protected final void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
            return;
        }
        super.setRequestOptions(
                new GlideRequestOptions()
                        .applyOptions(options));
    }
}
