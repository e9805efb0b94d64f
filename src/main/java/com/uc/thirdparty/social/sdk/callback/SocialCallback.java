package com.uc.thirdparty.social.sdk.callback;

/**
 * What a social app's answer is handed to, looked up by the transaction that sent the request.
 */
public interface SocialCallback {
}
