/*
 * Holds the status, message and tip fields shared by all account replies; each request's subclass
 * adds its own data field.
 */
package com.uc.account.sdk.core.model;

/**
 * Common envelope of every account server reply: {"status":20000,"message":"...","baseData":{"tip":"..."},"data":{...}}.
 */
public class AccountRequestBaseResponse {
    public int status;
    public String message;
    /**
     * Null when a reply has no baseData, so reading the tip needs a null check first.
     */
    public BaseData baseData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BaseData getBaseData() {
        return baseData;
    }

    public void setBaseData(BaseData baseData) {
        this.baseData = baseData;
    }

    public static class BaseData {
        public String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    @Override
    public String toString() {
        // Prints only the status and message, leaving out the tip.
        return "{status:" + status + ", message:" + message + "}";
    }
}
