// Stand-in for the UPaaS SDK (com.alibaba.mbg.upaas): receiver of RMB (push) messages from the long connection.
package com.alibaba.mbg.upaas;

public interface RmbMessageCallback {
    void onReceivedData(String first, String second);
}
