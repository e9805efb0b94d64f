/*
 * Runnable that adds a notification-click listener, then connects to the push SDK and, when the
 * connect status is 0, requests a token with one retry. The caller's ICallback hears success as
 * soon as the token request is issued, not when its result arrives, and hears failure with the
 * status as text.
 */
package com.uc.huaweipushpure.accs;

import com.huawei.a.a.a.a.h;
import com.huawei.a.a.a.a.m;
import com.huawei.a.a.a.b.c;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.agoo.ICallback;
import com.uc.pushbase.PushLog;

public final class PushRegisterTask implements Runnable {
  final ICallback callback;
  public PushRegisterTask(ICallback cb)
  {
    this.callback = cb;
  }
  @Override
  public void run() {
    PushLog.info("HuaWeiRegister", "register begin", "isChannel", PushChannelConfig.isChannel);

    BaseNotifyClickActivity.addNotifyListener(new NotifyClickListener());

    com.huawei.a.a.a.a.a.a_2 connectCallback = new com.huawei.a.a.a.a.a.a_2() {
      @Override
      public void bd(int status) {
        PushLog.info("HuaWeiRegister", "connect", "result", status);
        // Status 0 means connected; any other value, such as 6, leads to onFailure("6", null).
        if (status == 0) {
          //连接成功后调用Token申请接口
          TokenResultCallback tokenResultCallback = new TokenResultCallback();
          c tokenReq = new c();
          h.i("getToken:handler=" + m.D(tokenResultCallback));
          tokenReq.adz = tokenResultCallback;
          tokenReq.retryTimes = 1;
          tokenReq.aa();
          if (callback != null)
          {
            callback.onSuccess();
          }
        } else {
          if (callback != null)
          {
            callback.onFailure(String.valueOf(status),null);
          }
        }
      }
    };

    h.i("start connect");
    com.huawei.a.a.a.a.b_2.acX.a(new com.huawei.hmsagent.ConnectResultForwarder(connectCallback));
  }
}
