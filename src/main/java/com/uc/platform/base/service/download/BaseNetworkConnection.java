/*
 * Performs one download connection with the HttpRequest client, on the thread that calls execute.
 * execute builds the request from the inherited settings (proxy, timeouts, headers, method and
 * post body), runs it, and copies the status and headers into the inherited fields. It then lets
 * the redirect handler act and streams the body through readContentStream before reporting to
 * mCallback. cancel can come from another thread and interrupts the thread that execute recorded.
 * Both cancel paths end in safeClose, which closes the body stream and cancels the request.
 * mThread is shared between the threads and is changed under the object's lock.
 */
package com.uc.platform.base.service.download;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.browser.download.downloader.impl.connection.BaseConnection;
import com.uc.browser.download.downloader.impl.connection.ConnectionErrors;
import com.uc.browser.download.downloader.impl.connection.HttpDefine;
import com.uc.browser.download.downloader.impl.connection.IConnection;
import com.uc.browser.download.downloader.impl.util.HeaderUtils;
import com.uc.platform.base.service.net.HttpHeaders;
import com.uc.platform.base.service.net.HttpProxy;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpRequestInfo;
import com.uc.platform.base.service.net.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Map;

public class BaseNetworkConnection extends BaseConnection {

  private HttpRequest mRequest;
  private HttpResponse mResponse;
  private InputStream mInputStream;
  /**
   * Set at the start of execute and cleared in its finally block, so cancel interrupts a thread
   * only while a request is in progress.
   */
  private volatile Thread mThread;

  /**
   * Fallbacks in milliseconds, used when the inherited timeouts are zero or negative.
   */
  private static final int CONNECT_TIMEOUT = 30 * 1000;
  private static final int READ_TIMEOUT = 90 * 1000;

  public BaseNetworkConnection(IConnection.Params params) {
    super(params);
  }

  @Override
  public void doRealCancel() {
    // Only releases resources. When execute calls it, the onCanceled report comes from execute's
    // finally block.
    logd("doRealCancel", null);
    safeClose();
  }

  @Override
  public void cancel() {
    // Runs the base cancel first, then interrupts under the lock so it cannot race with execute
    // clearing mThread.
    super.cancel();
    logd("cancel", "thread:" + mThread);

    synchronized (this) {
      if (mThread != null) {
        mThread.interrupt();
        mThread = null;
      }
    }
  }

  private void configureConnection(HttpRequestInfo.Builder requestInfoBuilder) {
    //timeout 不能为0
    final int connectTimeout = mConnectTimeout > 0 ? mConnectTimeout : CONNECT_TIMEOUT;
    requestInfoBuilder.connectTimeout(connectTimeout);
    final int readTimeout = mReadTimeout > 0 ? mReadTimeout : READ_TIMEOUT;
    requestInfoBuilder.readTimeout(readTimeout);
  }

  /**
   * Adds headers in a fixed order. Basic auth from the URL user info comes first, then every
   * caller header. Defaults for Connection, Accept-Encoding, Accept-Charset and Accept are added
   * only when the caller set none.
   */
  private void applyHeaders(String url, HttpRequestInfo.Builder requestInfoBuilder) {
    URL tempUrl = null;
    try {
      tempUrl = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    // A malformed URL returns before any header is added, the caller's own headers included.
    if (tempUrl == null) {
      return;
    }

    String userInfo = tempUrl.getUserInfo();
    // Example: the user info "user:pw" yields "Basic " followed by the Base64 of those bytes with
    // no line breaks. A caller's Authorization header takes precedence.
    if (!TextUtils.isEmpty(userInfo)
        && !mReqHeaders.containsKey("Authorization")) {
      requestInfoBuilder.addHeader("Authorization",
          "Basic " + Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP));
    }

    if (mReqHeaders.size() > 0) {
      for (Map.Entry<String, String> entry : mReqHeaders.entrySet()) {
        requestInfoBuilder.addHeader(entry.getKey(), entry.getValue());
        logd("applyHeader", entry.getKey() + " : " + entry.getValue());
      }
    }

    // HeaderUtils looks the name up in the caller's headers, and an empty or absent value counts
    // as unset, so Keep-Alive is added.
    if (TextUtils.isEmpty(HeaderUtils.getHeaderValue("Connection", mReqHeaders))) {
      logd("applyHeader", "add Keep-Alive");
      requestInfoBuilder.addHeader("Connection", "Keep-Alive");
    }

    if (TextUtils.isEmpty(HeaderUtils.getHeaderValue("Accept-Encoding", mReqHeaders))) {
      // Identity asks the server not to compress the body.
      requestInfoBuilder.addHeader("Accept-Encoding", "identity");
    }

    if (TextUtils.isEmpty(HeaderUtils.getHeaderValue("Accept-Charset", mReqHeaders))) {
      requestInfoBuilder.addHeader("Accept-Charset", "utf-8");
    }

    if (TextUtils.isEmpty(HeaderUtils.getHeaderValue("Accept", mReqHeaders))) {
      StringBuilder sb =
          new StringBuilder()
              .append( "multipart/mixed,text/html,image/png,image/jpeg,image/gif,")
              .append("image/x-xbitmap,application/vnd.oma.dd+xml,*/*");
      requestInfoBuilder.addHeader("Accept", sb.toString());
    }
  }

  /**
   * Only GET and POST set a method here; any other value leaves the method unset on the builder.
   */
  private void setRequestMethodAndPostData(HttpRequestInfo.Builder requestInfoBuilder) throws IOException {
    if (mRequestMethod == HttpDefine.RequestMethod.GET) {
      requestInfoBuilder.method("GET");
    } else if (mRequestMethod == HttpDefine.RequestMethod.POST) {
      requestInfoBuilder.method("POST");

      // A POST with a null or empty body sends no body and no Content-Length header.
      if(mPostBody != null && mPostBody.length > 0){
        requestInfoBuilder.addHeader("Content-Length", String.valueOf(mPostBody.length));
        requestInfoBuilder.upload(mPostBody);
      }
    }
  }

  /**
   * Returns the default when the header is absent or not a number. For a Content-Length of "abc",
   * parseLong throws, the catch prints the trace, and -1 is kept.
   */
  private long getRespHeaderLong(String headerName, long defaultVal) {
    long result = defaultVal;
    String val = mResponse.getHeaderValue(headerName);
    try {
      result = Long.parseLong(val);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Treats an empty header value the same as a missing one.
   */
  private String getRespHeaderString(String headerName, String defaultVal) {
    String result = mResponse.getHeaderValue(headerName);
    if (TextUtils.isEmpty(result)) {
      result = defaultVal;
    }
    return result;
  }

  /**
   * Fills mResponseCode, mRspHeaders, mContentLength and mLengthFromContentRange, which execute
   * then uses for the redirect check.
   */
  private void readResponseHeaders() throws IOException {
    try {
      mResponseCode = mResponse.statusCode();
    } catch (IndexOutOfBoundsException e) {
      String errMsg = "getResponseCode error:IndexOutOfBoundsException url:" + mUrl;
      logd("readRespHeader", errMsg);
      throw new IOException(errMsg);
    } catch (NullPointerException e) {
      int errorCode = -1;
      // The error code stays -1 when the response has no error object.
      if (mResponse.error() != null) {
        errorCode = mResponse.error().errorCode();
      }
      String errMsg = "getResponseCode npe， url:" + mUrl + " " + e.getMessage() + " errorCode:" + errorCode;
      logd("readRespHeader", errMsg);
      throw new SocketException(errMsg);
    }

    if (mResponse.responseHeaders() != null) {
      mResponse.responseHeaders().iterator(new HttpHeaders.HeaderIter() {
        @Override
        public void header(String name, String value) {
          // Headers with a null or empty name are skipped.
          if (!TextUtils.isEmpty(name)) {
            mRspHeaders.put(name, value);
            logd("readRespHeader", name + " : " + value);
          }
        }
      });
    }

    mContentLength = getRespHeaderLong("Content-Length", -1);
    HeaderUtils.ContentRange range = HeaderUtils.parseContentRange(
        getRespHeaderString("Content-Range", ""));
    // When parseContentRange returns null, mLengthFromContentRange keeps its earlier value.
    if (range != null) {
      mLengthFromContentRange = range.length;
    }
    logd("readRespHeader", "code:" + mResponseCode + " contentLength:"
        + mContentLength + " contentRangeLength:" + mLengthFromContentRange);

    String contentEncoding = HeaderUtils.getHeaderValue("Content-Encoding", mRspHeaders);
    // A gzip body's Content-Length counts encoded bytes, so the length is set to -1 (unknown). Any
    // other non-empty encoding keeps its length and is only logged.
    if ("gzip".equalsIgnoreCase(contentEncoding)) {
      mContentLength = -1;
    } else if (!TextUtils.isEmpty(contentEncoding)) {
      logd("readRespHeader", "Unkown content encoding: " + contentEncoding);
    }
  }

  /**
   * Parses "host:port". For "proxyhost:8080" it uses host proxyhost and port 8080, and with no
   * colon the port is 80. A colon at index 0 is not a separator, so ":8080" becomes host ":8080"
   * with port 80.
   */
  private void configProxy(HttpRequestInfo.Builder builder, String connectionProxy){
    if(TextUtils.isEmpty(connectionProxy)){
      return;
    }

    String ip = connectionProxy;
    int port = 80;
    int poi = ip.indexOf(":");
    try {
      if (poi > 0) {
        ip = ip.substring(0, poi);
        port = Integer.parseInt(connectionProxy.substring(poi + 1));
      }

      // The port must be positive; 0 or a negative number configures no proxy.
      if (!TextUtils.isEmpty(ip) && port > 0) {
        HttpProxy httpProxy = new HttpProxy(ip, port);
        builder.proxy(httpProxy);
      }
    }catch (Exception exception){
      exception.printStackTrace();
    }
  }

  @Override
  public void execute() {
    try {
      logd("execute", " proxy:" + mConnectionProxy);
      // Recorded first so that a cancel from another thread can interrupt the work below.
      mThread = Thread.currentThread();
      HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
      requestBuilder.url(mUrl);
      requestBuilder.ignoreSSLError(false);
      requestBuilder.disableHttp2(true);
      requestBuilder.disableContentMismatchCheck(true);
      configProxy(requestBuilder, mConnectionProxy);
      configureConnection(requestBuilder);
      applyHeaders(mUrl, requestBuilder);
      setRequestMethodAndPostData(requestBuilder);

      // Checks for cancellation before building, so a cancelled connection never sends its
      // request. The finally block still reports onCanceled.
      if (isCanceled()) {
        doRealCancel();
        return;
      }
      mRequest = requestBuilder.build();
      // uptimeMillis is monotonic, so changes to the wall clock do not affect the logged cost.
      final long begin = SystemClock.uptimeMillis();
      mResponse = mRequest.execute();

      readResponseHeaders();
      final long spend = SystemClock.uptimeMillis() - begin;
      logd("execute", "resp cost:" + spend);
      // A cancel seen at this point releases the response before any redirect or body handling.
      if (mState == IConnection.State.CANCEL) {
        doRealCancel();
        return;
      }
      mState = IConnection.State.RECEIVING;

      String redirectUrl = HeaderUtils.getHeaderValue("Location", mRspHeaders);
      // A true result means the redirect is being handled, so this run stops without reading the
      // body.
      if (mRedirectHandler.handleRedirect(mResponseCode, mUrl, redirectUrl, this)) {
        return;
      }

      // When the callback wants no body, execute stops after the headers and does not call
      // onBodyReceived.
      if (!mCallback.acceptsBody()) {
        return;
      }

      // A missing body or body stream is reported as failure 814, unless the connection was
      // cancelled.
      if (mResponse.responseBody() != null
          && mResponse.responseBody().syncBodyStream() != null) {
        mInputStream = mResponse.responseBody().syncBodyStream();
        // Kept in mInputStream so safeClose can close it, whether from a cancel or from the
        // finally block.
        readContentStream(mInputStream);
      } else {
        if (!isCanceled()) {
          mCallback.onFail(814, "empty body");
        }
        return;
      }

      // onBodyReceived is reported only if no cancel arrived while the body was being read.
      if (isCanceled()) {
        doRealCancel();
        return;
      }

      mCallback.onBodyReceived();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      if (!isCanceled()) {
        mCallback.onFail(803, "urlc malf url:" + e.getMessage());
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (!isCanceled()) {
        mCallback.onFail(ConnectionErrors.toErrorCode(e), "urlc ioe:" + e.getMessage());
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      if (!isCanceled()) {
        mCallback.onFail(814, "urlc ille:" + e);
      }
    } finally {
      // Clears mThread under the lock, so a later cancel cannot interrupt this thread once it has
      // moved on to other work.
      synchronized (this) {
        mThread = null;
      }
      // Runs on every exit. safeClose nulls what it closes, so a second call after doRealCancel
      // does nothing more.
      safeClose();
      if (isCanceled()) {
        mCallback.onCanceled();
      }
    }
  }

  /**
   * Close and cancel errors are logged and swallowed, and both fields are set to null, so repeated
   * calls do nothing.
   */
  private void safeClose() {
    if (mInputStream != null) {
      logd("safeClose", null);
      try {
        mInputStream.close();
      } catch (Exception e) {
        logd("safeClose", "exp:" + e);
        e.printStackTrace();
      }
      mInputStream = null;
    }

    // Reads mRequest once into a local, so the null check and the cancel use the same reference.
    HttpRequest request = mRequest;
    if (request != null) {
      try {
        request.cancel();
      } catch (Exception e) {
        e.printStackTrace();
      }
      mRequest = null;
    }
  }
}
