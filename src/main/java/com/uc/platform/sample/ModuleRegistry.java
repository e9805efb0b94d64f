package com.uc.platform.sample;

import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.framework.controller.ControllerCenter;
import com.uc.platform.framework.controller.ControllerCenter.StringArrayList;

import java.security.InvalidParameterException;

public final class ModuleRegistry {

    public static void register(String[] cares, Class<? extends BaseController> controller) {
        ControllerCenter center = ControllerCenter.Holder.INSTANCE;
        // A null cares array registers nothing and raises no error.
        if (cares != null) {
            // The check and the put run under the map's lock, so two threads cannot both pass the
            // duplicate check for one controller.
            synchronized (center.controllerMap) {
                if (center.controllerMap.contains(controller)) {
                    throw new InvalidParameterException("double registration: ".concat(String.valueOf(controller)));
                }
                ControllerCenter.ControllerInfo info = new ControllerCenter.ControllerInfo();
                info.cares = new StringArrayList(cares);
                center.controllerMap.put(controller, info);
            }
        }
    }
}
