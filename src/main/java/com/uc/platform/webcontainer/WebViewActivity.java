package com.uc.platform.webcontainer;

import com.uc.platform.framework.base.BaseActivity;

/**
 * Hosts the web container page; the page itself arrives through the framework's "ftag" launch.
 */
public class WebViewActivity extends BaseActivity {
}
