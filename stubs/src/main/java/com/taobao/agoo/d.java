// Stand-in for the ACCS/agoo push SDK (obfuscated com.taobao.agoo.d): a vendor (oppo) notification
// intent parser; the agoo message rides in the "oppo_body" extra (null when absent).
package com.taobao.agoo;

import android.content.Intent;

public class d implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("oppo_body");
    }

    @Override
    public String getMsgSource() {
        return "oppo";
    }
}
