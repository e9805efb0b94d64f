/*
 * Upload helpers: a streaming SHA-1 of a file as lowercase hex, a MIME type lookup by extension
 * with a small fallback table, conversion of a JSON object into a string map, and checks on the
 * active network.
 */
package com.uc.platform.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class UploadUtils {

    /**
     * computeSha1 calls this once per chunk it reads. An exception thrown here stops the hashing
     * and reaches computeSha1's caller.
     */
    public interface ProgressListener {
        void onProgress() throws Exception;
    }

    /**
     * Reads in 10240-byte chunks so memory stays bounded, and updates the digest with only the
     * bytes actually read. The stream is closed in finally even when reading or the listener
     * throws. The 20-byte digest becomes a 40-character lowercase hex string.
     */
    public static String computeSha1(File file, ProgressListener progressListener)
        throws Exception {
        FileInputStream fis = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-1");
            fis = new FileInputStream(file);
            byte[] arrayOfByte = new byte[10240];
            while (true) {
                int i = fis.read(arrayOfByte, 0, arrayOfByte.length);
                if (i == -1) {
                    break;
                }
                localMessageDigest.update(arrayOfByte, 0, i);
                if (progressListener != null) {
                    progressListener.onProgress();
                }
            }
            byte[] digest = localMessageDigest.digest();
            return byteToHexString(digest).toLowerCase();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Consulted only when the platform MIME map has no entry for the extension.
     */
    private static Map<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put("vdat", "video/vdat");
    }

    public static String getMimeType(String fileName) {
        String mimeType = null;
        String extension = null;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        fileName = fileName.toLowerCase();

        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
        // becomes the extension. For example, "Clip.VDAT" becomes "vdat" and maps to "video/vdat"
        // if the platform map lacks it. Unknown extensions end at "application/octet-stream".
        extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (null != mimeType) {
            return mimeType;
        }

        if (mimeTypes.containsKey(extension)) {
            return mimeTypes.get(extension);
        }

        return "application/octet-stream";
    }

    /**
     * Copies every top-level key, reading each value as text through optString, so numbers and
     * nested objects arrive as their string forms.
     */
    public static Map<String, String> toMap(JSONObject jsonObject) {
        Map<String, String> result = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            result.put(key, value);
        }
        return result;
    }

    private static String byteToHexString(byte[] bytes) {
        if ((null == bytes) || (bytes.length <= 0)) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Values below 0x10 get a leading zero so each byte yields exactly two digits: 0x0A
            // gives "0a" and 0xFF gives "ff".
            if ((bytes[i] & 0xFF) < 0x10)
                stringBuilder.append("0");
            stringBuilder.append(Long.toString(bytes[i] & 0xFF, 16));
        }

        return stringBuilder.toString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns null when the context is null, the connectivity service is unavailable, or no
     * network is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        if (null != context) {
            ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        return networkInfo;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return (null != networkInfo) && networkInfo.isConnected();
    }
}
