/*
 * Shows a padded, scrollable text view. Its text is built once in onCreate by collectInfo, from
 * the package manager, the Build fields and the display metrics.
 */
package com.uc.platform.sample.toolbox.debug;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Debug info case: the app's package and version and the device's model, system and screen.
 */
public class DebugInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView infoView = new TextView(this);
        // This is 16dp in pixels; for example, a density of 3.0 gives 48.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        infoView.setPadding(padding, padding, padding, padding);
        infoView.setText(collectInfo());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(infoView);
        setContentView(scrollView);
    }

    String collectInfo() {
        StringBuilder info = new StringBuilder();
        info.append("package: ").append(getPackageName()).append('\n');
        try {
            // Looks up the app's own package. If it is not found, the versionName and versionCode
            // lines are replaced by a single "version: unknown" line, and the rest still follows.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            info.append("versionName: ").append(packageInfo.versionName).append('\n');
            info.append("versionCode: ").append(packageInfo.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            info.append("version: unknown\n");
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Manufacturer and model are joined by a single space.
        info.append("model: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        info.append("android: ").append(Build.VERSION.RELEASE).append(" (sdk ").append(Build.VERSION.SDK_INT).append(")\n");
        // Pixel size of the current display plus its density factor; for example, "screen:
        // 1080x2340 @2.75".
        info.append("screen: ").append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                .append(" @").append(metrics.density).append('\n');
        return info.toString();
    }
}
