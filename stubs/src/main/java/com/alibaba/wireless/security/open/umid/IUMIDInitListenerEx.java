// Stand-in for the Alibaba SecurityGuard SDK: the callback of UMID initialisation.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDInitListenerEx {
    void onUMIDInitFinishedEx(String umid, int status);
}
