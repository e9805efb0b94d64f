// Stand-in for the UPaaS SDK (com.alibaba.mbg.upaas): the signing/decoding hooks UPaaS asks of the app.
package com.alibaba.mbg.upaas;

public interface SecurityGuardWrapper {
    String signRequest(String content, int mode);

    String decode(String content);
}
