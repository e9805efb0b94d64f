package com.uc.sdk.cms.observer;

/** A registered listener whose remembered data can be dropped. */
public interface CmsListener {
    void clearCache();
}
