// Stand-in for the ACCS/agoo push SDK (com.taobao.agoo.BaseNotifyClickActivity): keeps the vendor
// notification-click parsers added by the vendor push modules.
package com.taobao.agoo;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BaseNotifyClickActivity {
    private static final Set<INotifyListener> listeners = new CopyOnWriteArraySet<>();

    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }

    public static void addNotifyListener(INotifyListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static Set<INotifyListener> getNotifyListeners() {
        return listeners;
    }
}
