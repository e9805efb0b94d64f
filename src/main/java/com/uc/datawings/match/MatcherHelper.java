/*
 * Keeps the matcher config in step with server responses and the copy stored on the device.
 * processResponse splits a backtick-separated key=value response and hands back only retcode and
 * retmsg. For protocol version 1 it also decodes the body (URL-safe Base64, optional decryption,
 * optional gzip) and reads hit.vid from its JSON. When that vid is newer, it stores a 10-byte
 * header plus the body through the native library and updates the env's runtime vid. syncVid reads
 * that blob back, checks its header and sets the runtime vid, and MatchConfig.load parses the body
 * from it; storage work runs under the MatcherHelper class lock, and getDeviceId separately caches
 * an id in a file.
 */
package com.uc.datawings.match;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.uc.datawings.DataWingsEnv;
import com.uc.datawings.nativelib.LibDataWings;
import com.uc.datawings.nativelib.NativeLibLoader;
import com.uc.datawings.compress.GzipDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matcher 数据处理类
 */
public class MatcherHelper {

    /**
     * Runs on the "dws_matcher" thread, which the static block starts when the class is first
     * loaded.
     */
    public static Handler handler;
    /**
     * Counts consecutive responses that carry a non-empty body; it is static, so all envs share
     * one count.
     */
    private static int updateCount = 0;
    /**
     * Volatile so the unlocked first check in getDeviceId sees a value assigned inside the lock.
     */
    private static volatile String deviceId = null;

    private static HandlerThread sHandlerThread = new HandlerThread("dws_matcher");
    static {
        sHandlerThread.start();
        handler = new Handler(sHandlerThread.getLooper());
    }

    /**
     * 获取当前的 vid
     */
    @Nullable
    public static String getVidString(String key) {
        // syncVid replaces the initial -1 with 0 when nothing usable is stored, so with no stored
        // blob this returns "0"; it returns null only for an unknown key or a stored header that
        // decodes to -1.
        DataWingsEnv env = DataWingsEnv.find(key);
        if (env == null) {
            return null;
        }
        // runtime states 的 vid 默认为 -1
        if (env.getRuntimeStates().getVid() == -1) {
            syncVid(env);
        }
        if (env.getRuntimeStates().getVid() == -1) {
            return null;
        }
        return String.valueOf(env.getRuntimeStates().getVid());
    }

    /**
     * 解析原始数据，返回自定义的数据包
     */
    @Nullable
    public static byte[] processResponse(String key, @Nullable byte[] data) {
        // Null data and an unknown env key both return the input untouched. Otherwise the caller
        // gets only the retcode/retmsg pair, and storing the body is a side effect.
        if (data == null) {
            return data;
        }
        DataWingsEnv env = DataWingsEnv.find(key);
        if (env == null) {
            return data;
        }

        if (env.getRuntimeStates().getVid() == -1) {
            // Loading the stored vid first gives the newer-vid check below a real baseline instead
            // of the initial -1.
            syncVid(env);
        }

        String respStr;
        try {
            respStr = new String(data, "UTF-8");
        } catch (Throwable t) {
            return data;
        }

        String retcode = null;
        String retmsg = null;
        String protoVer = null;
        String respZip = null;
        String respEnc = null;
        String body = null;

        // Fields are separated by '`' and split at the first '=', so values keep any later '=',
        // such as Base64 padding. For example, "retcode=0`proto_ver=1`body=abc=" gives the body
        // "abc=". Parts without '=' and unknown names are ignored, and a repeated name keeps its
        // last value.
        String[] parts = respStr.split("`");
        for (String part : parts) {
            int index = part.indexOf("=");
            if (index == -1) {
                continue;
            }
            String key2 = part.substring(0, index);
            String value = part.substring(index + 1);
            switch (key2) {
                case "retcode":
                    retcode = value;
                    break;
                case "retmsg":
                    retmsg = value;
                    break;
                case "proto_ver":
                    protoVer = value;
                    break;
                case "rsp_zip":
                    respZip = value;
                    break;
                case "rsp_enc":
                    respEnc = value;
                    break;
                case "body":
                    body = value;
                    break;
            }
        }

        // 返回的数据只包含 retcode 和 retmsg
        byte[] returnData = data;
        try {
            // Absent fields appear as the text "null", e.g. "retcode=0`retmsg=null".
            String strReturnData = "retcode=" + retcode + "`retmsg=" + retmsg;
            returnData = strReturnData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Without proto_ver nothing is stored and updateCount is left as it was.
        if (protoVer == null) {
            return returnData;
        }

        int protoVer_ = 0;
        try {
            // An unparseable version stays 0, which the version check below rejects.
            protoVer_ = Integer.valueOf(protoVer);
        } catch (Throwable t) {
        }

        // An empty or missing body resets the count, so the limit only stops a run of 15
        // consecutive responses with a body, counted across all envs.
        if (body == null || body.length() == 0) {
            updateCount = 0;
        } else {
            updateCount++;
        }

        // 当次数超过一定限额之后，停止更新 matcher
        if (updateCount >= 15) {
            // The debug trace prints once per run, on exactly the 15th such response.
            if (updateCount == 15 && DataWingsEnv.sharedConfig.debug) {
                new Throwable("update matcher too many times !").printStackTrace();
            }
            return returnData;
        }

        if (protoVer_ != 1) {
            return returnData;
        }

        byte[] mData = decodeBody(env, body, respEnc, respZip);
        if (mData == null) {
            return returnData;
        }

        // Storage needs a strictly greater vid, so a body without hit.vid (parsed as 0) is not
        // stored once syncVid has set the runtime vid to 0.
        int vid = parseVid(mData);
        // 服务器返回的 vid 比本地的大时更新到本地
        if (vid > env.getRuntimeStates().getVid()) {
            if (env != null) {

                // 写文件也同步
                synchronized (MatcherHelper.class) {
                    // The 10-byte header that syncVid checks: four marker bytes, the env's encode
                    // version, the protocol version, then the vid big-endian, e.g. vid 258 gives
                    // 0, 0, 1, 2.
                    byte[] buf = {'h', 'c', 'f', 'g',
                            (byte) env.getEncodeVer(), (byte) protoVer_,
                            (byte) ((vid >> 24) & 0xFF), (byte) ((vid >> 16) & 0xFF),
                            (byte) ((vid >> 8) & 0xFF), (byte) (vid & 0xFF)};

                    byte[] newData = new byte[buf.length + mData.length];
                    System.arraycopy(buf, 0, newData, 0, buf.length);
                    System.arraycopy(mData, 0, newData, buf.length, mData.length);

                    NativeLibLoader.isNativeLoaded();
                    // The runtime vid is advanced only when the native save returns true, so a
                    // failed save leaves it unchanged; the 10 passed equals the header length.
                    if (NativeLibLoader.nativeLoaded && nativeSave(env.key, newData, 10)) {
                        env.getRuntimeStates().setVid(vid);
                    }
                }
            }
        }

        return returnData;
    }

    @Nullable
    private static byte[] decodeBody(DataWingsEnv env, @Nullable String body, @Nullable String respEnc, @Nullable String respZip) {
        byte[] data = null;
        if (body == null) {
            return null;
        }
        try {
            data = Base64.decode(body, Base64.URL_SAFE);
        } catch (Throwable t) {
        }

        if (data == null) {
            return null;
        }

        DataWingsEnv.Protocol.Encryptor encryptor = env.settings.encryptor;

        // 解密
        if (respEnc != null) {
            if (!respEnc.equals(encryptor.getType())) {
                return null;
            }
            DataWingsEnv.Protocol.EncryptResult result = encryptor.decrypt(data);
            if (result.data == null || result.data.length == 0) {
                return null;
            }
            data = result.data;
        }

        // 解压
        if (respZip == null) {
            return data;
        } else if (respZip.equals("gzip")) {
            byte[] unGzipped = GzipDecoder.gunzip(data);
            if (unGzipped == null) {
                return null;
            }
            data = unGzipped;
        } else {
            return null;
        }
        return data;
    }

    /**
     * Reads hit.vid from the decoded body; unparseable text, a missing "hit" object or a missing
     * vid all give 0.
     */
    private static int parseVid(byte[] data) {
        // 原始数据无 vid 信息时，默认为 0
        int vid = 0;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(data, "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return vid;
        }

        JSONObject hitObject = jsonObject.optJSONObject("hit");
        if (hitObject == null) {
            return vid;
        }
        vid = hitObject.optInt("vid", 0);
        return vid;
    }


    @Nullable
    static byte[] syncVid(@Nullable DataWingsEnv env) {
        if (env == null) {
            return null;
        }
        synchronized (MatcherHelper.class) {
            byte[] data = null;
            int vid = env.getRuntimeStates().getVid();
            try {
                // 当 so 库没有加载成功时，不读取 VID
                NativeLibLoader.isNativeLoaded();
                if (NativeLibLoader.nativeLoaded) {
                    // The size 10 passed here equals the header length written by processResponse.
                    data = nativeLoad(env.key, 10);
                    if (data == null || data.length < 10) {
                        return null;
                    }
                } else {
                    return null;
                }
                if (data[0] != 'h' || data[1] != 'c' || data[2] != 'f' || data[3] != 'g') {
                    return null;
                }
                if (data[4] <= env.getEncodeVer() && data[5] <= 1) {
                    // Each byte is shifted and then masked so the sign extension of negative bytes
                    // is dropped; e.g. bytes 0, 0, 1, 2 give 258.
                    vid = data[6] << 24 & 0xFF000000
                            | data[7] << 16 & 0x00FF0000
                            | data[8] << 8 & 0x0000FF00
                            | data[9] & 0x000000FF;

                    // If proto info is matched, buffer rest data as response body
                    return data;
                }
                return null;

            } finally {
                vid = (vid == -1) ? 0 : vid;
                // vid 未知时置为 0
                env.getRuntimeStates().setVid(vid);
            }
        }
    }

    private static byte[] nativeLoad(String key, int size) {
        return LibDataWings.load(key, size);
    }

    private static boolean nativeSave(String key, byte[] data, int offset) {
        return LibDataWings.save(key, data, offset);
    }

    /**
     * 读取设备唯一标识
     */
    public static String getDeviceId() {

        // Unlocked fast path; the lock below repeats the check so that only one thread reads or
        // creates the id.
        if (deviceId != null) {
            return deviceId;
        }

        File file;
        synchronized (MatcherHelper.class) {
            if (deviceId != null) {
                return deviceId;
            }

            Context context = DataWingsEnv.sharedConfig.mApplication;
            // The id is kept in the first line of <app data dir>/<dirName>/gcfg/u, and the
            // directory is created when it is missing.
            String strDir = context.getApplicationInfo().dataDir + "/"
                    + DataWingsEnv.sharedConfig.dirName + "/gcfg";
            File dir = new File(strDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir + "/u");
            if (file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String deviceId2 = reader.readLine();
                    deviceId = deviceId2;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // An id read from the file is returned at once and not rewritten; a missing file or an
            // empty first line falls through to creating one.
            if (deviceId != null && deviceId.length() > 0) {
                return deviceId;
            }

            // 文件中没有，则生成新的
            if (deviceId == null || deviceId.length() == 0) {
                try {
                    // The Android ID is tried first, and a random UUID is used when it is
                    // unavailable.
                    deviceId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }

            if (deviceId == null) {
                deviceId = new StringBuilder().append(android.os.Process.myPid())
                        .append(android.os.Process.myTid()).append(System.currentTimeMillis())
                        .toString();
            }
        }

        // 保存到文件中
        BufferedWriter bw = null;
        // Reached only with a newly created id. The write runs after the lock is released, and a
        // failed write is only logged, so a later process that finds no file creates the id again.
        try {
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }
}
