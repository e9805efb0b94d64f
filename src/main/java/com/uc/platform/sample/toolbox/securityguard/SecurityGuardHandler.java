/*
 * On each click, builds a parameter context with a fixed app key and a single INPUT entry. It asks
 * the security guard's signature component to sign that context under SIGN_KEY. It then writes
 * either the signature or the failure message to the view given at construction.
 */
package com.uc.platform.sample.toolbox.securityguard;

import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the security guard's request signing on a sample input and shows the result.
 */
public final class SecurityGuardHandler {
    static final String APP_KEY = "1000";
    static final String SIGN_KEY = "security_guard_test";
    static final String SAMPLE_INPUT = "https://www.example.com/?a=1";

    private final TextView resultView;

    public SecurityGuardHandler(TextView resultView) {
        this.resultView = resultView;
    }

    public final void onSecurityClick(View view) {
        Map<String, String> paramMap = new HashMap<>(1);
        paramMap.put("INPUT", SAMPLE_INPUT);
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = APP_KEY;
        paramContext.paramMap = paramMap;
        paramContext.requestType = 0;
        String result;
        try {
            // The manager is fetched from the clicked view's context on every click. Only
            // SecException is caught here; any other exception is not handled in this method.
            String sign = SecurityGuardManager.getInstance(view.getContext())
                    .getSecureSignatureComp().signRequest(paramContext, SIGN_KEY);
            result = "sign: " + sign;
        } catch (SecException e) {
            // If the exception has no message, the text reads "sign fail: null".
            result = "sign fail: " + e.getMessage();
        }
        resultView.setText(result);
    }
}
