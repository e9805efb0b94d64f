package com.uc.platform.sample.toolbox.cms.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** An entry of the multi-data config; icon names a file in the item's image pack. */
public class CmsMultiItem extends BaseCMSBizData {
    public String title;
    public String icon;
}
