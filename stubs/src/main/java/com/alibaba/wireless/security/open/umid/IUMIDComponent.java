// Stand-in for the Alibaba SecurityGuard SDK: the UMID (device id) component.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {
    void initUMID(int env, IUMIDInitListenerEx listener);
}
