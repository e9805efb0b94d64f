package com.uc.platform.sample.toolbox.cms.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** An entry of the test data config "cms_test_dataconfig". */
public class CmsTestData extends BaseCMSBizData {
    public String title;
    public String value;
}
