package com.uc.huaweipushpure.accs;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

/**
 * Finds the agoo message in a Huawei notification click: the JSON in the "extraMap" extra.
 */
final class NotifyClickListener implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("extraMap");
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
