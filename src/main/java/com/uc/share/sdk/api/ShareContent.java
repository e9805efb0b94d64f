/*
 * Holds an immutable set of share fields copied from a Builder whose public fields the caller
 * fills directly; ShareService reads the fields into platform tasks.
 */
package com.uc.share.sdk.api;

import com.uc.share.sdk.base.TargetScene;

public final class ShareContent {

    public final TargetScene scene;
    public final String content;
    public final String title;
    public final String shareUrl;
    public final String contentType;
    public final String pageUrl;
    public final String filePath;
    public final byte[] imageData;
    public final byte[] thumbData;

    /**
     * The marker byte is ignored; this public constructor exists only to reach the private one.
     */
    public ShareContent(Builder builder, byte marker) {
        this(builder);
    }

    private ShareContent(Builder builder) {
        this.scene = builder.scene;
        this.contentType = builder.contentType;
        this.content = builder.content;
        this.title = builder.title;
        this.filePath = builder.filePath;
        this.shareUrl = builder.shareUrl;
        this.pageUrl = builder.pageUrl;
        // Arrays are assigned by reference, so later changes to the builder's arrays show through
        // this object.
        this.imageData = builder.imageData;
        this.thumbData = builder.thumbData;
    }

    public static final class Builder {

        public TargetScene scene;
        public String content;
        public String contentType;
        public String title;
        public String shareUrl;
        public String pageUrl;
        public String filePath;
        public byte[] imageData;
        public byte[] thumbData;

    }

    @Override
    public final String toString() {
        // Builds JSON-like text for logging. imageData and thumbData are left out, null fields
        // print as null inside quotes, and quotes in values are not escaped.
        return "{\"ShareContent\":{"
                + "\"content\":\"" + this.content + "\", "
                + "\"contentType\":\"" + this.contentType + "\", "
                + "\"title\":\"" + this.title + "\", "
                + "\"filePath\":\"" + this.filePath + "\", "
                + "\"shareUrl\":\"" + this.shareUrl + "\", "
                + "\"pageUrl\":\"" + this.pageUrl + "\", "
                + "\"scene\":\"" + this.scene + "\""
                + "}}";
    }
}
