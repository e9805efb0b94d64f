/*
 * Glide request builder whose chain methods return GlideRequestBuilder instead of the base
 * RequestBuilder, so calls can be chained without losing the type. Each override delegates to the
 * RequestBuilder method and casts the result back; the cast holds because the base returns this
 * builder or a clone of it, and clone keeps the runtime class. apply, placeholder and error route
 * through applyOptions, placeholderRes and errorRes, which call super directly. Instances are
 * created by GlideRequestManager.as.
 */
package com.uc.platform.framework.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders are created within this package, as GlideRequestManager.as
     * does.
     */
    GlideRequestBuilder(@NonNull Glide glide,
                        @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass,
                        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Calls super.placeholder directly; calling this.placeholder would come back here through the
     * override below and recurse until the stack overflows.
     */
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
        // placeholderRes and placeholder, and errorRes and error, form the same named-method and
        // override pairs.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * Calls super.error directly for the same reason: the overriding error method delegates here.
     */
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorRes(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * Without a copy, chained option calls change this builder itself unless autoClone is enabled.
     */
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> copy() {
        // copy calls clone, so it returns an independent builder.
        return clone();
    }

    /**
     * Merges options into this builder through RequestBuilder.apply; values set in options replace
     * earlier ones for the same setting.
     */
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<TranscodeType> applyOptions(
            @NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Overriding apply sends callers holding the base type into applyOptions, so they also get the
     * subclass back.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return applyOptions(options);
    }

    /**
     * Same routing as apply: the override forwards to placeholderRes, which reaches the base
     * method.
     */
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return placeholderRes(resourceId);
    }

    /**
     * Forwards to errorRes, which reaches the base method, so the subclass type is kept.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return errorRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * Generic model entry point for types without a dedicated overload.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * Glide's byte-array load also turns off disk caching and skips the memory cache unless those
     * options were already set.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * The signature key joins the cache key, so changing it forces a fresh load of the same model.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public final <Y> GlideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option,
                                                  @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.encodeFormat(compressFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * After lock, further option changes throw; autoClone makes them act on a clone instead.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> lock() {
        return (GlideRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> autoClone() {
        return (GlideRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Decodes at this fraction of the target size, limited to 0 through 1; 0.5 on a 200 by 100
     * target decodes at 100 by 50.
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0d, to = 1.0d) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * true bypasses the memory cache for this request only; the disk cache still applies.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Fixed pixel size used instead of the target's measured size; override(100, 100) decodes at
     * 100 by 100 whatever the view measures.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * With true the load fails instead of fetching when the resource is not already cached.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    /**
     * Object-level clone keeps the runtime class, so the copy is a GlideRequestBuilder carrying
     * the same options.
     */
    @CheckResult
    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        // The cast fails if super.clone returns another class.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
