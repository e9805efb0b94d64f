package com.uc.platform.webcontainer;

import com.uc.platform.framework.controller.BaseController;

/**
 * The web container's controller; it answers no events of its own.
 */
public class WebContainerService extends BaseController {
}
