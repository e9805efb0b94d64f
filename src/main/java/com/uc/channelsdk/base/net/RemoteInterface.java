/*
 * Sends a ServerRequest over HttpURLConnection and wraps the status code and body text in a
 * ServerResponse. sendRequest picks GET or POST, and both paths lead into execute. execute
 * replaces negative timeouts with defaults, writes any POST body, and retries 5xx answers and
 * socket timeouts by recursing with one fewer retry. It then hands the chosen stream to
 * readResponse. It returns null for a null request, an unknown type, a POST without a body, an
 * empty or non-http URL, or a caught network exception.
 */
package com.uc.channelsdk.base.net;

import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class RemoteInterface {

  /**
   * A request type other than METHOD_GET or METHOD_POST falls through to null, as does a POST with
   * a null body; neither case touches the network.
   */
  public static ServerResponse sendRequest(ServerRequest request) {
    if (request == null) {
      return null;
    }
    if (request.getRequestType() == ServerRequest.METHOD_GET) {
      return executeGet(request.getRequestUrl(), request.getTag(),
          request.getRetryTimes(), request.getConnectTimeOut(), request.getSocketTimeOut(),
          request.getRetryInterval());
    } else if (request.getRequestType() == ServerRequest.METHOD_POST) {
      if (request.getRequestBody() != null) {
        return executePost(request.getRequestBody(), request.getRequestUrl(), request.getTag(),
            request.getRetryTimes(), request.getConnectTimeOut(), request.getSocketTimeOut(),
            request.getRetryInterval());
      }
    }
    return null;
  }

  private static ServerResponse executeGet(String requestUrl, String tag,
      final int retryTimes, final int connectTimeOut,
      final int socketTimeOut, final int retryInterval) {
    return execute(false, null, requestUrl, tag, retryTimes, connectTimeOut,
        socketTimeOut, retryInterval);
  }


  private static ServerResponse executePost(String requestBody, String requestUrl, String tag,
      final int retryTimes, final int connectTimeOut,
      final int socketTimeOut, final int retryInterval) {
    return execute(true, requestBody, requestUrl, tag, retryTimes, connectTimeOut,
        socketTimeOut, retryInterval);
  }


  private static ServerResponse execute(boolean isPost, String requestBody, String requestUrl,
      String tag, final int retryTimes, final int connectTimeOut,
      final int socketTimeOut, final int retryInterval) {
    if (StringUtils.isEmpty(requestUrl)) {
      return null;
    }

    int _retryTimes = retryTimes;
    int _connectTimeOut = connectTimeOut;
    int _retryInterval = retryInterval;
    int _socketTimeOut = socketTimeOut;

    // Negative values select the defaults: 5000 ms to connect, 60000 ms to read and 1000 ms
    // between retries. The retry count is not normalized, so a negative count behaves like zero.
    if (_connectTimeOut < 0) {
      _connectTimeOut = ServerRequest.DEFAULT_CONNECTION_TIMEOUT;
    }
    if (_retryInterval < 0) {
      _retryInterval = ServerRequest.INTERVAL_RETRY;
    }
    if (_socketTimeOut < 0) {
      _socketTimeOut = ServerRequest.DEFAULT_SOCKET_TIMEOUT;
    }
    HttpURLConnection connection = null;

    try {
      URL url = new URL(requestUrl);
      if (requestUrl.startsWith("https")) {
        connection = (HttpsURLConnection) url.openConnection();
      } else if (requestUrl.startsWith("http")) {
        connection = (HttpURLConnection) url.openConnection();
      } else {
        // invalid request url
        return null;
      }
      connection.setConnectTimeout(_connectTimeOut);
      connection.setReadTimeout(_socketTimeOut);

      // The body is written with the platform default charset and flushed before getResponseCode
      // reads the status.
      if (isPost) {
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("Accept", "application/octet-stream");
        connection.setRequestMethod("POST");
        OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
        osw.write(requestBody);
        osw.flush();
      }

      int code = connection.getResponseCode();

      // Only 5xx codes are retried. Each retry sleeps the retry interval and recurses with one
      // fewer attempt, so retryTimes 2 allows up to three requests. The caller's original
      // arguments are passed back in, so negative values are normalized again on each pass. This
      // connection stays open until the nested call returns.
      if (code >= 500 && _retryTimes > 0) {
        try {
          Thread.sleep(_retryInterval); // wait before retrying
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        int newRetryTimes = _retryTimes;
        newRetryTimes--;
        Logger.d("ChannelSDK", "http post request retry");
        if (isPost) {
          return executePost(requestBody, requestUrl, tag, newRetryTimes, connectTimeOut,
              socketTimeOut, retryInterval);
        } else {
          return executeGet(requestUrl, tag, newRetryTimes, connectTimeOut, socketTimeOut,
              retryInterval);
        }

      } else {
        try {
          InputStream stream;
          // For a non-200 code, the error stream is read when one exists. Otherwise, for example
          // on a 204 with no error stream, getInputStream is used.
          if (code != 200 && connection.getErrorStream() != null) {
            stream = connection.getErrorStream();
          } else {
            stream = connection.getInputStream();
          }
          return readResponse(stream, code, tag);
        } catch (FileNotFoundException e) {
          Logger.e("ChannelSDK", "A resource conflict occurred with this request " + tag);
          return readResponse(null, code, tag);
        }

      }
    } catch (SocketException e1) {
      Logger.e("ChannelSDK", "Http connect exception: " + e1.getMessage());
      return null;
    } catch (UnknownHostException e2) {
      Logger.e("ChannelSDK", "Http connect exception: " + e2.getMessage());
      return null;
    } catch (SocketTimeoutException e3) {
      // Timeouts are retried with the same interval and count as 5xx answers. Example: with
      // retryTimes 1, the first timeout sleeps 1000 ms by default and retries with 0; a second
      // timeout then returns null.
      if (retryTimes > 0) {

        try {
          Thread.sleep(_retryInterval); // wait before retrying
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        int newRetryTimes = _retryTimes;
        newRetryTimes--;
        Logger.d("ChannelSDK", "socket time out , http post request retry");
        if (isPost) {
          return executePost(requestBody, requestUrl, tag, newRetryTimes, connectTimeOut,
              socketTimeOut, retryInterval);
        } else {
          return executeGet(requestUrl, tag, newRetryTimes, connectTimeOut, socketTimeOut,
              retryInterval);
        }

      } else {
        return null;
      }
    } catch (Exception e) {
      Logger.e("ChannelSDK", "Exception: " + e.getMessage());
      return null;
    } finally {
      // Runs on every path, including after a nested retry has returned, so each attempt's
      // connection is disconnected.
      if (connection != null) {
        connection.disconnect();
      }
    }

  }

  /**
   * Lines are joined with no separators, so "a\nb" becomes "ab", and bytes are decoded with the
   * platform default charset. A null stream, or an IOException while reading, gives a response
   * with only the tag and code, and contents stay null.
   */
  private static ServerResponse readResponse(
      InputStream stream, int code, String tag) {
    ServerResponse sp = new ServerResponse(tag, code);
    if (stream != null) {
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
          result.append(line);
        }
        sp.setContents(result.toString());
        return sp;
      } catch (IOException e) {
        Logger.e("ChannelSDK", "Read server response occurred IOException," + e.toString());
      }
    }
    return sp;
  }
}
