/*
 * Runnable that pushes a session's configuration into the native settings: the app id, the
 * white-list URL when enabled, and the enable flag. It reads the app id and the URL when it runs,
 * not when it is constructed.
 */
package com.uc.base.net.unet.impl;

public final class UpaasConfigBuilderTask implements Runnable {
    final UpaasSession.UpaasConfigBuilder builder;
    final boolean enabled;

    public UpaasConfigBuilderTask(UpaasSession.UpaasConfigBuilder upaasConfigBuilder, boolean z) {
        this.builder = upaasConfigBuilder;
        this.enabled = z;
    }

    @Override
    public final void run() {
        this.builder.setUcdcAppId(this.builder.getSession().appId);
        if (this.enabled && this.builder.whiteListUrl != null) {
            this.builder.getSession().manager.setStringSetting("crjz_upaas_wlist_url", this.builder.whiteListUrl);
        }
        // The enable flag is written on every run as "1" or "0". The URL is written only when
        // enabled and present, so a disabled run leaves any earlier URL setting untouched.
        this.builder.getSession().manager.setStringSetting("crjz_ucdc_en", this.enabled ? "1" : "0");
    }
}
