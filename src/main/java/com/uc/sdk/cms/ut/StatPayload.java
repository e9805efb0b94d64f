/*
 * A snapshot of the identifiers that statistics need, taken from either a CMSData or a
 * CMSDataItem. StatReporter.buildStatMap reads the package-private fields and copies each
 * non-empty one into the stat map under its own key.
 */
package com.uc.sdk.cms.ut;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.List;

/**
 * 用于记录数据的快照，供统计使用
 *
 */
public final class StatPayload {
    /**
     * Neither factory sets this field, so it is always "mainclient"; buildStatMap reports it as
     * ev_sub.
     */
    String sourceName = "mainclient";
    String resultCode;

    String mCmsEvt;
    String mAppKey;
    String mDataId;
    String mTestId;
    String testDataId;
    String priority;
    String midList;
    /**
     * Private, so payloads can only be built through the two factories below.
     */
    private StatPayload(String resultCode){
        this.resultCode = resultCode;
    }

    /**
     * 由 CMSData 构建统计快照
     */
    public static StatPayload fromData(@NonNull String resultCode,@NonNull CMSData bizData){
        StatPayload payload = new StatPayload(resultCode);
        payload.mTestId = bizData.getTestId();
        payload.mDataId = bizData.getDataId();
        payload.mAppKey = bizData.getAppKey();
        payload.mCmsEvt = bizData.getCmsEvt();
        // CMSData exposes priority only through getSupportValue, while CMSDataItem has it as a
        // field.
        payload.priority = bizData.getSupportValue("priority");
        payload.testDataId = bizData.getTestDataId();
        payload.midList = joinMids(bizData.getMidList());
        return payload;
    }

    /**
     * 由 CMSDataItem 构建统计快照
     */
    public static StatPayload fromDataItem(@NonNull String resultCode,@NonNull CMSDataItem dataItem){
        StatPayload payload = new StatPayload(resultCode);
        payload.mTestId = dataItem.testId;
        payload.mDataId = dataItem.dataId;
        payload.mAppKey = dataItem.appKey;
        payload.mCmsEvt = dataItem.cmsEvt;
        payload.priority = dataItem.priority;
        payload.testDataId = dataItem.testDataId;
        payload.midList = joinMids(dataItem.getMidList());
        return payload;
    }

    private static String joinMids(List<String> midList){
        StringBuilder mids = new StringBuilder();
        if(midList == null || midList.size() == 0){
            return "";
        }

        mids.append("@");
        for (String mid :midList){
            if(StringUtils.isNotEmpty(mid)){
                mids.append(mid).append("@");
            }
        }
        return mids.toString();
    }
}
