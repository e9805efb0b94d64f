/*
 * Holds per-key configuration and process details: package and process names, root path, encode
 * version and key material, record and upload configs, and runtime states. Callers put instances
 * into envMap, and DataWings finds them there by key and passes them to
 * LibDataWings.getInstanceId. Getters carry @Keep so code shrinking does not remove or rename
 * them. Nested types define the record and upload config contracts, global options, Settings2, and
 * the Protocol interfaces for encryption, headers, upload info and canned responses.
 */
package com.uc.datawings;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.uc.datawings.nativelib.NativeLibLoader;
import com.uc.datawings.runtime.RuntimeStates;
import com.uc.datawings.upload.RequestAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DataWingsEnv {
    /**
     * Read by DataWings.getOrCreate through find and iterated by UploadEntrance.startUploads.
     */
    public static volatile ConcurrentHashMap<String, DataWingsEnv> envMap = new ConcurrentHashMap<>();
    public boolean debug = false;
    public Context mContext;
    public String mPackageName;
    /**
     * A value of 0 or less means not fetched yet; see getLastUpdateTime.
     */
    private long lastUpdateTime = 0;
    private String processName;

    public String pid;
    public String rootPath;

    public byte encodeVer;
    public byte[] encodeKey32Bytes;
    public byte[] encodeNonce8Bytes;
    public byte[] encodeSigma16Bytes;

    public UploadConfig uploadConfig;
    public RecordConfig recordConfig;

    /**
     * Filled from recordConfig on the first getRecordConfigHeaders call and reused afterwards, so
     * later header changes in recordConfig are not picked up.
     */
    HashMap<String, String> recordHeaders;
    public RuntimeStates runtimeStates;

    public String key;
    /**
     * Assigned by the DataWings constructor only for an enabled instance.
     */
    public DataWings wings;
    public Settings2 settings;

    public DataWingsEnv(String k) {
        key = k;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static DataWingsEnv find(String key) {
        // Returns null when no env has been registered under this key.
        return envMap.get(key);
    }

    @Keep
    public boolean isDebug() {
        return debug;
    }

    public static boolean initialized = false;
    public static boolean bootDone = false;

    @Keep
    public String getPid() {
        return pid;
    }

    @Keep
    public String getPackageName() {
        return mPackageName;
    }

    @Keep
    public String getProcessName() {
        // A failed read yields "", which is not null, so the failure is cached and never retried.
        if (processName == null) {
            processName = readProcessName();
        }
        return processName;
    }

    @Keep
    public long getLastUpdateTime() {
        try {
            // Fetched again on each call while the value is 0 or less, so after a failure the
            // method prints the error and returns 0 until a later call succeeds.
            if (lastUpdateTime <= 0) {
                lastUpdateTime = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).lastUpdateTime;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    private static String readProcessName() {
        BufferedReader bufferedReader = null;
        try {
            // /proc/self/cmdline holds NUL-separated arguments; ISO-8859-1 maps each byte to
            // exactly one char.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"), "iso-8859-1"));
            int byteValue;
            StringBuilder stringBuilder = new StringBuilder();
            // Stops at the first NUL (read returns 0) or at end of stream (-1), so only the first
            // argument is kept: "com.app:remote\0--x" gives "com.app:remote".
            while ((byteValue = bufferedReader.read()) > 0) {
                stringBuilder.append((char) byteValue);
            }
            stringBuilder.trimToSize();
            return stringBuilder.toString();
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }
        return "";
    }

    @Keep
    public String getRootPath() {
        return rootPath;
    }

    @Keep
    public byte getEncodeVer() {
        return encodeVer;
    }

    @Keep
    public byte[] getEncodeKey32Bytes() {
        return encodeKey32Bytes;
    }

    @Keep
    public byte[] getEncodeNonce8Bytes() {
        return encodeNonce8Bytes;
    }

    @Keep
    public byte[] getEncodeSigma16Bytes() {
        return encodeSigma16Bytes;
    }

    @Keep
    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    @Keep
    public String[] getRecordConfigHeaders() {
        if (recordHeaders == null) {
            // recordConfig must be set before the first call, or this dereference throws.
            recordHeaders = recordConfig.getRecordHeaders();
        }
        return NativeLibLoader.flattenMap(recordHeaders);
    }

    @Keep
    public String[] getUploadConfigHeaders() {
        // Unlike the record headers, these are fetched from uploadConfig on every call.
        return NativeLibLoader.flattenMap(uploadConfig.getUploadHeaders());
    }

    @Keep
    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    @Keep
    public static abstract class UploadConfig {
        public abstract HashMap<String, String> getUploadHeaders();
        public abstract RequestAdapter getUploadAdapter();
    }

    @Keep
    public static abstract class RecordConfig {
        public abstract HashMap<String, String> getRecordHeaders();
        public abstract HashMap<String, String> getRecordBodies(boolean runtime);

        /**
         * These are separate from the env's own encode fields; nothing in this class copies one
         * set into the other.
         */
        public byte encodeVer;

        public byte[] encodeKey32Bytes;
        public byte[] encodeNonce8Bytes;
        public byte[] encodeSigma16Bytes;

        public RecordConfig setEncodeKey(byte encodeVer, byte[] encodeKey32Bytes) {
            this.encodeVer = encodeVer;
            // With a null key only the version changes, and any earlier key, nonce and sigma stay
            // as they were.
            if (encodeKey32Bytes != null) {
                this.encodeKey32Bytes = encodeKey32Bytes;
                // 默认 nonce 与 sigma
                encodeNonce8Bytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
                encodeSigma16Bytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            }
            return this;
        }

        /**
         * Stores all four arrays exactly as given, nulls included, without copying them.
         */
        public RecordConfig setEncodeKey(byte encodeVer, byte[] encodeKey32Bytes, byte[] encodeNonce8Bytes, byte[] encodeSigma16Bytes) {
            this.encodeVer = encodeVer;
            this.encodeKey32Bytes = encodeKey32Bytes;
            this.encodeNonce8Bytes = encodeNonce8Bytes;
            this.encodeSigma16Bytes = encodeSigma16Bytes;
            return this;
        }

    }

    @Keep
    public RuntimeStates getRuntimeStates() {
        return runtimeStates;
    }

    /**
     * enabled defaults to false, and each Options starts with its own GlobalConfig.
     */
    public static final class Options {

        public interface ErrorHandler {
            boolean shouldSuppress();
        }

        public interface BlackList {
            boolean isAllowed(String key);
        }

        public interface EnabledCheck {
            boolean isEnabled();
        }

        public boolean enabled = false;

        public GlobalConfig global = new GlobalConfig();
    }

    public static GlobalConfig sharedConfig;
    public static final class GlobalConfig {
        public boolean debug; // 是否打开调试模式
        public Application mApplication;
        public Options.ErrorHandler errorHandler;
        public Options.BlackList blackList;
        public Options.EnabledCheck enabledCheck;
        @Nullable
        public Integer level = null;
        public String dirName = "dws";
    }

    public static final class Settings2 {
        public String tag;

        public boolean debug;

        /**
         * Defaults to 0 until a caller sets it.
         */
        public byte version = 0;

        /**
         * When null, UploadConfig falls back to the adapter's default encryption.
         */
        @Nullable
        public Protocol.Encryptor encryptor;
        public String appId;
        public String appVer;
        public boolean releaseMode;
        public String appConfig;
        public String pathSuffix;
        public boolean flag;

        public String name;
        public byte[] keyBytes;
        public Protocol.UploadInfoProvider uploadSource;
        public Protocol.HeaderProvider headerProvider;
        /**
         * When set, UploadConfig returns this response instead of posting.
         */
        Protocol.ResponseProvider responseProvider;
    }

    /**
     * Each Protocol owns its own Settings2 instance.
     */
    public static final class Protocol {
        public Settings2 settings = new Settings2();

        public static final class Response {
            /**
             * Both codes stay -1 until a response sets them.
             */
            public int subCode = -1;
            public int mCode = -1;
            public byte[] body;
        }

        public interface UploadInfoProvider {

            /**
             * Fields are package-private and are set only through the constructor.
             */
            public static final class UploadInfo {
                public UploadInfo(String url, String appKey, String mime) {
                    this.url = url;
                    this.appKey = appKey;
                    this.mime = mime;
                }

                String url;
                String appKey;
                String mime;
            }

            UploadInfo getUploadInfo();
        }

        /**
         * A null encryptType marks failure, as AesEncryptor returns it together with an empty data
         * array.
         */
        public static final class EncryptResult {
            public EncryptResult(@Nullable String encryptType, byte[] encryptData) {
                this.encryptType = encryptType;
                this.data = encryptData;
            }

            @Nullable
            public String encryptType;
            public byte[] data;
        }

        public interface Encryptor {
            String getType();
            EncryptResult encrypt(byte[] originData);
            EncryptResult decrypt(byte[] ecd);
        }

        public interface HeaderProvider {
            HashMap<String, String> getUploadHeaders();

            HashMap<String, String> getRecordHeaders();

            HashMap<String, String> getRecordBodies2();
        }

        public interface ResponseProvider {
            Response getResponse();
        }
    }
}
