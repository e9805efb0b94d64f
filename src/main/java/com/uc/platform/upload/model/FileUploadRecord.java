/*
 * A parcelable upload record with fixed fields for ids, state, file path and times. A JSON meta
 * object holds everything else under string keys: endpoint, upload_id, sizes, hashes, part
 * settings and accumulated time. Getters read meta keys with defaults when the key is absent, and
 * setters that write create meta first if needed. State maps to int codes for parcelling, and an
 * unknown code reads back as Fail.
 */
package com.uc.platform.upload.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRecord implements Parcelable {

    /**
     * Android rebuilds records through the Parcel constructor via this CREATOR.
     */
    public static final Creator<FileUploadRecord> CREATOR = new Creator<FileUploadRecord>() {
        @Override
        public FileUploadRecord createFromParcel(Parcel in) {
            return new FileUploadRecord(in);
        }

        @Override
        public FileUploadRecord[] newArray(int size) {
            return new FileUploadRecord[size];
        }
    };

    private String recordId;
    private String sessionId;
    private State state;
    private String filePath;
    /**
     * Becomes non-null as soon as getMetaInfo or a setter that writes a key runs, so reads through
     * getMetaInfo never see null.
     */
    private JSONObject metaInfo;
    private long createTime;
    private long finishTime;

    /**
     * Leaves state null, and toString and writeToParcel both read its code, so set the state
     * before calling either.
     */
    public FileUploadRecord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other misaligns every later field. If the meta text fails to parse, metaInfo stays null and
     * is recreated empty on first access.
     */
    protected FileUploadRecord(Parcel in) {
        recordId = in.readString();
        sessionId = in.readString();
        // A code that matches no State becomes Fail.
        state = State.parseFrom(in.readInt());
        filePath = in.readString();
        try {
            metaInfo = new JSONObject(in.readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        createTime = in.readLong();
        finishTime = in.readLong();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Meta is printed through getMetaInfo, so an absent meta shows as {}.
        sb.append("recordId=").append(getRecordId()).append("\n")
            .append("sessionId=").append(getSessionId()).append("\n")
            .append("state=").append(getState().code()).append("\n")
            .append("filePath=").append(getFilePath()).append("\n")
            .append("metaInfo=").append(getMetaInfo().toString()).append("\n")
            .append("createTime=").append(getCreateTime()).append("\n")
            .append("finishTime=").append(getFinishTime()).append("\n");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(sessionId);
        dest.writeInt(state.code());
        dest.writeString(filePath);
        // Going through getMetaInfo means a null meta is sent as the text {}, which the reading
        // side parses back into an empty object.
        dest.writeString(getMetaInfo().toString());
        dest.writeLong(createTime);
        dest.writeLong(finishTime);
    }

    /**
     * Uses the same field order as the Parcel constructor but fills this existing record instead.
     * If the meta text fails to parse, the previous meta object is kept.
     */
    public void readFromParcel(Parcel in) {
        recordId = in.readString();
        sessionId = in.readString();
        state = State.parseFrom(in.readInt());
        filePath = in.readString();
        try {
            metaInfo = new JSONObject(in.readString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        createTime = in.readLong();
        finishTime = in.readLong();
    }

    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public State getState() {
        return this.state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Stores the empty object it creates, so keys that callers add to the returned object stay in
     * this record.
     */
    public JSONObject getMetaInfo() {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        return this.metaInfo;
    }

    /**
     * Null is replaced by an empty object, so meta is non-null after this call.
     */
    public void setMetaInfo(JSONObject metaInfo) {
        if (null == metaInfo) {
            metaInfo = new JSONObject();
        }
        this.metaInfo = metaInfo;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * optJSONObject gives null when crc64_record is missing or is not an object.
     */
    public JSONObject getCrc64Record() {
        if (null != this.metaInfo) {
            return this.metaInfo.optJSONObject("crc64_record");
        }
        return null;
    }

    public void setCrc64Record(JSONObject calcCRC64RecordJson) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("crc64_record", calcCRC64RecordJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null only when meta is absent. With meta present but no endpoint key, optString gives
     * "".
     */
    public String getEndpoint() {
        if (null != this.metaInfo) {
            return this.metaInfo.optString("endpoint");
        }
        return null;
    }

    public void setEndpoint(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            // JSONObject.put with a null value removes the key, so passing null clears the
            // endpoint. The same holds for the other object and string setters here.
            this.metaInfo.put("endpoint", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUploadId() {
        if (null != this.metaInfo) {
            return metaInfo.optString("upload_id");
        }
        return null;
    }

    public void setUploadId(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("upload_id", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBucketName() {
        if (null != this.metaInfo) {
            return metaInfo.optString("bucket_name");
        }
        return null;
    }

    public void setBucketName(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("bucket_name", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getObjectKey() {
        if (null != this.metaInfo) {
            return metaInfo.optString("object_key");
        }
        return null;
    }

    public void setObjectKey(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("object_key", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getCallback() {
        if (null != this.metaInfo) {
            return this.metaInfo.optJSONObject("callback");
        }
        return null;
    }

    public void setCallback(JSONObject value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("callback", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key and an absent meta both read as 0 bytes.
     */
    public long getUploadedSize() {
        if (null != this.metaInfo) {
            return this.metaInfo.optLong("uploaded_size", 0);
        }
        return 0;
    }

    public void setUploadedSize(long value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("uploaded_size", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getTotalSize() {
        if (null != this.metaInfo) {
            return this.metaInfo.optLong("total_size", 0);
        }
        return 0;
    }

    public void setTotalSize(long value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("total_size", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getEndpoint, an absent meta reads as "" here, the same as a missing md5 key.
     */
    public String getMD5() {

        if (null != this.metaInfo) {
            return this.metaInfo.optString("md5");
        }
        return "";
    }

    public void setMD5(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("md5", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSHA1() {

        if (null != this.metaInfo) {
            return this.metaInfo.optString("sha1");
        }
        return "";
    }

    public void setSHA1(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("sha1", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getContentType() {
        if (null != this.metaInfo) {
            return this.metaInfo.optString("content_type");
        }
        return "";
    }

    public void setContentType(String contentType) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("content_type", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means no part size is set. setPartSize stores only positive values, so any stored value
     * is above zero.
     */
    public long getPartSize() {
        if (null != this.metaInfo) {
            return this.metaInfo.optLong("part_size", -1);
        }
        return -1;
    }

    /**
     * Zero or a negative value is ignored without creating meta, leaving any earlier value in
     * place.
     */
    public void setPartSize(long value) {
        if (value <= 0) {
            return;
        }
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("part_size", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the part size rules: -1 when unset, and only positive values are ever stored.
     */
    public int getPartThread() {
        if (null != this.metaInfo) {
            return this.metaInfo.optInt("part_thread", -1);
        }
        return -1;
    }

    public void setPartThread(int value) {
        if (value <= 0) {
            return;
        }
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("part_thread", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getTotalTime() {
        if (null != this.metaInfo) {
            return this.metaInfo.optLong("total_time", -1);
        }
        return -1;
    }

    /**
     * Adds to the running total. With 1500 stored, appending 200 stores 1700, and a first append
     * starts from 0. Non-positive times are ignored, so getTotalTime stays -1 until a positive
     * time is appended.
     */
    public void appendTotalTime(long time) {
        if (time <= 0) {
            return;
        }
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            long totalTime = this.metaInfo.optLong("total_time", 0);
            totalTime += time;
            this.metaInfo.put("total_time", totalTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key and an absent meta both read as "".
     */
    public String getMetaInfoItem(String key) {
        if (null != this.metaInfo) {
            return this.metaInfo.optString(key);
        }
        return "";
    }

    /**
     * TextUtils.isEmpty covers both null and "", so such keys are skipped.
     */
    public void setMetaInfoItem(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUploadFilePath() {
        if (null != this.metaInfo) {
            return this.metaInfo.optString("upload_file_path");
        }
        return "";
    }

    public void setUploadFilePath(String value) {
        if (null == this.metaInfo) {
            this.metaInfo = new JSONObject();
        }
        try {
            this.metaInfo.put("upload_file_path", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 0 to 6 are the ordinary states and the negative codes are the failures. code() is the
     * value that writeToParcel and the Parcel readers carry.
     */
    public enum State {
        Queueing(0),
        Uploading(1),
        Pause(2),
        Uploaded(3),
        Deleting(4),
        Deleted(5),
        Suspend(6),
        Fail(-1),
        DeleteFail(-2),
        ;

        private final int code;

        State(int code) {
            this.code = code;
        }

        public final int code() {
            return this.code;
        }

        /**
         * Scans values() in order. An unknown code such as 7 falls back to Fail instead of
         * throwing.
         */
        public static State parseFrom(int state) {
            State[] states = values();
            for (State s : states) {
                if (s.code() == state) {
                    return s;
                }
            }
            return Fail;
        }
    }


}
