// Stand-in for the ACCS/agoo push SDK (obfuscated com.taobao.agoo.b_2): a vendor (xiaomi) notification
// intent parser; the agoo message rides in the "xiaomi_body" extra (null when absent).
package com.taobao.agoo;

import android.content.Intent;

public class b_2 implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("xiaomi_body");
    }

    @Override
    public String getMsgSource() {
        return "xiaomi";
    }
}
