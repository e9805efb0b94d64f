/*
 * Runnable that shows the given text as a long toast, built from the activity's application
 * context when it runs.
 */
package com.uc.platform.sample.toolbox.cms;

import android.widget.Toast;

final class EnvChangeToast implements Runnable {
    final CmsActivity activity;
    final String text;

    EnvChangeToast(CmsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
