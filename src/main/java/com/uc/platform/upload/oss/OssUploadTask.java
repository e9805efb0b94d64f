/*
 * Turns a persisted FileUploadRecord into a multipart upload request and keeps that record in sync
 * as the upload runs. prepare comes first: it reports the state, lets the optional processor
 * rewrite the record, then copies endpoint, upload id, callback, part size and thread count onto
 * the request. Progress and CRC64 maps are saved through the RecordManager, and cancelUpload sets
 * the shared stopped flag before pausing or deleting.
 */
package com.uc.platform.upload.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.uc.platform.upload.callback.RecordProcessor;
import com.uc.platform.upload.callback.UploadCallback;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.model.RecordManager;
import com.uc.platform.upload.UploadUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OssUploadTask extends MultipartUploadRequest {

  public final Context context;
  public final UploadCallback listener;
  public final RecordManager store;
  public final FileUploadRecord uploadRecord;
  UploadUtils.ProgressListener checkpoint;
  int partThreads;
  /**
   * Volatile, so the write in cancelUpload is visible to other threads that read it.
   */
  public volatile boolean stopped = false;
  private final RecordProcessor processor;

  public OssUploadTask(
      final Context context,
      final RecordManager store,
      final FileUploadRecord uploadRecord,
      final RecordProcessor processor,
      final UploadCallback listener) {
    super(uploadRecord.getBucketName(), uploadRecord.getObjectKey(), uploadRecord.getFilePath());
    this.context = context;
    this.store = store;
    this.uploadRecord = uploadRecord;
    this.processor = processor;
    this.listener = listener;
  }

  /**
   * Rebuilds the part-to-CRC64 map, skipping values that are not Long, so {"1": 5L, "2": "x"}
   * yields {1=5}. Returns null when there is no JSON, no Long entry, or a read fails.
   */
  final Map<String, Long> loadCrc64Map() {
    Map<String, Long> crc64Map = null;
    final JSONObject record = uploadRecord.getCrc64Record();
    if (record != null) {
      try {
        for (Iterator<String> iterator = record.keys(); iterator.hasNext(); ) {
          final String next = iterator.next();
          Object obj = record.get(next);
          if (obj instanceof Long) {
            if (crc64Map == null) {
              crc64Map = new HashMap<>();
            }
            crc64Map.put(next, (Long) obj);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        return null;
      }
    }
    return crc64Map;
  }

  final void saveCrc64Record(final Map<String, Long> map) {
    // Replaces the whole stored map and persists the record at once.
    uploadRecord.setCrc64Record(new JSONObject(map));
    store.updateRecord(uploadRecord);
  }

  final boolean prepare() throws Exception {
    if (listener != null) {
      listener.onStateChanged(uploadRecord, null);
    }
    if (null != processor) {
      // checkpoint is passed as is, null unless assigned before prepare; the record is saved only
      // when process returns true.
      if (processor.process(uploadRecord, checkpoint)) {
        store.updateRecord(uploadRecord);
      }
      final String uploadFilePath = uploadRecord.getUploadFilePath();
      // A non-empty processor path replaces the constructor's file path.
      if (!TextUtils.isEmpty(uploadFilePath)) {
        setUploadFilePath(uploadFilePath);
      }
    }

    // already uploaded
    if (uploadRecord.getState() == FileUploadRecord.State.Uploaded) {
      // true means no upload is needed, and none of the request fields below are set.
      return true;
    }

    try {
      // On a malformed URI the error is only printed and endpoint keeps its previous value.
      endpoint = new URI(uploadRecord.getEndpoint());
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }

    setUploadId(uploadRecord.getUploadId());
    setBucketName(uploadRecord.getBucketName());
    setObjectKey(uploadRecord.getObjectKey());

    final JSONObject callback = uploadRecord.getCallback();
    if (callback != null) {
      setCallbackParam(UploadUtils.toMap(callback));
    }

    final long partSize = uploadRecord.getPartSize();
    // A size of zero or less keeps the request's own part size; likewise partThreads stays 0
    // without a positive count.
    if (partSize > 0) {
      setPartSize(partSize);
    }

    final int partThread = uploadRecord.getPartThread();
    if (partThread > 0) {
      partThreads = partThread;
    }

    return false;
  }

  final void onProgress(final long uploadedBytes, final long totalBytes) {
    // Each progress event persists the record, so the saved size tracks the latest callback.
    uploadRecord.setUploadedSize(uploadedBytes);
    if (listener != null) {
      listener.onProgress(uploadRecord, uploadedBytes, totalBytes);
    }
    store.updateRecord(uploadRecord);
  }

  final void cancelUpload(final boolean delete) {
    stopped = true;
    if (delete) {
      // Deleting is persisted before the listener is asked; with no listener the record stays
      // Deleting.
      uploadRecord.setState(FileUploadRecord.State.Deleting);
      store.updateRecord(uploadRecord);
      if (listener != null) {
        final List<FileUploadRecord> list = new ArrayList<>();
        list.add(uploadRecord);
        listener.deleteRecords(
            list,
            new UploadCallback.ResultCallback() {
              @Override
              public final void onResult(
                  final boolean succeed, final int errorCode, final String errorMsg) {
                // Runs whatever succeed says: each record becomes Deleted, its session is removed,
                // and onFail is sent with code 0.
                for (FileUploadRecord record : list) {
                  record.setState(FileUploadRecord.State.Deleted);
                  store.deleteSession(record.getRecordId());
                  listener.onFail(record, 0, null);
                }
              }
            });
      }
    } else {
      // The listener is told through onAdded before the paused record is saved.
      uploadRecord.setState(FileUploadRecord.State.Pause);
      if (listener != null) {
        listener.onAdded(uploadRecord);
      }
      store.updateRecord(uploadRecord);
    }
  }
}
