/*
 * Supplies the CMS server base URL: the daily host when env is 1, the production host otherwise.
 */
package com.uc.sdk.cms.model.request;

import com.uc.sdk.cms.config.CMSConfigHolder;

public final class CmsUrlBuilder extends UrlBuilder {
    public CmsUrlBuilder() {
        super();
    }

    @Override
    public final String getServerUrl() {
        return CMSConfigHolder.INSTANCE.env == 1 ? "http://cms-daily.example" : "https://cms-api.example";
    }
}
