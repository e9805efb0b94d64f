package com.uc.base.net.unet;

/**
 * A request url, made through UrlBuilder.
 */
public final class UrlHolder {
    public final String mUrl;

    public UrlHolder(String url, byte unused) {
        this.mUrl = url;
    }

    public static final class UrlBuilder {
        public String url;
    }
}
