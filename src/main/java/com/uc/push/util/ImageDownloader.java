/*
 * Fetches an image with a blocking GET and decodes it into a Bitmap. It returns null for an empty
 * URL, a non-HTTP connection or any status other than 200, and URL or I/O errors propagate to the
 * caller.
 */
package com.uc.push.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class ImageDownloader {
    public static Bitmap downloadBitmap(String url) throws Exception {
        Bitmap bitmap;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL realUrl = new URL(url);
        URLConnection connection = realUrl.openConnection();
        InputStream is = null;
        // HttpURLConnection also covers HTTPS; other schemes fall through to null.
        if (connection != null && (connection instanceof HttpURLConnection)) {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setAllowUserInteraction(false);
            httpConnection.setInstanceFollowRedirects(true);
            // Timeouts are in milliseconds: 20 s to connect and 60 s per read.
            httpConnection.setConnectTimeout(20000);
            httpConnection.setReadTimeout(60000);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            if (httpConnection.getResponseCode() == 200) {
                is = httpConnection.getInputStream();
            }
            if (is != null) {
                try {
                    // decodeStream returns null for bytes that are not a decodable image, so a 200
                    // response can still yield null. The stream is closed even if decoding throws.
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
                return bitmap;
            }
        }
        return null;
    }
}
