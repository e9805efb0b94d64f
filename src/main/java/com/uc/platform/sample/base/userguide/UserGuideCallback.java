/*
 * Lets the presenter also serve as the adapter's completion listener.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.framework.mvp.Presenter;

interface UserGuideCallback extends Presenter, UserGuideAdapter.Listener {
}
