/*
 * Uses the system clipboard as a small store for a server-issued fingerprint. store writes the
 * fingerprint behind the UCFP: prefix. retrieve accepts three forms: UCLI: followed by LocalInfo
 * JSON, UCFP: followed by a bare fingerprint, or a fingerprint behind one of the prefixes
 * configured on BaseContextManager.
 */
package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;

public class LocalInfoManager {
    public static final String LOCAL_INFO_PREFIX = "UCLI:";

    public static final String FINGER_PRINT_PREFIX = "UCFP:";

    public static final int FINGER_PRINT_PREFIX_MODE_UCFP = 0;
    public static final int FINGER_PRINT_PREFIX_MODE_UCLI = 1;

    public static final int FINGER_PRINT_PREFIX_MODE = FINGER_PRINT_PREFIX_MODE_UCFP;

    public void store(ProtocolField.LocalInfo info) {
        if (info == null) {
            Logger.d("LocalInfoManager", "ship store, because of null localInfo");
            return;
        }

        // Only fingerprint is written, so other LocalInfo fields are not kept; an empty or null
        // fingerprint reaches the clipboard without the prefix.
        String clipboardText = info.fingerPrint;
        if(!StringUtils.isEmpty(clipboardText)){
            clipboardText = LocalInfoManager.FINGER_PRINT_PREFIX + clipboardText;
        }
        Logger.d("LocalInfoManager", "LocalInfoManager#store, try to set value in clipboard: " + clipboardText);
        SystemUtils.setClipboardText(clipboardText);

    }

    public ProtocolField.LocalInfo retrieve() {
        String clipboardText = SystemUtils.getClipboardText();
        Logger.d("LocalInfoManager", "LocalInfoManager#retrieve, get value in clipboard: " + clipboardText);
        if(StringUtils.isEmpty(clipboardText)) {
            return null;
        }
        ProtocolField.LocalInfo localInfo = null;
        // The built-in prefixes are checked before the configured ones, so a configured UCFP:
        // entry never changes the outcome.
        if (clipboardText.startsWith(LocalInfoManager.LOCAL_INFO_PREFIX)) {
            String localInfoStr = clipboardText.substring(LocalInfoManager.LOCAL_INFO_PREFIX.length()/*= 5*/);
            try {
                // Malformed JSON is logged and leaves localInfo null.
                localInfo = JsonHelper.toObject(localInfoStr, ProtocolField.LocalInfo.class);
            } catch (Exception e) {
                Logger.d("LocalInfoManager", "error in retrieve info: " + e.getMessage());
            }
        } else if (clipboardText.startsWith(LocalInfoManager.FINGER_PRINT_PREFIX)) {
            String localInfoStr = clipboardText.substring(LocalInfoManager.FINGER_PRINT_PREFIX.length()/*= 5*/);
            localInfo = new ProtocolField.LocalInfo();
            // Example: clipboard text UCFP:abc123 gives a LocalInfo whose fingerprint is abc123
            // and whose other fields are unset.
            localInfo.fingerPrint = localInfoStr;
        } else {
            // fall back to the configured fingerprint prefixes
            ArrayList<String> fpPrefixList = BaseContextManager.getInstance().getFpPrefixList();
            if(fpPrefixList != null && fpPrefixList.size()>0){
                // The first matching non-empty prefix in list order wins; with no match the result
                // stays null, as it does for empty clipboard text.
                for (String prefix : fpPrefixList) {
                    if(!StringUtils.isEmpty(prefix) && clipboardText.startsWith(prefix)){
                        String localInfoStr = clipboardText.substring(prefix.length());
                        localInfo = new ProtocolField.LocalInfo();
                        localInfo.fingerPrint = localInfoStr;
                        break;
                    }
                }
            }
        }
        return localInfo;
    }

}
