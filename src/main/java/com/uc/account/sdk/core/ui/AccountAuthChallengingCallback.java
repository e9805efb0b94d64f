package com.uc.account.sdk.core.ui;

/**
 * Told the auth code that the web risk challenge hands back.
 */
public interface AccountAuthChallengingCallback {
    void onChallengingSuccess(String authCode);
}
