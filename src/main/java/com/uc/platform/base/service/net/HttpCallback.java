package com.uc.platform.base.service.net;

public interface HttpCallback {
    void onResponseStart(HttpRequest request, HttpResponse response);

    /** True to follow the redirect (UpgradeRequester's callback answers false). */
    default boolean onRedirect(String location) {
        return false;
    }

    void onFailure(HttpRequest request, HttpException e);

    void onBodyReceived(HttpRequest request, HttpResponse response);
}
