/*
 * Holds one parsed entry's name and url on top of the base CMS fields.
 */
package com.uc.platform.sample.toolbox.cms.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** An entry of "test_resource". */
public class CmsResourceItem extends BaseCMSBizData {
    public String name;
    public String url;
}
