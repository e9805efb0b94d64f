/*
 * Immutable name/version pair sent as one component entry in an upgrade request, created through
 * its Builder, whose public fields default to empty strings. Two instances are equal when both
 * name and version match, compared null-safely with TextUtils.equals, and hashCode combines the
 * same two fields, so instances work as HashMap or HashSet keys.
 */
package com.uc.upgrade.core;

import android.text.TextUtils;

import com.uc.upgrade.sdk.ComponentRequest;

/**
 * 功能组件的请求参数
 */
public final class ComponentParam implements ComponentRequest {
    private String mName;
    private String mVersion;

    public ComponentParam(Builder builder) {
        mName = builder.mName;
        mVersion = builder.mVersion;
    }

    @Override
    public String toString() {
        return "ComponentParam{" +
                "mName='" + mName + '\'' +
                ", mVersion='" + mVersion + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ComponentParam) {
            ComponentParam componentParam = (ComponentParam) obj;
            return (TextUtils.equals(componentParam.mName, mName) &&
                    TextUtils.equals(componentParam.mVersion, mVersion));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 与equals保持一致：按名称和版本计算
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mVersion != null ? mVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    public static final class Builder {
        public String mName = "";
        public String mVersion = "";

        /**
         * Each call creates a new instance from the builder's current field values; later edits to
         * the builder don't change instances already built.
         */
        public ComponentParam build() {
            return new ComponentParam(this);
        }
    }
}
