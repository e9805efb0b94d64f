/*
 * Gives RequestAdapter a plain HttpURLConnection upload. The payload is sent unencrypted, and each
 * post opens one connection, writes the bytes, reads the whole reply into a Response and closes
 * the streams and connection in finally. Subclasses still supply getUuid. Errors are printed and
 * never thrown, so callers judge success only by the returned code and body.
 */
package com.uc.datawings.upload;

import com.uc.datawings.DataWingsEnv;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpRequestAdapter extends RequestAdapter {

    public HttpRequestAdapter(String url, String appName) {
        super(url, appName);
    }

    @Override
    public EncryptStruct encrypt(byte[] orginData) {
        // A null type marks the payload as unencrypted, and the input array is returned as is.
        return new EncryptStruct(null, orginData);
    }

    @Override
    public DataWingsEnv.Protocol.Response post(String uploadUrl, byte[] uploadData) {
        // 返回值
        DataWingsEnv.Protocol.Response response2 = new DataWingsEnv.Protocol.Response();
        HttpURLConnection httpURLConnection = null;
        OutputStream os = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Connect and read each allow 120 × 1000 ms, that is two minutes.
            httpURLConnection.setConnectTimeout(120 * 1000);
            httpURLConnection.setReadTimeout(120 * 1000);
            // Redirects are not followed, so a 3xx status comes back as the final code, and
            // RequestManager's 200 check counts it as a failure.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream;charset=utf-8");
            os = httpURLConnection.getOutputStream();
            os.write(uploadData);
            os.flush();
            os.close();

            // The status is read first because getInputStream below throws for statuses of 400 and
            // up. The body then stays null, but the code is still recorded in finally.
            int code = httpURLConnection.getResponseCode();

            {

                StringBuilder sb = new StringBuilder();
                sb.append("post data response code = ").append(code);
            }
            {

                StringBuilder sb = new StringBuilder();
                sb.append("post data response message = ").append(httpURLConnection.getResponseMessage());
            }

            bis = new BufferedInputStream(httpURLConnection.getInputStream());
            bos = new ByteArrayOutputStream();
            int i;
            byte buffer[] = new byte[1024];
            // Copies the reply in 1 KB chunks until end of stream; an empty reply gives a
            // zero-length body, not null.
            while ((i = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, i);
                bos.flush();
            }
            response2.body = bos.toByteArray();

            bis.close();
            bos.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (httpURLConnection != null) {
                try {
                    // getResponseCode returns the cached status if it was already read. If the
                    // connection never got a reply it throws, and mCode and subCode keep the
                    // Response defaults.
                    response2.mCode = httpURLConnection.getResponseCode();
                    response2.subCode = 0;
                    httpURLConnection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            StringBuilder sb = new StringBuilder();
            sb.append("upload response = ").append(null != response2.body ? new String(response2.body) : null);
        }
        return response2;
    }
}
