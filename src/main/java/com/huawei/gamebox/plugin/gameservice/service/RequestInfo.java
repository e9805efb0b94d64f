package com.huawei.gamebox.plugin.gameservice.service;

import android.os.Parcel;
import android.os.Parcelable;

/** A game-service request sent over the buoy binder: the method name and its JSON parameters. */
public class RequestInfo implements Parcelable {
    public String method;
    public String params;

    public RequestInfo(String method, String params) {
        this.method = method;
        this.params = params;
    }

    RequestInfo(Parcel in) {
        method = in.readString();
        params = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(params);
    }

    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
}
