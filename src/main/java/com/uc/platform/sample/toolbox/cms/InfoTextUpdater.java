/*
 * Runnable that sets the activity's info text. View updates must run on the main thread, so
 * callers post it to infoText.
 */
package com.uc.platform.sample.toolbox.cms;

final class InfoTextUpdater implements Runnable {
    final CmsActivity activity;
    final String text;

    InfoTextUpdater(CmsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.infoText.setText(text);
    }
}
