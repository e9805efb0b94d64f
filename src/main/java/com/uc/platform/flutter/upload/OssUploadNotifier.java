/*
 * Converts upload records into the flat map shape sent to Dart, tracks progress for each upload in
 * a concurrent map, and forwards notifications through OssUploadPlugin. toRecordMap is static and
 * independent of any instance. getTotalUploadedSize adds up the uploaded counters of the
 * ProgressEntry objects that callers place in entries. notifyDart logs each payload under a tag
 * containing the bizId and then invokes the named Dart method.
 */
package com.uc.platform.flutter.upload;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.util.JsonUtils;
import com.uc.platform.flutter.httpupload.OssUploadPlugin;
import com.uc.platform.flutter.upload.util.VideoCoverUtils;
import com.uc.platform.upload.model.FileUploadRecord;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oss 上传控制
 */
public final class OssUploadNotifier
{
    /**
     * Progress per upload, keyed by string. getTotalUploadedSize sums over these entries. Each
     * upload reports from its own thread, so the map is a concurrent one.
     */
    final           ConcurrentHashMap<String, ProgressEntry> entries = new ConcurrentHashMap<>();
    private final String                       bizId;
    private final OssUploadPlugin       flutterChannel;

    public OssUploadNotifier(String bizId ,OssUploadPlugin flutterChannel)
    {
        this.bizId = bizId;
        this.flutterChannel = flutterChannel;
    }

    /**
     * 将 FileUploadRecord 转换为 ump 标准信息
     */
    public static Map<String, Object> toRecordMap(FileUploadRecord record)
    {
        try {
            JSONObject recordObject = new JSONObject();
            recordObject.put("record_id", record.getRecordId()); // 外部 record id
            recordObject.put("file_path", record.getFilePath());
            // Only the last path component is sent, e.g. "/sdcard/a/b.mp4" gives "b.mp4".
            recordObject.put("file_name", new File(record.getFilePath()).getName());
            if (VideoCoverUtils.isVideoCover(record)) {
                recordObject.put("video_cover_file_path", record.getMetaInfoItem("video_cover_file_path"));
            }
            recordObject.put("content_type", record.getContentType());
            recordObject.put("total_size", record.getTotalSize());
            recordObject.put("total_time", record.getTotalTime());
            // The value is -1 when the meta info has no compress_time.
            recordObject.put("compress_time", record.getMetaInfo().optLong("compress_time", -1));
            long createTime = record.getCreateTime();
            // Zero or negative times are left out, so Dart sees the key as absent rather than 0.
            if (createTime > 0) {
                recordObject.put("create_time", createTime);
            }
            long finishTime = record.getFinishTime();
            if (finishTime > 0) {
                recordObject.put("finish_time", finishTime);
            }
            // Suspend 状态统一改为 Pause
            FileUploadRecord.State state = record.getState();
            if (state == FileUploadRecord.State.Suspend) {
                state = FileUploadRecord.State.Pause;
            }
            recordObject.put("state", state.code());
            recordObject.put("sha1", record.getSHA1());
            // optString yields an empty string for a missing key, so these fields are always
            // present.
            recordObject.put("fid", record.getMetaInfo().optString("fid"));
            recordObject.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            recordObject.put("uploaded_size", record.getUploadedSize());
            recordObject.put("acc_range", record.getMetaInfo().optString("acc_range"));
            recordObject.put("source", record.getMetaInfo().optString("source"));
            recordObject.put("space_id", record.getMetaInfo().optString("space_id"));
            recordObject.put("parent_type", record.getMetaInfo().optString("parent_type"));
            recordObject.put("parent_id", record.getMetaInfo().optString("parent_id"));
            recordObject.put("parent_time", record.getMetaInfo().optString("parent_time"));
            // optJSONObject returns null when ext_info is missing, and org.json's put with a null
            // value removes the key, so ext_info is then absent.
            recordObject.put("ext_info", record.getMetaInfo().optJSONObject("ext_info"));
            return JsonUtils.toMap(recordObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException. The returned map is immutable, so callers must not
        // add to it.
        return Collections.emptyMap();
    }

    /**
     * 获取已上传文件总大小
     */
    final long getTotalUploadedSize()
    {
        long totalUploadedSize = 0;
        // ConcurrentHashMap iteration is weakly consistent, so the sum may mix values from before
        // and after concurrent updates. For example, entries with 100 and 250 uploaded give 350.
        for (ProgressEntry entry : entries.values()) {
            totalUploadedSize += entry.uploaded;
        }
        return totalUploadedSize;
    }

    /**
     * 发送通知到 dart
     */
    final void notifyDart(String method, Map<String, Object> result)
    {
        PlatformLog.d("UmpOssPlugin-" + bizId, "notify2Dart: " + result);
        flutterChannel.invokeMethod(method, result);
    }

    static final class ProgressEntry
    {

        /**
         * -1 marks an unset range; the constructor overwrites both, and uploaded starts at 0.
         */
        long rangeStart = -1;
        long rangeEnd = -1;
        long uploaded = 0;

        ProgressEntry(long st, long ed)
        {
            rangeStart = st;
            rangeEnd = ed;
        }

    }

}
