/*
 * Event controller for the main screen that ignores every handled event.
 */
package com.uc.platform.sample.main.ui;

import android.os.Bundle;

import com.uc.platform.framework.controller.BaseController;

public class MainEventHandler extends BaseController {

    @Override
    public final void handleEvent(String action, Bundle data) {
    }
}
