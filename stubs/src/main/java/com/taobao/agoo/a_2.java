// Stand-in for the ACCS/agoo push SDK (obfuscated com.taobao.agoo.a_2, the notification-click
// base): on create (f) and on a new intent it finds the agoo message in the intent - the "body"
// extra, else what a vendor parser finds - and hands the intent, with "body" and
// "message_source" set, to onMessage.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class a_2 {
    public abstract void onMessage(Intent intent);

    public void f(Context context, Intent intent) {
        dispatch(intent);
    }

    public void onNewIntent(Intent intent) {
        dispatch(intent);
    }

    private void dispatch(Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getStringExtra("body"))) {
            for (BaseNotifyClickActivity.INotifyListener parser : BaseNotifyClickActivity.getNotifyListeners()) {
                String body = parser.parseMsgFromIntent(intent);
                if (!TextUtils.isEmpty(body)) {
                    intent.putExtra("body", body);
                    intent.putExtra("message_source", parser.getMsgSource());
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("body"))) {
            onMessage(intent);
        }
    }
}
