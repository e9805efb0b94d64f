package com.uc.platform.upload.oss;

public final class OssResultCopy extends com.alibaba.sdk.android.oss.model.b_2 {

  /**
   * Takes each value read from source, so reassigning source's fields afterwards leaves this copy
   * unchanged.
   */
  public OssResultCopy(com.alibaba.sdk.android.oss.model.b_2 source) {
    requestId = source.requestId;
    Ag = source.Ag;
    statusCode = source.statusCode;
    d(source.Ah);
    e(source.Ai);
    zw = source.zw;
    zx = source.zx;
    zN = source.zN;
    location = source.location;
    zO = source.zO;
  }
}
