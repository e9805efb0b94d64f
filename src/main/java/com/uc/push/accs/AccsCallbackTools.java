/*
 * Wraps a message code and a bundle in a Message and delivers it to PushHandlerService. It does
 * this either by binding and calling the service's messenger interface or by starting the service
 * with the message as an intent extra. Any Throwable raised while sending is swallowed.
 */
package com.uc.push.accs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

import com.uc.push.dispatcher.PushHandlerService;
import com.uc.push.dispatcher.PushMessenger;
import com.uc.pushbase.PushLog;

public final class AccsCallbackTools {
  public static void sendToPushHandler(Context context, int what, Bundle data) {
    try {
      PushLog.e("AccsCallbackTools", "sendMessage " + Integer.toHexString(what) + " data = " + data);
      final Message message = Message.obtain();
      message.what = what;
      message.setData(data);
      final Intent intent = new Intent();
      intent.setClass(context, PushHandlerService.class);
      // The Message travels in the intent under this key, so the startService path carries it too.
      intent.putExtra("buildin_key_message", message);
      // From API 26, where background service starts are restricted, the message goes over a
      // one-shot binding instead of startService.
      if (Build.VERSION.SDK_INT >= 26) {
        final Context bindContext = context;
        ServiceConnection connection = new ServiceConnection() {
          @Override
          public void onServiceConnected(ComponentName componentName, IBinder service) {
            PushMessenger pushMessenger;
            if (service == null) {
              pushMessenger = null;
            } else {
              // A binder in the same process returns its own implementation; otherwise a proxy
              // wraps the remote binder so the call goes over IPC.
              IInterface localInterface = service.queryLocalInterface("com.uc.push.dispatcher.IPushMessenger");
              if (localInterface != null && localInterface instanceof PushMessenger) {
                pushMessenger = (PushMessenger) localInterface;
              } else {
                pushMessenger = new PushMessenger.Stub.PushMessengerProxy(service);
              }
            }
            try {
              pushMessenger.sendMessage(message);
            } catch (RemoteException ignore) {
            } finally {
              // Unbinding in finally releases the connection after this one message, whether or
              // not sendMessage throws.
              bindContext.unbindService(this);
            }
          }

          @Override
          public void onServiceDisconnected(ComponentName componentName) {
          }
        };
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      } else {
        context.startService(intent);
      }
    } catch (Throwable ignore) {
    }
  }
}
