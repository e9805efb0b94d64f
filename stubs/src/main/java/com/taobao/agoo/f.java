// Stand-in for the ACCS/agoo push SDK (obfuscated com.taobao.agoo.f): a vendor (huawei) notification
// intent parser; the agoo message rides in the "huawei_body" extra (null when absent).
package com.taobao.agoo;

import android.content.Intent;

public class f implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("huawei_body");
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
