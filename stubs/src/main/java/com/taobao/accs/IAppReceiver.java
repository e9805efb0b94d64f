// Stand-in for the ACCS SDK (com.taobao.accs): receiver of app binding and data events.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindApp(int errorCode);

    void onUnbindUser(int errorCode);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    Map<String, String> getAllServices();

    String getService(String serviceId);
}
