/*
 * Builds a vertical layout in code with two buttons. Each button starts one test activity from the
 * upgrade test library. This screen keeps no state of its own.
 */
package com.uc.platform.sample.toolbox.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.uapp.bbq.R;
import com.uc.upgrade.test.AppUpgradeActivity;
import com.uc.upgrade.test.ComponentUpgradeActivity;

/** Settings case "Upgrade": opens the app upgrade or the component upgrade test screen. */
public class UpgradeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button app = new Button(this);
        app.setText(R.string.cmsupg_upg_app);
        // Inside the lambda, this is the activity, so the activity serves as the intent's context;
        // the same holds for the component button.
        app.setOnClickListener(v -> startActivity(new Intent(this, AppUpgradeActivity.class)));
        Button component = new Button(this);
        component.setText(R.string.cmsupg_upg_component);
        component.setOnClickListener(v -> startActivity(new Intent(this, ComponentUpgradeActivity.class)));
        root.addView(app);
        root.addView(component);
        setContentView(root);
    }
}
