/*
 * Describes one HTTP call. The URL and method are fixed at construction, the body and tag are
 * optional, and the timeouts and retry settings start at the class defaults and can be changed by
 * setters. RemoteInterface reads every field through the getters.
 */
package com.uc.channelsdk.base.net;

public class ServerRequest {


  /**
   * sendRequest compares the type against these two codes, and any other value makes it return
   * null.
   */
  public static final int METHOD_GET = 0;
  public static final int METHOD_POST = 1;

  /**
   * Defaults in milliseconds: 5 s to connect and 60 s to read. Negative timeout or interval values
   * given to the setters are replaced by these defaults when the request runs.
   */
  public static final int DEFAULT_CONNECTION_TIMEOUT = (int) (1000 * 5);
  public static final int DEFAULT_SOCKET_TIMEOUT = (int) (1000 * 60);
  public static final int DEFAULT_RETRIES = 1;
  public static final int INTERVAL_RETRY = 1000;


  private String requestUrl = null;
  private String requestBody = null;
  private int connectTimeOut = DEFAULT_CONNECTION_TIMEOUT;
  private int socketTimeOut = DEFAULT_SOCKET_TIMEOUT;
  /**
   * Counts extra attempts after the first, so the default of 1 allows up to two requests;
   * EventHelper sets 0.
   */
  private int retryTimes = DEFAULT_RETRIES;
  private int retryInterval = INTERVAL_RETRY;
  private int requestType;
  /**
   * Only copied into the ServerResponse and into a log message when a FileNotFoundException is
   * caught.
   */
  private String mTag;

  public ServerRequest(String url, int method) {
    requestUrl = url;
    requestType = method;
  }

  public String getRequestUrl() {
    return requestUrl;
  }

  public int getRequestType() {
    return requestType;
  }

  public String getRequestBody() {
    return requestBody;
  }

  public void setRequestBody(String requestBody) {
    this.requestBody = requestBody;
  }

  public void setConnectTimeOut(int connectTimeOut) {
    this.connectTimeOut = connectTimeOut;
  }

  public void setSocketTimeOut(int socketTimeOut) {
    this.socketTimeOut = socketTimeOut;
  }

  public void setRetryTimes(int retryTimes) {
    this.retryTimes = retryTimes;
  }

  public void setRetryInterval(int retryInterval) {
    this.retryInterval = retryInterval;
  }

  public int getConnectTimeOut() {
    return connectTimeOut;
  }

  public int getSocketTimeOut() {
    return socketTimeOut;
  }

  public int getRetryTimes() {
    return retryTimes;
  }

  public int getRetryInterval() {
    return retryInterval;
  }

  public String getTag() {
    return mTag;
  }

  public void setTag(String tag) {
    mTag = tag;
  }
}
