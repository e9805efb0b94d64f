/*
 * Passes parsed links to UCLinkRouter through the static handleUcLink. It returns the router's
 * result, or true when the router throws UnsupportedEncodingException. The instance fields hold a
 * context, an intent and a receiver for callers.
 */
package com.uc.platform.sample.base.booter;

import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.push.accs.BaseClickNotifyHandler;

import java.io.UnsupportedEncodingException;

public final class PushLinkRouter {

    public BaseClickNotifyHandler pushReceiver;
    public Context mContext;
    public Intent mIntent;

    public PushLinkRouter(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    public static boolean handleUcLink(UCLink ucLink) {
        try {
            return UCLinkRouter.handleLink(ucLink);
        } catch (UnsupportedEncodingException e) {
            // treated as handled
        }
        return true;
    }

}
