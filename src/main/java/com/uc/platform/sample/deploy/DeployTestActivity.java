/*
 * Test screen for the Tinker hot-patch setup. onCreate wires nine buttons to onClick, which
 * dispatches by view id. The actions request or force an upgrade, roll back the patch, load a
 * native library directly or from the patch directory, show base, deployed and pending versions,
 * read an asset, show a toast, or crash. Upgrade requests and native loading go through
 * ThreadUtils2.execute, while toasts, rollback and the version check run on the UI thread.
 */
package com.uc.platform.sample.deploy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.uapp.bbq.R;
import com.uc.tinker.upgrade.TinkerManager;
import com.uc.tinker.upgrade.laboratory.Laboratory;
import com.uc.util.base.handler.ThreadUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class DeployTestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ("Tinker." + DeployTestActivity.class.getSimpleName());
    private EditText urlEditText;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_deploy_test);
        findViewById(R.id.upgrade_button).setOnClickListener(this);
        findViewById(R.id.rollback_button).setOnClickListener(this);
        findViewById(R.id.force_upgrade_button).setOnClickListener(this);
        findViewById(R.id.load_button).setOnClickListener(this);
        findViewById(R.id.system_load_button).setOnClickListener(this);
        findViewById(R.id.toast_button).setOnClickListener(this);
        findViewById(R.id.read_asset_button).setOnClickListener(this);
        findViewById(R.id.crash_button).setOnClickListener(this);
        findViewById(R.id.has_deploy_button).setOnClickListener(this);
        this.urlEditText = (EditText) findViewById(R.id.upgrde_url_editText);
        // Reads the patch load time from Tinker's result intent; TinkerManager's mApplicationLike
        // must already be set, or this dereference throws.
        long intentPatchCostTime = ShareIntentUtil.getIntentPatchCostTime(TinkerManager.getInstance().mApplicationLike.getTinkerResultIntent());
        String baseVersion = TinkerManager.getInstance().getBaseVersion();
        StringBuilder sb = new StringBuilder("base Dv:");
        sb.append(baseVersion).append("deployCost:").append(intentPatchCostTime);
    }

    public void onClick(View view) {
        // Each case returns after its action; ids not listed reach default and are ignored.
        switch (view.getId()) {
            // Calling length() on a null String throws NullPointerException on the UI thread.
            case R.id.crash_button:
                ((String) null).length();
                return;
            case R.id.force_upgrade_button:
                // upgrade() runs synchronously on the UI thread, and the toast appears only after
                // it returns.
                TinkerManager.getInstance().upgrade();
                Toast.makeText(this, "force upgrade", Toast.LENGTH_SHORT).show();
                return;
            case R.id.has_deploy_button:
                String baseVersion = TinkerManager.getInstance().getBaseVersion();
                String deployVersion = TinkerManager.getInstance().getDeployVersion();
                String pendingVersion = TinkerManager.getInstance().getPendingVersion();
                // TextUtils.equals treats two nulls as equal. Example: base "A" and deploy "A"
                // give "no deploy\nbaseDv:A"; base "A" and deploy "B" give "has deploy\nbaseDv:A,
                // deployDv:B".
                String str = TextUtils.equals(baseVersion, deployVersion) ? "no deploy\nbaseDv:" + baseVersion : "has deploy\nbaseDv:" + baseVersion + ", deployDv:" + deployVersion;
                // The pending version is added only when it is non-empty, e.g. "\nupgradedDv:C".
                if (!TextUtils.isEmpty(pendingVersion)) {
                    str = str + "\nupgradedDv:" + pendingVersion;
                }
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                return;
            case R.id.load_button:
                // Loads native-lib through the system loader off the UI thread; any Throwable,
                // including UnsatisfiedLinkError, is swallowed, so the button shows no result.
                ThreadUtils2.execute(new Runnable() {
                    public final void run() {
                        try {
                            System.loadLibrary("native-lib");
                        } catch (Throwable th) {
                        }
                    }
                });
                return;
            case R.id.read_asset_button:
                Toast.makeText(this, readBidFromAsset(), Toast.LENGTH_LONG).show();
                return;
            case R.id.rollback_button:
                TinkerManager instance = TinkerManager.getInstance();
                com.tencent.tinker.lib.util.TinkerLog.i(TinkerManager.TAG, "force rollback");
                // Cleans the applied patch through the application-like object; the toast then
                // asks the user to restart.
                com.tencent.tinker.lib.tinker.TinkerApplicationHelper.cleanPatch(instance.mApplicationLike);
                Toast.makeText(this, "rollback, please restart", Toast.LENGTH_LONG).show();
                return;
            case R.id.system_load_button:
                ThreadUtils2.execute(new Runnable() {
                    public final void run() {
                        TinkerManager manager = TinkerManager.getInstance();
                        // The name always ends up as "libnative-lib.so": "lib" + "native-lib" has
                        // no .so suffix, so it is appended.
                        String libFileName = "lib".concat("native-lib");
                        if (!libFileName.endsWith(".so")) {
                            libFileName = libFileName + ".so";
                        }
                        TinkerLoadResult loadResult;
                        boolean deployed;
                        // The load result is fetched only when a native library path exists for
                        // armeabi-v7a. deployed is true only when that result exists and
                        // libraryDirectory/armeabi-v7a/libnative-lib.so is present.
                        if (!TextUtils.isEmpty(manager.getNativeLibPath("armeabi-v7a"))
                                && (loadResult = Tinker.with(manager.mApplicationLike.getApplication()).getTinkerLoadResultIfPresent()) != null) {
                            deployed = new File(loadResult.libraryDirectory + "/armeabi-v7a/" + libFileName).exists();
                        } else {
                            deployed = false;
                        }
                        String nativeLibPath = TinkerManager.getInstance().getNativeLibPath("armeabi-v7a");
                        StringBuilder sb = new StringBuilder("hasDeployed=");
                        sb.append(deployed).append(", deploySoPath=").append(nativeLibPath);
                        try {
                            TinkerManager loadManager = TinkerManager.getInstance();
                            Tinker tinker = Tinker.with(loadManager.mApplicationLike.getApplication());
                            // Loads from the patch only when Tinker's flags enable native
                            // libraries and a patch is loaded; otherwise nothing is loaded, and
                            // any failure is swallowed.
                            if (ShareTinkerInternals.isTinkerEnabledForNativeLib(tinker.getTinkerFlags()) && tinker.isTinkerLoaded()) {
                                com.tencent.tinker.lib.library.TinkerLoadLibrary.loadLibraryFromTinker(loadManager.mApplicationLike.getApplication(), "lib/".concat("armeabi-v7a"), "native-lib");
                            }
                        } catch (Throwable th) {
                        }
                    }
                });
                return;
            case R.id.toast_button:
                Toast.makeText(this, "....", Toast.LENGTH_LONG).show();
                return;
            case R.id.upgrade_button:
                // The text is read here on the UI thread, before the work moves off it, and
                // captured as a final local for the Runnable.
                final String url = this.urlEditText.getText().toString();
                ThreadUtils2.execute(new Runnable() {
                    public final void run() {
                        // Drops the first 21 characters. Input shorter than that is ignored.
                        if (url.length() >= 21) {
                            // An input of exactly 21 characters passes the check and sends an
                            // empty string to requestUpgrade.
                            Laboratory.getInstance().requestUpgrade(url.substring(21));
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    public void onResume() {
        // Shows the same toast on every resume, including the first one after onCreate.
        super.onResume();
        Toast.makeText(this, "the patch2 work", Toast.LENGTH_LONG).show();
    }

    /**
     * Joins the lines of assets/bid.txt with line breaks removed, so lines "12" and "34" give
     * "1234". An empty file gives "", and any failure gives "read asset fail". The finally block
     * still closes the reader when the loop returns.
     */
    private String readBidFromAsset() {
        String str = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("bid.txt")));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return str;
                }
                str = str + readLine;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return "read asset fail";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable th) {
                }
            }
        }
    }
}
