/*
 * Opens download connections, connects them within a time limit and reads the total size from a
 * Content-Range value. openConnection builds a connection with a proxy when one is needed, fixed
 * timeouts, uncompressed responses and the caller's redirect choice. HTTPS connections also get
 * the SDK socket factory and strict hostname checks. The caller then passes that connection to
 * connectWithTimeout, which runs connect() on its own thread and reports the outcome in a
 * ConnectResult. getInstance lazily creates one shared instance under the class lock.
 */
package com.huawei.updatesdk.sdk.service.download;

import com.huawei.updatesdk.sdk.common.ssl.SslSocketFactoryProvider;
import com.huawei.updatesdk.sdk.common.utils.TextUtil;
import com.huawei.updatesdk.sdk.common.utils.network.ProxyUtil;
import com.huawei.updatesdk.sdk.service.app.SdkContextHolder;
import com.huawei.updatesdk.sdk.service.download.bean.DownloadTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class HttpConnector {
  // 工具类, 单例模式.

  private static final int CONNECT_TIMEOUT_S_MS = 7000;
  private static final int READ_TIMEOUT_MS = 10000;
  private static final int CONNECT_TIMEOUT_MS = 8000;
  private static volatile HttpConnector instance = null;

  // 根据当前网络状态获取代理, 不需要代理时返回 null.
  private static Proxy getProxy() {
    // The proxy decision uses the SDK-wide context from SdkContextHolder; returning null makes
    // openConnection connect directly.
    if (ProxyUtil.shouldUseProxy(SdkContextHolder.getInstance().context)) {
      return ProxyUtil.defaultProxy;
    }
    return null;
  }

  public static HttpURLConnection openConnection(
          String url, boolean allowRedirect)
          throws IOException, CertificateException,
          NoSuchAlgorithmException, KeyStoreException,
          KeyManagementException, IllegalAccessException {
    // 封装 url 成 URL 对象.
    URL u = new URL(url);
    HttpURLConnection conn = null;
    Proxy proxy = getProxy();
    if (null == proxy) {
      conn = (HttpURLConnection) u.openConnection();
    } else {
      conn = (HttpURLConnection) u.openConnection(proxy);
    }

    // 7秒连接超时.
    conn.setConnectTimeout(CONNECT_TIMEOUT_S_MS);
    // 10s read timeout
    conn.setReadTimeout(READ_TIMEOUT_MS);
    conn.setUseCaches(false);
    conn.setDoInput(true);
    // 请求不压缩的响应
    conn.setRequestProperty("Accept-Encoding", "identity");
    // 设置是否需要重定向
    conn.setInstanceFollowRedirects(allowRedirect);
    // Only HTTPS connections get the custom socket factory and hostname verifier; plain HTTP
    // returns with just the common settings.
    if (conn instanceof HttpsURLConnection) {
      HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
      httpsConn.setSSLSocketFactory(SslSocketFactoryProvider.getSocketFactory(
              SdkContextHolder.getInstance().context));
      httpsConn.setHostnameVerifier(
              SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }

    return conn;
  }

  // 在限定时间内建立 HTTP 连接
  public static ConnectResult connectWithTimeout(
          final DownloadTask task,
          final HttpURLConnection connection,
          final boolean bCheckTransferBytes) {
    if (null == connection) {
      return null;
    }

    // 单个线程池.
    ExecutorService exec = Executors.newSingleThreadExecutor();
    // Pre-filled so the timeout and error branches have an object to set exception on; connected
    // stays false in those cases.
    ConnectResult result = new ConnectResult();
    // 连接任务 Future 对象
    Future<ConnectResult> future = exec.submit(new Callable<ConnectResult>() {
      public ConnectResult call() {
        // IOException is caught inside the callable, so a failed connect comes back as an ordinary
        // result rather than through future.get throwing.
        ConnectResult retConnectResult = new ConnectResult();
        try {
          connection.connect();
          retConnectResult.connected = true;
        } catch (IOException e) {
          retConnectResult.exception = e;
        }
        return retConnectResult;
      }
    });
    // 提交的任务执行完后释放线程
    exec.shutdown();
    // The pending connect future is handed to the task only when byte checking is requested.
    if (task != null && bCheckTransferBytes) {
      // 将连接的 Future 交给下载任务
      task.setConnectFuture(future);
    }

    try {
      // Waits 8000 ms, one second longer than the 7000 ms connect timeout set by openConnection. A
      // TimeoutException here does not cancel the future, so connect may still finish on the
      // executor thread.
      result = future.get(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    } catch (TimeoutException te) {
      result.exception = new SocketTimeoutException("connect timeout");
    } catch (Exception e) {
      result.exception = e;
    }

    return result;
  }

  // 从 Content-Range 字段 (bytes x-y/total) 中解析总长度
  public static long parseTotalLength(String strLength) {
    if (TextUtil.isBlank(strLength) || !strLength.startsWith("bytes")) {
      return -1;
    }
    int index = strLength.indexOf('/');
    if (-1 != index) {
      try {
        return Long.parseLong(strLength.substring(index + 1));
      } catch (NumberFormatException e) {
        // 格式错误, 返回 -1
      }
    }
    return -1;
  }

  public static final class ConnectResult {
    /**
     * Package-private so connectWithTimeout and same-package callers can set and read it directly.
     */
    boolean connected = false;
    Exception exception = null;


    public ConnectResult() {
    }
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized HttpConnector getInstance() {
    if (instance == null) {
      instance = new HttpConnector();
    }
    return instance;
  }
}
