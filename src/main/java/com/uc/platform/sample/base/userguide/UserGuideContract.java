/*
 * MVP contract whose View adds close(), which the presenter calls to dismiss the guide.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.framework.mvp.MvpContract;

public final class UserGuideContract implements MvpContract {

    interface View extends MvpContract.MvpView {
        void close();
    }
}
