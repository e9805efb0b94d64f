/*
 * Turns upload-session callbacks into "onUploadStateChange" and "onUploadSessionStateChange"
 * messages for the Dart side through the handler's notifier, and runs the finish request that
 * registers a completed upload with the server. It keeps two kinds of per-record state:
 * recordStartTimes, which adds the time between progress callbacks to the record's total time, and
 * the notifier's entries map, which throttles progress messages to about one per second and yields
 * a speed. Terminal, pause and retry paths drop that state so a resumed record starts timing
 * afresh. Error codes are normalized before they reach Dart.
 */
package com.uc.platform.flutter.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.ucparam.UCParamExpander;
import com.uc.platform.flutter.httpupload.HttpUploadHelper;
import com.uc.platform.flutter.httpupload.compress.UploadCompressor;
import com.uc.platform.upload.UploadUtils;
import com.uc.platform.upload.callback.UploadCallback;
import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.oss.FileUploadException;
import com.uc.platform.upload.session.FileUploadSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadEventListener implements UploadCallback {

    final String bizId;

    private final OssUploadHandler config;

    // 用于统计进度事件的时间差
    private final HashMap<String, Long> recordStartTimes = new HashMap<>();

    UploadEventListener(String bizId, OssUploadHandler config) {
        this.bizId = bizId;
        this.config = config;
    }

    private void removeRecordStartTime(FileUploadRecord record) {
        synchronized (recordStartTimes) {
            recordStartTimes.remove(record.getRecordId());
        }
    }

    @Override
    public void onProgress(FileUploadRecord record, long currentSize, long totalSize) {
        PlatformLog.d("UmpOssPlugin-" + bizId,
                "onProgress: record=" + record + "\n"
                        + "currentSize=" + currentSize + ", totalSize=" + totalSize);
        // Each call adds the time since the previous call to the record, then stores now; e.g. a
        // previous call at 10,000 ms and this one at 10,400 ms adds 400. The first call only
        // records the start.
        synchronized (recordStartTimes) {
            Long startTime = recordStartTimes.get(record.getRecordId());
            long endTime = SystemClock.uptimeMillis();
            if (startTime != null && startTime > 0) {
                record.appendTotalTime(endTime - startTime);
            }
            recordStartTimes.put(record.getRecordId(), endTime);
        }
        // 回调flutter
        OssUploadNotifier notifier = this.config.notifier;
        String recordId = record.getRecordId();
        long endTime = SystemClock.uptimeMillis();
        OssUploadNotifier.ProgressEntry progressEntry = notifier.entries.get(recordId);
        if (progressEntry != null) {
            // rangeStart and rangeEnd hold the time and byte count of the last message sent for
            // this record.
            long timeGap = endTime - progressEntry.rangeStart;
            long sizeGap = currentSize - progressEntry.rangeEnd;
            // Both conditions are needed: more than a second passed and the size grew. E.g. 1500
            // ms and 3,000,000 more bytes give a speed of 3,000,000 / 1.5 = 2,000,000 per second.
            if (timeGap > 1000 && sizeGap > 0) {
                // 间隔超过1秒刷新一次
                progressEntry.rangeStart = endTime;
                progressEntry.rangeEnd = currentSize;
                progressEntry.uploaded = (long) (sizeGap / (timeGap / 1000F));
            } else {
                // 不满足计算条件,跳过本次通知
                progressEntry = null;
            }
        } else {
            // 第一次记录,不执行通知
            progressEntry = new OssUploadNotifier.ProgressEntry(endTime, currentSize);
            notifier.entries.put(recordId, progressEntry);
            progressEntry = null;
        }
        // 上传完成本次强制刷新
        if (progressEntry != null || currentSize >= totalSize) {
            final Map<String, Object> recordState = OssUploadNotifier.toRecordMap(record);
            recordState.put("speed", progressEntry != null ? progressEntry.uploaded : 0L);
            recordState.put("total_speed", notifier.getTotalUploadedSize());
            notifier.notifyDart("onUploadStateChange", recordState);
        }
    }

    @Override
    public void onAdded(FileUploadRecord record) {
        // Clears any timing and throttle state left under this record id so the new record starts
        // fresh.
        PlatformLog.d("UmpOssPlugin-" + bizId, "onCancel: record=" + record);

        removeRecordStartTime(record);

        OssUploadNotifier notifier = this.config.notifier;
        notifier.notifyDart("onUploadStateChange", OssUploadNotifier.toRecordMap(record));
        notifier.entries.remove(record.getRecordId());
    }

    @Override
    public void onFail(FileUploadRecord record, int errCode, String errMsg) {
        OssUploadNotifier notifier = this.config.notifier;
        Map<String, Object> recordState = OssUploadNotifier.toRecordMap(record);
        // fail_code and fail_msg are added only for the DeleteFail state; other states send the
        // bare record map. Every path here deletes the compressed copy.
        if (record.getState() == FileUploadRecord.State.DeleteFail) {
            // 无网络统一为-10004，其余非正错误码统一为-10006
            if (!UploadUtils.isNetworkConnected(PlatformInnerAPI.getApplication())) {
                errCode = -10004;
            } else if (errCode <= 0) {
                errCode = -10006;
            }
            recordState.put("fail_code", errCode);
            recordState.put("fail_msg", errMsg);
        }
        notifier.notifyDart("onUploadStateChange", recordState);
        notifier.entries.remove(record.getRecordId());
        UploadCompressor.deleteCompressedFile(record);
    }

    @Override
    public void deleteRecords(List<FileUploadRecord> records, UploadCallback.ResultCallback onResult) {
        PlatformLog.d("UmpOssPlugin-" + bizId, "onAbort: records=" + records);
        // Null or empty input returns without calling onResult.
        if (records == null || records.isEmpty()) {
            return;
        }
        JSONArray taskIds = new JSONArray();
        for (FileUploadRecord record : records) {
            final String taskId = record.getMetaInfo().optString("task_id");
            if (!TextUtils.isEmpty(taskId)) {
                taskIds.put(taskId);
            }

            removeRecordStartTime(record);
        }

        // Reports success with code 0 after clearing each record's timing state.
        onResult.onResult(true, 0, null);
    }

    @Override
    public void onError(FileUploadRecord record, int errCode, String errMsg) {
        PlatformLog.d("UmpOssPlugin-" + bizId, "onFailure: record=" + record + "\n"
                + ", errCode=" + errCode + "\n"
                + ", errMsg=" + errMsg);

        removeRecordStartTime(record);

        OssUploadNotifier notifier = this.config.notifier;
        Map<String, Object> recordState = OssUploadNotifier.toRecordMap(record);
        // 无网络统一为-10004，其余非正错误码统一为-10006
        if (!UploadUtils.isNetworkConnected(PlatformInnerAPI.getApplication())) {
            errCode = -10004;
        } else if (errCode <= 0) {
            errCode = -10006;
        }
        recordState.put("fail_code", errCode);
        recordState.put("fail_msg", errMsg);
        notifier.notifyDart("onUploadStateChange", recordState);
        notifier.entries.remove(record.getRecordId());
    }

    @Override
    public void upload(FileUploadRecord record) throws Exception {
        PlatformLog.d("UmpOssPlugin-" + bizId, "onSuccess: record=" + record);

        // The finish request runs only for records that got an upload id from UploadPreHandler; a
        // file the server reported as already uploaded never gets one, so it skips this.
        if (!TextUtils.isEmpty(record.getUploadId())) {
            // 成功后通知
            String url = UCParamExpander.expandUCParamFromUrl(config.getString("CONFIG_FINISH_URL"));

            HttpRequest.Builder reqBuilder = new HttpRequest.Builder();
            reqBuilder.url(url);
            reqBuilder.method("POST");
            reqBuilder.addHeader("Content-Type", "application/json");

            String timestamp = String.valueOf(System.currentTimeMillis());
            HttpUploadHelper.addAuthHeaders(reqBuilder, timestamp);

            JSONObject requestData = new JSONObject();
            requestData.put("task_id", record.getMetaInfo().optString("task_id"));
            requestData.put("obj_key", record.getObjectKey());

            PlatformLog.d("UmpOssPlugin-" + bizId, "upload finish request:" + url + "\n" + requestData.toString());

            HttpUploadHelper.addUploadBody(reqBuilder, requestData.toString().getBytes(), false);

            String body = HttpUploadHelper.parseResponse(reqBuilder.build().execute());

            PlatformLog.d("UmpOssPlugin-" + bizId, "upload finish response:" + body);

            JSONObject resp = new JSONObject(body);
            int code = resp.getInt("code");
            if (code != 0) {
                // A nonzero server code throws, so the upload fails before fid and thumbnail are
                // stored.
                throw new FileUploadException(code, resp.optString("message"));
            }

            JSONObject data = resp.getJSONObject("data");
            // Stored under the same keys UploadPreHandler uses for files the server already had,
            // so both paths leave fid and thumbnail in the meta info.
            record.getMetaInfo().put("fid", data.optString("fid"));
            record.getMetaInfo().put("thumbnail", data.optString("thumbnail"));
        }
    }

    @Override
    public void onFinished(FileUploadRecord record) {
        // Drops timing and throttle state and deletes the compressed copy once the record is
        // finished.
        removeRecordStartTime(record);

        OssUploadNotifier notifier = this.config.notifier;
        notifier.notifyDart("onUploadStateChange", OssUploadNotifier.toRecordMap(record));
        notifier.entries.remove(record.getRecordId());
        UploadCompressor.deleteCompressedFile(record);
    }

    @Override
    public void onStateChanged(FileUploadRecord record, FileUploadRecord.State prevState) {
        PlatformLog.d("UmpOssPlugin-" + bizId, "onStateUpdate: record=" + record + "\n"
                + ", prevState=" + prevState);

        // Dropping the start time means the paused interval is not added to total time: the first
        // progress callback after resuming only seeds a new start.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            removeRecordStartTime(record);
        }

        OssUploadNotifier notifier = this.config.notifier;
        notifier.notifyDart("onUploadStateChange", OssUploadNotifier.toRecordMap(record));
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            notifier.entries.remove(record.getRecordId());
        }
    }

    @Override
    public void onCountChanged(int state, int count) {
        PlatformLog.d("UmpOssPlugin-" + bizId,
                "upload onSessionStateChanged: sessionState=" + state + ", affectCount=" + count);

        // These three session states stop or clear every record, so all timing and throttle state
        // is dropped at once.
        if (state == FileUploadSession.SessionState.ClearAll.code()
                || state == FileUploadSession.SessionState.PauseAll.code()
                || state == FileUploadSession.SessionState.Suspend.code()) {
            synchronized (recordStartTimes) {
                recordStartTimes.clear();
            }
        }

        OssUploadNotifier notifier = this.config.notifier;
        Map<String, Object> sessionState = new HashMap<>();
        sessionState.put("session_state", state);
        notifier.notifyDart("onUploadSessionStateChange", sessionState);
        if (state == FileUploadSession.SessionState.ClearAll.code()
                || state == FileUploadSession.SessionState.PauseAll.code()
                || state == FileUploadSession.SessionState.Suspend.code()) {
            notifier.entries.clear();
        }
    }

    @Override
    public boolean shouldRetry(FileUploadRecord record, int errCode, String errMsg) {
        // 如果服务端上传中间状态丢失
        if (errCode == 404 && !TextUtils.isEmpty(errMsg) && errMsg.contains("NoSuchUpload")) {
            PlatformLog.d("UmpOssPlugin-" + bizId, "shouldRetry: record=" + record + "\n"
                    + ", errCode=" + errCode + "\n"
                    + ", errMsg=" + errMsg);

            // 清空上传中间状态
            record.setUploadId("");

            removeRecordStartTime(record);

            // 通知上传重试
            return true;
        }
        return false;
    }
}
