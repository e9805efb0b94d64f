package com.uc.platform.framework.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.f;

/**
 * Options subclass so that chained calls keep returning GlideRequestOptions.
 */
public final class GlideRequestOptions extends f implements Cloneable {

    @CheckResult
    @NonNull
    public final GlideRequestOptions applyOptions(@NonNull com.bumptech.glide.request.a_2<?> other) {
        return (GlideRequestOptions) super.b(other);
    }

    @Override
    @CheckResult
    @NonNull
    public final com.bumptech.glide.request.a_2 b(@NonNull com.bumptech.glide.request.a_2 other) {
        // The inherited entry point delegates to applyOptions, so both names give the same result.
        return applyOptions(other);
    }

    @Override
    @CheckResult
    public final Object clone() throws CloneNotSupportedException {
        // Throws ClassCastException if fQ returns another options type.
        return (GlideRequestOptions) super.fQ();
    }
}
