/*
 * Carries one request's result: the tag and HTTP status are fixed at construction, and the body
 * text is set afterwards by readResponse, staying null when no body could be read.
 */
package com.uc.channelsdk.base.net;

public class ServerResponse {
  
  private int mStatusCode;
  private String contents;
  private String mTag;

  public ServerResponse(String tag, int statusCode) {
    mTag = tag;
    mStatusCode = statusCode;
  }

  public int getStatusCode() {
    return mStatusCode;
  }

  public void setContents(String contents) {
    this.contents = contents;
  }

  public String getContents() {
    return contents;
  }

}
