// Stand-in for Huawei HMSAgent (source-only SDK, obfuscated names as the callers use them): the get-token result handler.
package com.huawei.callback.listener;

import com.huawei.callback.ResultCallback;

public interface c extends ResultCallback {
}
