/*
 * Holds a shared upload listener that turns ulog upload events into usertrack events tagged with
 * ev_ct "ulog" and ev_sub "quality". A start records "fileuploadaction", and a success records
 * "fileuploadresult" with result "success" and the file size. Failures and missing files go
 * through UploadResultReporter as failed results, while finished notifications record nothing.
 */
package com.uc.platform.sample.base.ulog;

import com.uc.base.usertrack.UsertrackManager;
import com.ulog.upload.listener.UploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class UploadCallbacks {
    public static boolean uploadEnabled;

    public static final UploadListener uploadListener = new UploadListener() {
        @Override
        public final void onUploadFailed(File file, String str, String str2,
                            int i) {
            // The integer failure code is passed on as text under errorcode, so 404 becomes "404".
            UploadResultReporter.reportResult("uploadfailed", String.valueOf(i));
        }

        @Override
        public final void onUploadFinished(String str, String str2) {

        }

        @Override
        public final void onUploadStart(String str, String str2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ev_ct", "ulog");
            map.put("ev_sub", "quality");
            UsertrackManager.Holder.instance.trackEvent("fileuploadaction", map);
        }

        @Override
        public final void onUploadSuccess(File file, String str, String str2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ev_ct", "ulog");
            map.put("ev_sub", "quality");
            map.put("result", "success");
            // The size is the file length in bytes and is left out when no file is given.
            if (file != null) {
                map.put("size", String.valueOf(file.length()));
            }
            UsertrackManager.Holder.instance.trackEvent("fileuploadresult", map);
        }

        @Override
        public final void onFileNotFound(String str, String str2) {
            // A missing file is reported with the fixed code 999 rather than a code from the
            // uploader.
            UploadResultReporter.reportResult("filenotfound", String.valueOf(999));
        }
    };
}
