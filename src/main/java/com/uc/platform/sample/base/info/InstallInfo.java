/*
 * Works out whether the app is freshly installed, upgraded or unchanged by comparing a version
 * code and a short build sequence with values saved in a preferences file, then records the
 * current values there. Results land in static ints, where 1 means yes and -1 means no. For
 * installState, 0 (the int default) means not yet computed, and isNewInstall uses that to run init
 * lazily.
 */
package com.uc.platform.sample.base.info;

import android.content.SharedPreferences;

import com.uc.platform.framework.util.SpUtils;

public final class InstallInfo {

    private static int defaultState = -100000;

    private static int installState;

    public static int upgradeState;

    public static int versionChangeState;

    private static String lastVersionName;

    public static void init() {
        final String shortVersionCode = BuildInfo.getShortBuildSeq();

        SharedPreferences preferences = SpUtils.getPrefs("install_info_preference");
        boolean isNewInstall = preferences.getBoolean("is_new_install", true);

        // The key is absent on the very first run and defaults to true, so that run takes this
        // branch and writes false so that later runs do not.
        if (isNewInstall) {
            //第一次安装
            installState = 1;
            upgradeState = -1;
            versionChangeState = -1;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_new_install", false);
            editor.putInt("version_code", 12);
            editor.putString("build_seq", shortVersionCode);
            editor.putString("version_name", "1.1.4.1020");
            editor.putBoolean("is_current_version_new_install", true);
            SpUtils.applyEditor(editor);
        } else {
            installState = -1;
            // 版本号发生变化
            int preVersionCode = preferences.getInt("version_code", 0);
            lastVersionName = preferences.getString("version_name", "");
            String preShortVersionCode = preferences.getString("build_seq", "");
            // A version code change sets upgradeState, while a build sequence change on its own
            // only sets versionChangeState. Example: a stored code of 12 with a different
            // build_seq gives upgradeState -1 and versionChangeState 1.
            final boolean hasVersionChanged = (12 != preVersionCode);
            final boolean hasShortVersionCodeChanged =
                (!preShortVersionCode.equals(shortVersionCode));
            if (hasVersionChanged || hasShortVersionCodeChanged) {
                upgradeState = hasVersionChanged ? 1 : -1;
                versionChangeState = 1;

                SharedPreferences.Editor spEditor = preferences.edit();
                //非第一次安装
                spEditor.putBoolean("is_current_version_new_install", false);

                if (hasVersionChanged) {
                    spEditor.putInt("version_code", 12);

                    //记录上一个版本号
                    spEditor.putInt("last_version_code", preVersionCode);
                }
                if (hasShortVersionCodeChanged) {
                    spEditor.putString("build_seq", shortVersionCode);
                }
                SpUtils.applyEditor(spEditor);

            } else {
                upgradeState = -1;
                versionChangeState = -1;
            }
        }
        // Only a changed version code sets upgradeState to 1, so a first install never clears the
        // license flag.
        if (upgradeState == 1) {
            SpUtils.putBoolean("sp_key_show_license", false);
        }
    }

    public static boolean isNewInstall() {
        if (installState == 0) {
            InstallInfo.init();
        }
        return installState == 1;
    }

}
