/*
 * Receives pushed messages from the push SDK's base intent service. It packs the body and its
 * source into a bundle tagged with the accs channel and forwards it to the push handler. The
 * registration, unregistration and error callbacks do nothing.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.uc.pushbase.PushLog;

public class AccsPushIntentService extends TaobaoBaseIntentService {
  @Override
  @Deprecated
  public void onRegistered(Context context, String s) {

  }

  @Override
  public void onMessage(Context context, Intent intent) {
    // Either extra may be missing, in which case the bundle carries null for that key.
    String msg = intent.getStringExtra("body");
    String msgSource = intent.getStringExtra("message_source");
    Bundle data = new Bundle();
    data.putString("buildin_key_channel", "accs");
    data.putString("buildin_key_channel_source", msgSource);
    data.putString("buildin_key_payload", msg);
    PushLog.e("AccsPushIntentService", "log ID_PASS_THROUGH_MESSAGE  data = " + data);
    AccsCallbackTools.sendToPushHandler(context, 15728640, data);
  }

  @Override
  @Deprecated
  public void onUnregistered(Context context, String s) {
  }

  @Override
  @Deprecated
  public void onError(Context context, String s) {
  }
}
