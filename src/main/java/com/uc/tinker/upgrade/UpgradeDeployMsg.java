/*
 * Parses a JSON deploy message into an upgrade or rollback instruction and records whether it is
 * usable in magic. valid() is true only when magic is 2. Parsing stops at the first problem, so
 * fields after that point keep their defaults.
 */
package com.uc.tinker.upgrade;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDeployMsg implements Serializable {
    /**
     * magic stays 0 here, so a message built this way is never valid.
     */
    public UpgradeDeployMsg() { }

    public static final String ACTION_UPDATE = "upgrade";
    public static final String ACTION_ROLLBACK = "rollback";

    public static final String ROLLBACK_BASE = "base";

    private int magic;
    private List<String> receivers = new ArrayList<>();
    private String action;
    private boolean wifiOnly = false;
    private HashMap<String, String> extendParams  = new HashMap<>();;
    private String rollback;

    public UpgradeDeployMsg(String resp) {
        try {
            JSONObject msg = new JSONObject(resp);
            // A missing or non-integer "magic" throws JSONException and ends with -2. Any other
            // value is kept as it is: for example, magic 1 returns here and stays 1.
            magic = msg.getInt("magic");
            if (2 != magic) {
                return;
            }
            action = msg.getString("action");
            // "receivers" is one comma-separated string: "a,b" gives [a, b]. Arrays.asList makes a
            // fixed-size list, and an empty string marks the message invalid.
            String rec = msg.getString("receivers");
            if (!TextUtils.isEmpty(rec)) {
                receivers = Arrays.asList(rec.split(","));
            } else {
                magic = -2;
                return;
            }
            if (TextUtils.equals(ACTION_UPDATE, action)) {
                // An upgrade needs an "upgrade" object with a boolean "wifi_only"; "extend_params"
                // is optional, and each of its values is read as a string.
                JSONObject upMsg = msg.getJSONObject("upgrade");
                wifiOnly = upMsg.getBoolean("wifi_only");
                if (upMsg.has("extend_params")) {
                    JSONObject paramsJsonObject = upMsg.getJSONObject("extend_params");
                    Iterator<String> iterator = paramsJsonObject.keys();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        extendParams.put(key, paramsJsonObject.getString(key));
                    }
                }
            } else if (TextUtils.equals(ACTION_ROLLBACK, action)) {
                rollback = msg.getString("rollback");
            } else {
                // Any action other than upgrade or rollback makes the message invalid.
                magic = -2;
            }
        } catch (JSONException e) {
            magic = -2;
        }
    }

    public boolean valid() {
        return magic == 2;
    }

    @Override
    public String toString() {
        // An invalid message prints as an empty string.
        if (!valid()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("magic:");
        builder.append(magic);
        builder.append("\n");
        builder.append("receivers:");
        builder.append(receivers);
        builder.append("\n");
        builder.append("action:");
        builder.append(action);
        builder.append("\n");
        if (ACTION_UPDATE.equals(action)) {
            builder.append("wifi_only:");
            builder.append(wifiOnly);
            builder.append("\n");
            builder.append("extend_params:");
            builder.append(extendParams.toString());
        } else if (ACTION_ROLLBACK.equals(action)) {
            builder.append("rollback:");
            builder.append(rollback);

        }
        return builder.toString();
    }

    public String getAction() {
        return action;
    }

    public boolean wifiOnly() {
        return wifiOnly;
    }

    public HashMap<String, String> getExtendParams() {
        // Returns the internal map itself, so changes made by a caller change this message.
        return extendParams;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public String getRollback() {
        return rollback;
    }

    public int getMagic() {
        return magic;
    }
}
