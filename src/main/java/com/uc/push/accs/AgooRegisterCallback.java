/*
 * Agoo registration callback that reports the result to the app's push handler and then to an
 * optional wrapped callback. On success it logs the utdid and token and sends message 15728643
 * (PushHandlerService.MSG_REGISTER_RESULT); the bundle marks success, channel "accs" and the token
 * as payload. It then reports the token to PushStat. On failure it sends the same message code
 * with success false, the error code and the message.
 */
package com.uc.push.accs;

import android.content.Context;
import android.os.Bundle;

import com.taobao.agoo.IRegister;
import com.uc.pushbase.PushLog;
import com.uc.pushbase.stat.PushStat;

public final class AgooRegisterCallback extends IRegister {
  final String utdid;
  final Context context;
  final IRegister registerCallback;

  public AgooRegisterCallback(String utdid, Context context, IRegister registerCallback) {
    this.utdid = utdid;
    this.context = context;
    this.registerCallback = registerCallback;
  }

  public final void onSuccess(String token) {
    PushLog.i("AccsRegister", "register success ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + this.utdid + " token:" + token);
    Bundle bundle = new Bundle();
    bundle.putBoolean("buildin_key_is_success", true);
    bundle.putString("buildin_key_channel", "accs");
    bundle.putString("buildin_key_payload", token);
    AccsCallbackTools.sendToPushHandler(this.context, 15728643, bundle);
    PushStat.getInstance();
    PushStat.reportToken(token, "accs");
    // The wrapped callback runs last and only when it is not null, so the push handler is always
    // told first.
    if (this.registerCallback != null)
      this.registerCallback.onSuccess(token);
  }

  public final void onFailure(String errorCode, String errorMsg) {
    PushLog.i("AccsRegister", "register fail ~~~~~~~~~~~~~~~~~~~~~~~~~~~ utdid:" + this.utdid + " errCode:" + errorCode + " errMsg:" + errorMsg);
    Bundle bundle = new Bundle();
    bundle.putBoolean("buildin_key_is_success", false);
    bundle.putString("buildin_key_channel", "accs");
    bundle.putString("buildin_key_error_code", errorCode);
    // Unlike the other entries, the error message goes under the plain key "errMsg", without the
    // buildin_ prefix.
    bundle.putString("errMsg", errorMsg);
    AccsCallbackTools.sendToPushHandler(this.context, 15728643, bundle);
    if (this.registerCallback != null)
      this.registerCallback.onFailure(errorCode, errorMsg);
  }
}
