package com.uc.platform.framework.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.e;

import java.io.File;

/**
 * Typed builder: each override calls the parent and casts back, so chained calls keep
 * GlideRequestBuilder<TranscodeType>. Each cast holds only if the parent returns an object of this
 * class.
 */
public final class GlideRequestBuilder<TranscodeType> extends h implements Cloneable {

    GlideRequestBuilder(@NonNull e_2 glide,
                        @NonNull i requestManager,
                        @NonNull Class transcodeClass,
                        @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.load.engine.h transitionOptions) {
        // The named method does the work, and the matching override further down delegates to it,
        // so both entry points behave alike.
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
        // placeholderRes and ay, and errorRes and az, form the same named-method and override
        // pairs.
        return (GlideRequestBuilder<TranscodeType>) super.ay(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> errorRes(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.az(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestBuilder<TranscodeType> copy() {
        // copy and hZ both call super.hZ, so they return the same kind of copy.
        return (GlideRequestBuilder<TranscodeType>) super.hZ();
    }

    @NonNull
    @CheckResult
    public final GlideRequestBuilder<TranscodeType> applyOptions(
            @NonNull com.bumptech.glide.request.a_2<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final h a(@NonNull com.bumptech.glide.request.a_2 options) {
        return applyOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 a(@NonNull com.bumptech.glide.load.engine.h transitionOptions) {
        // Delegates to transition so a caller holding the parent type gets the same builder.
        return transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public final com.bumptech.glide.request.a_2 ay(@DrawableRes int resourceId) {
        return placeholderRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 az(@DrawableRes int resourceId) {
        return errorRes(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 b(@NonNull com.bumptech.glide.request.a_2 other) {
        return applyOptions(other);
    }

    @Override
    @CheckResult
    @NonNull
    public final h a(@Nullable e requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public final h b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final h bp(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.bp(string);
    }

    @Override
    @CheckResult
    @NonNull
    public final h i(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.i(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final h f(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.f(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final h z(@Nullable byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.z(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 g(@NonNull com.bumptech.glide.load.c downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final com.bumptech.glide.request.a_2 b(@NonNull d option,
                                                  @NonNull Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.b(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 z(@NonNull Class resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.z(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 a(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.a(compressFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 a(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 hY() {
        return (GlideRequestBuilder<TranscodeType>) super.hY();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 hZ() {
        return (GlideRequestBuilder<TranscodeType>) super.hZ();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 ia() {
        return (GlideRequestBuilder<TranscodeType>) super.ia();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 ib() {
        return (GlideRequestBuilder<TranscodeType>) super.ib();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 ic() {
        return (GlideRequestBuilder<TranscodeType>) super.ic();
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 a(@NonNull com.bumptech.glide.load.h transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @CheckResult
    @Override
    public final h fP() {
        // fP, fQ and clone all call super.fP, so all three return the same kind of copy.
        return (GlideRequestBuilder<TranscodeType>) super.fP();
    }

    @Override
    @CheckResult
    public final com.bumptech.glide.request.a_2 fQ() {
        return (GlideRequestBuilder<TranscodeType>) super.fP();
    }

    @Override
    @NonNull
    @CheckResult
    public final com.bumptech.glide.request.a_2 k(@FloatRange(from = 0.0d, to = 1.0d) float sizeMultiplier) {
        // The 0 to 1 range is a lint annotation only; nothing here checks it at runtime.
        return (GlideRequestBuilder<TranscodeType>) super.k(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 A(boolean isCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.A(isCacheable);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 b(@NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.b(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 p(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.p(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 B(boolean isDitherEnabled) {
        return (GlideRequestBuilder<TranscodeType>) super.B(isDitherEnabled);
    }

    @CheckResult
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Same copy as fP; the cast fails if super.fP returns another class.
        return (GlideRequestBuilder<TranscodeType>) super.fP();
    }
}
