/*
 * ACCS app receiver that only logs the app-binding result, with its error code, under the
 * AccsRegister tag. Every other callback is empty, and both service lookups return null.
 */
package com.uc.push.accs;

import com.taobao.accs.IAppReceiver;
import com.uc.pushbase.PushLog;

import java.util.Map;

public final class AccsBindCallback implements IAppReceiver {
  
  public final void onBindApp(int errorCode) {
    PushLog.i("AccsRegister", "onBindApp ".concat(String.valueOf(errorCode)));
  }
  
  public final void onBindUser(String userId, int errorCode) {}
  
  public final void onUnbindApp(int errorCode) {}
  
  public final void onUnbindUser(int errorCode) {}
  
  public final void onData(String userId, String dataId, byte[] data) {}
  
  public final void onSendData(String dataId, int errorCode) {}
  
  public final Map<String, String> getAllServices() {
    return null;
  }
  
  public final String getService(String serviceId) {
    return null;
  }
}
