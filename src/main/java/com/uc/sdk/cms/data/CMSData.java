/*
 * Holds what a business needs from the item picked for a resCode: its parsed entries, set by the
 * caller, and the test, data and stat ids, which parseCMSDataItem copies from the item. The item's
 * other fields are kept as strings under their JSON names.
 */
package com.uc.sdk.cms.data;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A resCode's picked item: its business entries and the ids its stats report. */
public class CMSData<T extends BaseCMSBizData> {
    private boolean emptyBucket;
    private List<T> bizDataList;
    private String testId;
    private String dataId;
    private String testDataId;
    private String appKey;
    private String cmsEvt;
    /**
     * Starts as an empty list, so getMidList returns non-null before parsing; parseCMSDataItem
     * replaces it with whatever the item returns.
     */
    private List<String> midList = new ArrayList<>();
    private final Map<String, String> supportValues = new HashMap<>();

    public void setEmptyBucket(boolean emptyBucket) {
        this.emptyBucket = emptyBucket;
    }

    public boolean isEmptyBucket() {
        return emptyBucket;
    }

    public void setBizDataList(List<T> bizDataList) {
        this.bizDataList = bizDataList;
    }

    public List<T> getBizDataList() {
        return bizDataList;
    }

    public void parseCMSDataItem(CMSDataItem item) {
        // A null item leaves every id null and supportValues empty.
        if (item == null) {
            return;
        }
        testId = item.testId;
        dataId = item.dataId;
        testDataId = item.testDataId;
        appKey = item.appKey;
        cmsEvt = item.cmsEvt;
        midList = item.getMidList();
        // A null item field is stored as a null value, so getSupportValue returns null both for
        // that field and for an unknown key.
        supportValues.put("priority", item.priority);
        supportValues.put("start_time", item.startTime);
        supportValues.put("end_time", item.endTime);
        supportValues.put("data_type", item.dataType);
        supportValues.put("chk_sum", item.chkSum);
        supportValues.put("img_pack", item.imgPack);
    }

    public String getTestId() {
        return testId;
    }

    public String getDataId() {
        return dataId;
    }

    public String getTestDataId() {
        return testDataId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCmsEvt() {
        return cmsEvt;
    }

    public List<String> getMidList() {
        return midList;
    }

    /** An item field by its JSON name (priority, start_time, end_time, data_type, chk_sum, img_pack). */
    public String getSupportValue(String key) {
        return supportValues.get(key);
    }
}
