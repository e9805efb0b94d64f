/*
 * RequestOptions subclass whose apply and clone return GlideRequestOptions; apply routes through
 * applyOptions, which calls super.apply directly so the override does not loop.
 */
package com.uc.platform.framework.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Values set in other replace those already held here for the same setting.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions applyOptions(@NonNull BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return applyOptions(other);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        // Throws ClassCastException if clone returns another options type.
        return (GlideRequestOptions) super.clone();
    }
}
