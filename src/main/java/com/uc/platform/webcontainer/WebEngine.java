package com.uc.platform.webcontainer;

import android.view.ViewGroup;

/**
 * A web view the container drives: shown in a parent, loads a URL, walks back, is destroyed.
 */
public interface WebEngine {

    void attachTo(ViewGroup parent, ViewGroup.LayoutParams params);

    void loadUrl(String url);

    /**
     * Goes one page back; false when there is no page to go back to.
     */
    boolean goBack();

    void destroy();
}
