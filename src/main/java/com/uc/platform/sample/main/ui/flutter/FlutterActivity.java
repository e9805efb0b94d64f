package com.uc.platform.sample.main.ui.flutter;

import com.uc.platform.framework.base.BaseActivity;

/**
 * Hosts FlutterFragment pages; the page arrives through the framework's "ftag" launch.
 */
public class FlutterActivity extends BaseActivity {
}
