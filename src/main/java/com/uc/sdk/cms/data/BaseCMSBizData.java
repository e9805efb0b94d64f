package com.uc.sdk.cms.data;

/** Base of the business classes that a CMS item's entries are parsed into. */
public class BaseCMSBizData {
    public String mid;
}
