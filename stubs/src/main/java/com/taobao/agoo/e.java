// Stand-in for the ACCS/agoo push SDK (obfuscated com.taobao.agoo.e): a vendor (vivo) notification
// intent parser; the agoo message rides in the "vivo_body" extra (null when absent).
package com.taobao.agoo;

import android.content.Intent;

public class e implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("vivo_body");
    }

    @Override
    public String getMsgSource() {
        return "vivo";
    }
}
