/*
 * Builds the matcher's key groups from a JSON config whose "hit.vmap" array holds named sections.
 * The constructor picks the "common" section, the "release" or "trial" section, the product
 * section and the product-version section, and merges their entries into KeyGroup objects keyed by
 * the JSON text of each entry's "key" array. Each group holds per-name SampleRule objects with a
 * sample count and an interval, and later sections overwrite earlier ones for the same name. load
 * is the entry point: it prefers the blob returned by MatcherHelper.syncVid, skipping its 10-byte
 * header, and falls back to the app's config string.
 */
package com.uc.datawings.match;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.datawings.DataWingsEnv;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matcher configurations
 */
public class MatchConfig {
    /**
     * Starts empty and stays empty when the config has no "hit" object or no "vmap" array.
     */
    private KeyGroup[] groups = new KeyGroup[0];

    /**
     * Per-name limits inside a KeyGroup; -1 in either field means the config set no value, because
     * only values other than -1 are copied in.
     */
    public static class SampleRule {
        private String mKey;
        protected int sampleCount = -1;
        protected int intervalMs = -1;
        public SampleRule(String key) {
            this.mKey = key;
        }

        @NonNull
        @Override
        public String toString() {
            return "sample = " + sampleCount + ", interval = " + intervalMs;
        }
    }

    public static final class KeyGroup {
        /**
         * Compares groups by the JSON text of their key array; the constructor sorts the final
         * groups array with it.
         */
        static Comparator<KeyGroup> BY_KEY_COMPARATOR = new Comparator<KeyGroup>() {
            @Override
            public int compare(KeyGroup o1, KeyGroup o2) {
                return o1.key.compareTo(o2.key);
            }
        };
        /**
         * JSON text of the "key" array, e.g. ["a","b"]; it is the merge key, so the same names in
         * another order form a separate group.
         */
        String key;
        private String[] keys;
        /**
         * Parallel to keys: a slot holds an IndexedKey only where the original name ended in ']',
         * other slots stay null, and the whole array stays null when no name did.
         */
        private IndexedKey[] indexedKeys;
        /**
         * Rules by name, created lazily through sampleFor, so the sample and interval settings for
         * one name share one object.
         */
        private Map<String, SampleRule> samples = new HashMap<>();

        /**
         * Rewrites the passed keys array in place, replacing each indexed name with its base name;
         * e.g. {"uid", "items[0]"} becomes {"uid", "items"} with indexedKeys[1] keeping
         * "items[0]". Every name must be non-empty, since charAt(length - 1) throws on an empty
         * string, and a name ending in ']' must also contain '['.
         */
        public KeyGroup(String key, String[] keys) {
            this.key = key;
            this.keys = keys;
            int i = -1;
            for (String k: this.keys) {
                i++;
                if (k.charAt(k.length() - 1) == ']') {
                    if (indexedKeys == null) {
                        indexedKeys = new IndexedKey[this.keys.length];
                    }
                    IndexedKey indexedKey = new IndexedKey(k);
                    // 去掉 "[...]" 部分作为基础名
                    if (indexedKey.baseName == null) {
                        // Cuts at the first '[', so "a[1][2]" gets the base name "a".
                        indexedKey.baseName = indexedKey.mKey.substring(0, indexedKey.mKey.indexOf('['));
                    }
                    this.keys[i] = indexedKey.baseName;
                    indexedKeys[i] = indexedKey;
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            return key;
        }

        /**
         * Returns the stored rule for the name or creates and stores one, so repeated calls from
         * different config sections update the same rule.
         */
        final SampleRule sampleFor(String key) {
            SampleRule rule = samples.get(key);
            if (rule == null) {
                rule = new SampleRule(key);
                samples.put(key, rule);
            }
            return rule;
        }

        /**
         * Keeps the full indexed name next to its base name; neither field is parsed further here.
         */
        final static class IndexedKey {
            String baseName;
            String mKey;

            public IndexedKey(String key) {
                this.mKey = key;
            }
        }

    }

    protected MatchConfig() {
    }

    /**
     * Sections are chosen by each vmap entry's "name": "product-version" (e.g. "app-1.2"), the
     * product alone, "release" or "trial" depending on the release flag, or "common". Any other
     * name is skipped, and when a name repeats, the last entry with a "config" array wins.
     */
    private MatchConfig(String product, String version, boolean release, JSONObject jsonObject)
            throws JSONException {
        JSONObject hitObject = jsonObject.optJSONObject("hit");
        if (hitObject == null) {
            return;
        }
        int vid = hitObject.optInt("vid", 0);

        JSONArray vmap = hitObject.optJSONArray("vmap");
        if (vmap == null) {
            return;
        }

        String productVer = product + "-" + version;
        int len = vmap.length();
        JSONArray versionConfig = null;
        JSONArray productConfig = null;
        JSONArray modeConfig = null;
        JSONArray commonConfig = null;

        JSONObject tmpObj;
        JSONArray tmpAry;
        for (int i = 0; i < len; i++) {
            tmpObj = vmap.optJSONObject(i);
            if (tmpObj == null) {
                continue;
            }
            String tmpStr = tmpObj.optString("name");
            if (tmpStr == null) {
                continue;
            }
            tmpAry = tmpObj.optJSONArray("config");
            if (tmpAry == null) {
                continue;
            }

            if (tmpStr.equals(productVer)) {
                versionConfig = tmpAry;
            } else if (tmpStr.equals(product)) {
                productConfig = tmpAry;
            } else if (release ? tmpStr.equals("release") : tmpStr.equals("trial")) {
                modeConfig = tmpAry;
            } else if (tmpStr.equals("common")) {
                commonConfig = tmpAry;
            }
        }

        // Applied from least to most specific, so a sample or interval set in the version section
        // overrides the same name in the product, mode and common sections.
        JSONArray[] keysArray = new JSONArray[]{commonConfig, modeConfig, productConfig, versionConfig};

        int i, len2, j, l = keysArray.length;
        JSONObject keyConfig;
        Map<String, KeyGroup> groupMap = new HashMap<>();
        for (i = 0; i < l; i++) {
            tmpAry = keysArray[i];
            if (tmpAry == null) {
                continue;
            }
            len2 = tmpAry.length();
            for (j = 0; j < len2; j++) {
                keyConfig = tmpAry.optJSONObject(j);
                if (keyConfig == null) {
                    continue;
                }
                JSONArray keyArray = keyConfig.optJSONArray("key");
                if (keyArray == null) {
                    continue;
                }
                // Groups are merged by this exact text, so entries with an identical key array in
                // different sections share one KeyGroup.
                String keyStr = keyArray.toString();
                KeyGroup group = groupMap.get(keyStr);
                if (group == null) {
                    int len3 = keyArray.length();
                    String[] strAry = new String[len3];
                    for(int k = 0; k < len3; k++)
                    {
                        strAry[k] = keyArray.optString(k, "");
                    }
                    group = new KeyGroup(keyStr, strAry);
                    groupMap.put(keyStr, group);
                }
                // sample
                JSONObject sampleAry = keyConfig.optJSONObject("sample");
                if (sampleAry != null) {
                    Iterator keys = sampleAry.keys();
                    while (keys.hasNext()) {
                        Object key = keys.next();
                        if (key instanceof String) {
                            // -1 is the unset marker, so a configured -1 or a non-numeric value
                            // leaves the rule unchanged.
                            int sampleRate = sampleAry.optInt((String) key, -1);
                            if (sampleRate != -1) {
                                group.sampleFor((String) key).sampleCount = sampleRate;
                            }
                        }
                    }
                }
                // interval
                JSONObject intervalObj = keyConfig.optJSONObject("interval");
                if (intervalObj != null) {
                    Iterator keys = intervalObj.keys();
                    while (keys.hasNext()) {
                        Object key = keys.next();
                        if (key instanceof String) {
                            int lm = intervalObj.optInt((String) key, -1);
                            if (lm != -1) {
                                // The config value is multiplied by 1000, e.g. 5 becomes 5000; as
                                // with sample, -1 or a non-numeric value is ignored.
                                group.sampleFor((String) key).intervalMs = lm * 1000;
                            }
                        }
                    }
                }
            }
        }
        // Sorting gives the groups array an order that does not depend on HashMap iteration.
        KeyGroup[] keyGroups = groupMap.values().toArray(new KeyGroup[groupMap.size()]);
        Arrays.sort(keyGroups, KeyGroup.BY_KEY_COMPARATOR);
        this.groups = keyGroups;
    }

    /**
     * Try to load static matcher configs
     * @param env the env instance whose matcher configs are needed
     * @return null if an exception occurs, or if no config is found and the vid is not 999999
     */
    @Nullable
    public static MatchConfig load(DataWingsEnv env) {
        // Returns null when the app id or version is missing, when neither JSON source exists, or
        // when anything throws, including failures inside MatcherHelper and the constructor.
        MatchConfig config = null;
        String aid = env.settings.appId;
        String version = env.settings.appVer;
        boolean release = env.settings.releaseMode;
        if (aid == null || version == null) {
            return null;
        }
        try {
            byte[] data = MatcherHelper.syncVid(env);
            JSONObject jsonObject =  null;
            if (data != null) {
                // The stored blob starts with the 10-byte header written by
                // MatcherHelper.processResponse, and the JSON body follows it; syncVid returns
                // only blobs of at least 10 bytes.
                jsonObject = new JSONObject(new String(data, 10, data.length - 10));
            }
            if (jsonObject == null) {
                // The bundled config string is used only when no stored blob came back.
                String json = env.settings.appConfig;
                if (json != null) {
                    jsonObject = new JSONObject(json);
                }
            }
            if (jsonObject != null) {
                config = new MatchConfig(aid, version, release, jsonObject);
            }
            // vid 999999 uses a wildcard sample rule
            if ("999999".equals(String.valueOf(env.getRuntimeStates().getVid()))) {
                // syncVid above has already set the runtime vid, so this check sees the stored
                // value. The returned instance has an empty groups array and replaces any config
                // parsed above, even when no JSON was found.
                return new MatchConfig() {
                    private SampleRule wildcardSample = new WildcardSample("*");

                    final class WildcardSample extends SampleRule {
                        public WildcardSample(String s) {
                            super(s);
                            sampleCount = 0;
                        }
                    }
                };
            }
        } catch (Throwable t) {
            config = null;
        }
        return config;
    }
}
