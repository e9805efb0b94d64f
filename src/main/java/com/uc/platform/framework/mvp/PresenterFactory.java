/*
 * Builds a presenter for a view by reflection. It gets the BasePresenter subclass from the view's
 * class, then the controller class from that presenter class. It registers that controller class
 * through ControllerCenter, instantiates the presenter with its no-argument constructor and
 * attaches the view and the controller.
 */
package com.uc.platform.framework.mvp;

import android.util.Log;

import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.framework.controller.ControllerCenter;
import com.uc.platform.framework.util.GenericClassUtil;
import com.uc.util.base.log.DebugLog;

public final class PresenterFactory {

    public static <T> T createPresenter(PresenterView presenterView) {
        try {
            Class<? extends PresenterView> viewClass = (Class<? extends PresenterView>) presenterView.getClass();
            Class<? extends BasePresenter> presenterClass = GenericClassUtil.getGenericClass(viewClass, BasePresenter.class);
            // Only a missing presenter class returns null. A missing controller class or
            // controller is only logged, and execution continues.
            if (presenterClass == null) {
                DebugLog.e("BaseViewUtil", viewClass.getSimpleName() + " newPresenter fail, get generic presenter class return null.");
                return null;
            }

            Class<? extends BaseController> controllerCls = GenericClassUtil.getGenericClass(presenterClass, BaseController.class);
            if (controllerCls == null) {
                DebugLog.e("BaseViewUtil", viewClass.getSimpleName() + " get generic controller class return null.");
            }

            BaseController controller = ControllerCenter.InstanceHolder.INSTANCE.registerController(controllerCls);
            if (controller == null) {
                DebugLog.e("BaseViewUtil", viewClass.getSimpleName() + " find controller return null.");
            }

            // Needs an accessible no-argument constructor. Any failure here or in attach is caught
            // below and rethrown as a RuntimeException.
            BasePresenter presenter = presenterClass.newInstance();
            presenter.attach(presenterView, controller);
            return (T) presenter;
        } catch (Throwable e) {
            DebugLog.e("BaseViewUtil", "newPresenter fail: " + Log.getStackTraceString(e));
            throw new RuntimeException("instance of presenter fail\n Remind presenter need to extends BasePresenter");
        }
    }
}
