/*
 * Forwards success and failure to a wrapped callback and ignores them when that callback is null,
 * so a null callback is allowed.
 */
package com.uc.push.accs;

import com.taobao.agoo.ICallback;

final class AccsRegister$3 extends ICallback {
  final ICallback callback;

  AccsRegister$3(ICallback callback) {
    this.callback = callback;
  }

  public final void onSuccess() {
    if (this.callback != null)
      this.callback.onSuccess();
  }

  public final void onFailure(String errorCode, String errorMsg) {
    if (this.callback != null)
      this.callback.onFailure(errorCode, errorMsg);
  }
}
