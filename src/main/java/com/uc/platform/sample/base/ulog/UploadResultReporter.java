/*
 * Records a failed upload as a "fileuploadresult" usertrack event, the same event name used for
 * successes, told apart by result "fail".
 */
package com.uc.platform.sample.base.ulog;

import com.uc.base.usertrack.UsertrackManager;

import java.util.HashMap;
import java.util.Map;

public final class UploadResultReporter {
    /**
     * type and code are stored unchecked as failtype and errorcode; for example, a failure passes
     * "uploadfailed" with the uploader's code as text.
     */
    public static void reportResult(String type, String code) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ev_ct", "ulog");
        map.put("ev_sub", "quality");
        map.put("result", "fail");
        map.put("failtype", type);
        map.put("errorcode", code);
        UsertrackManager.Holder.instance.trackEvent("fileuploadresult", map);
    }
}
