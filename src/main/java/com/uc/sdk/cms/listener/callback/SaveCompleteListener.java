package com.uc.sdk.cms.listener.callback;

/**
 * Receives false when some items still await image-pack downloads before saving.
 */
public interface SaveCompleteListener {
    /**
     * 已保存完成回调
     *
     * @param isAllDataSaved 所有更新回来的 item 是否都已经保存完成
     */
    void onSaveComplete(boolean isAllDataSaved);
}
