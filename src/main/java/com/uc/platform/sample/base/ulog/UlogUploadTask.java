/*
 * Uploads one ulog file synchronously through the analytics SDK's message pipeline and returns a
 * numeric result. That result is 600 when the file is missing, the code parsed from a successful
 * flow result, or -1 otherwise.
 */
package com.uc.platform.sample.base.ulog;

import android.os.Looper;

import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.i.Pipeline;
import com.efs.sdk.base.k.c.FlowResult;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.analytics.Analytics;
import com.ulog.upload.core.UploadTask;

import java.io.File;

public final class UlogUploadTask implements UploadTask {

  public UlogUploadTask() {
  }

  @Override
  public int uploadFile(File file) {
    // The existence check runs before the thread check, so a missing file returns 600 even on the
    // main thread.
    if (!file.exists()) {
      return 600; // file not found
    }

    // The pipeline result is read right after process() returns, so the call blocks; running it on
    // the main thread throws instead.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new RuntimeException("upload task should not be executed in main thread!");
    }

    return upload(file);
  }

  private static int upload(File file) {
    int i;
    try {
      // The SDK is initialised with the tracked application before each upload. If sdkInstance is
      // still null, no message is sent and the result is -1.
      Analytics.initSdk(ActivityTracker.InstanceHolder.instance.mApplication);
      FlowResult sampleResponse;
      if (Analytics.sdkInstance == null) {
        sampleResponse = null;
      } else {
        Message message = new Message("userlog", (byte) 2);
        message.setMode(1);
        message.file = file;
        message.setNetType("none");
        message.setSeq(5);
        message.policy.limited = false;
        message.markImmediate();
        Pipeline.InstanceHolder.instance.chain.process(message);
        sampleResponse = message.policy.result;
      }
      // A failed result, a missing result, or a code that is not an integer all end as -1; the
      // last case goes through the catch below.
      if (sampleResponse != null && sampleResponse.success) {
        return Integer.parseInt(sampleResponse.getCode());
      }
      return -1;
    } catch (Throwable e) {
      e.printStackTrace();
      i = -1;
    }
    return i;
  }

}
