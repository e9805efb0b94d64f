/*
 * A fastjson-bound record for one CMS data entry: each public field is filled from the snake_case
 * JSON key named in its annotation. getUniqueIdentifier derives a key from either the test pair or
 * the data id, and getMidList pulls the "mid" value out of each element of items. equals and
 * hashCode compare the same twelve fields in the same order; priority is left out of both, so two
 * items that differ only in priority are equal.
 */
package com.uc.sdk.cms.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * cms返回的单个数据体
 *
 */
public class CMSDataItem {

    @JSONField(name = "data_id")
    public String dataId;

    @JSONField(name = "test_id")
    public String testId;

    @JSONField(name = "test_data_id")
    public String testDataId;

    @JSONField(name = "start_time")
    public String startTime;
    @JSONField(name = "end_time")
    public String endTime;


    @JSONField(name = "data_type")
    public String dataType;

    @JSONField(name = "chk_sum")
    public String chkSum;
    @JSONField(name = "cms_evt")
    public String cmsEvt;
    @JSONField(name = "app_key")
    public String appKey;

    @JSONField(name = "items")
    public List<JSONObject> items; // 每个元素可带 mid 字段

    @JSONField(name = "extra_data")
    public JSONObject extraData;

    @JSONField(name = "img_pack")
    public String imgPack;

    @JSONField(name = "priority")
    public String priority;

    /**
     * @return 唯一性标识
     */
    public String getUniqueIdentifier() {
        // The test pair wins whenever testId is non-empty; for example testId "t1" and testDataId
        // "d9" give "t1_d9", and a null testDataId gives "t1_null" through string concatenation.
        if(StringUtils.isNotEmpty(testId)){
            return testId+"_"+testDataId;
        }else {
            // Without a testId the key is dataId alone, which may itself be null.
            return dataId;
        }
    }

    /**
     * Never returns null. Null elements of items are skipped, but an element without a "mid" key
     * adds a null entry, because fastjson's getString returns null for a missing key. Any
     * throwable is logged, and the entries collected so far are returned.
     */
    public List<String> getMidList(){
        List<String> list = new ArrayList<>();
        try {
            if(items != null){
                for (JSONObject item : items){
                    if(item != null){
                        list.add(item.getString("mid"));
                    }
                }
            }
        } catch (Throwable tr) {
            Logger.e(tr);
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // instanceof rather than a class comparison, so an instance of a subclass can compare
        // equal to a plain CMSDataItem.
        if (!(o instanceof CMSDataItem)) return false;

        CMSDataItem that = (CMSDataItem) o;

        // Every field may be null, here and in hashCode.
        if (dataId != null ? !dataId.equals(that.dataId) : that.dataId != null) return false;
        if (testId != null ? !testId.equals(that.testId) : that.testId != null) return false;
        if (testDataId != null ? !testDataId.equals(that.testDataId) : that.testDataId != null)
            return false;
        if (dataType != null ? !dataType.equals(that.dataType) : that.dataType != null) return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
            return false;
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) return false;
        if (imgPack != null ? !imgPack.equals(that.imgPack) : that.imgPack != null) return false;
        if (chkSum != null ? !chkSum.equals(that.chkSum) : that.chkSum != null) return false;
        if (cmsEvt != null ? !cmsEvt.equals(that.cmsEvt) : that.cmsEvt != null) return false;
        if (appKey != null ? !appKey.equals(that.appKey) : that.appKey != null) return false;
        // List.equals is order-sensitive and compares elements with JSONObject.equals, so the same
        // items in another order are not equal.
        if (items != null ? !items.equals(that.items) : that.items != null) return false;
        return extraData != null ? extraData.equals(that.extraData) : that.extraData == null;

    }

    @Override
    public int hashCode() {
        // This must use exactly the fields that equals uses, or equal items could hash
        // differently. A null field contributes 0, and each step folds in the next field as 31 *
        // result + hash.
        int result = dataId != null ? dataId.hashCode() : 0;
        result = 31 * result + (testId != null ? testId.hashCode() : 0);
        result = 31 * result + (testDataId != null ? testDataId.hashCode() : 0);
        result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (imgPack != null ? imgPack.hashCode() : 0);
        result = 31 * result + (chkSum != null ? chkSum.hashCode() : 0);
        result = 31 * result + (cmsEvt != null ? cmsEvt.hashCode() : 0);
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
        return result;
    }
}
