/*
 * Presenter type of this MVP layer, adding nothing to PresenterBase.
 */
package com.uc.platform.framework.mvp;

import com.uc.platform.framework.controller.core.PresenterBase;

public interface Presenter extends PresenterBase {
}
