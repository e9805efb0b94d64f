package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/** The /open-cms answer: code 0 = ok, result = resCode to CMSResponseResultItem, option = polling. */
public class CMSResponse {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "result")
    public JSONObject result;

    @JSONField(name = "option")
    public Option option;

    public static class Option {
        @JSONField(name = "sum_info")
        public String sumInfo;

        /** Epoch ms of the next check. */
        @JSONField(name = "next_update")
        public long nextUpdate;

        /** Minutes between polls. */
        @JSONField(name = "poll_interval")
        public int pollInterval;
    }
}
