/*
 * Inflates the security guard layout through data binding and gives the binding a
 * SecurityGuardHandler. The handler writes into the layout's result text view, so the layout can
 * call into it.
 */
package com.uc.platform.sample.toolbox.securityguard;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.uapp.bbq.R;
import com.uc.platform.sample.databinding.SecurityGuardBindingBase;

/**
 * Security guard test case: one button that signs a sample request.
 */
public class SecurityGuardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecurityGuardBindingBase binding = DataBindingUtil.setContentView(this, R.layout.activity_security_guard);
        // The view is fetched by id rather than through the binding, and it is handed to the
        // handler before any click can happen.
        TextView resultView = findViewById(R.id.security_result);
        binding.setSecurityGuard(new SecurityGuardHandler(resultView));
    }
}
