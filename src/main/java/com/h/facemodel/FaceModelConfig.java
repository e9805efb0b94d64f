/*
 * CMS record whose three strings fastjson fills from the JSON keys encrypt, model_config and
 * fat_model_res.
 */
package com.h.facemodel;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class FaceModelConfig extends BaseCMSBizData {
    @JSONField(name = "encrypt")
    public String encrypted;

    @JSONField(name = "model_config")
    public String modelConfig;

    @JSONField(name = "fat_model_res")
    public String fatModelFile;
}
