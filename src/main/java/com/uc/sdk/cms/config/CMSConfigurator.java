package com.uc.sdk.cms.config;

import androidx.annotation.NonNull;

/** Supplies the client profile sent with every CMS request. */
public interface CMSConfigurator {
    @NonNull
    CMSConfig getConfig();
}
