package com.uc.sdk.cms.model.bean;

/** One resCode with its items as JSON. */
public class CMSDataItemDetail {
    public String resCode;
    public String data;
}
