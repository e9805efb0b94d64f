package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** One resCode in a response: save_flag 1 = save, 0 = offline; res_data.data = its items. */
public class CMSResponseResultItem {
    @JSONField(name = "save_flag")
    public int saveFlag;

    @JSONField(name = "res_data")
    public ResData resData;

    public static class ResData {
        @JSONField(name = "data")
        public List<CMSDataItem> data;
    }
}
