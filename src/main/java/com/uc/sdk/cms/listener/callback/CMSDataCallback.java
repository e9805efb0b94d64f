/*
 * Receives CMS update results: a list of resource codes taken offline, and the newest item list
 * for each changed resource code.
 */
package com.uc.sdk.cms.listener.callback;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

public interface CMSDataCallback {

    /**
     * 下线或不存在的资位 CMS 数据更新回调接口
     */
    void onOfflineItems(List<String> offlineItems);

    /**
     * 资位数据更新回调接口
     *
     * @param datas 回调数据，即为最新配置
     */
    void onDataChanged(String resCode, List<CMSDataItem> datas);

}
