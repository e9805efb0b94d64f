/*
 * Process-wide holder for the Android context, the app key and the clipboard fingerprint prefixes,
 * which other classes read through getInstance. The app key is used to strip link paths and fill
 * package info; the prefix list is LocalInfoManager's fallback.
 */
package com.uc.channelsdk.base.business;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;

public class BaseContextManager {
    private Context mContext;
    private String mAppKey;
    private ArrayList<String> fpPrefixList;

    public Context getContext() {
        return mContext;
    }

    public void initAndroidContext(Context context) {
        this.mContext = context;
    }

    public Context getAndroidContext() {
        return mContext;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public void setFpPrefixList(ArrayList<String> prefixList) {
        this.fpPrefixList = prefixList;
    }

    public ArrayList<String> getFpPrefixList() {
        return this.fpPrefixList;
    }

    /**
     * The nested holder class creates the instance when getInstance first touches it, relying on
     * JVM class initialisation.
     */
    static class Holder {
        @SuppressLint("StaticFieldLeak")
        static final BaseContextManager instance = new BaseContextManager();

        private Holder() {
        }
    }

    public static BaseContextManager getInstance() {
        return Holder.instance;
    }
}
