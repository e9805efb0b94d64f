/*
 * Records which event names a controller class cares about by adding an entry to the shared
 * ControllerCenter's controllerInfos map.
 */
package com.uc.platform.sample;

import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.framework.controller.ControllerCenter;
import com.uc.platform.framework.controller.StringArrayList;

import java.security.InvalidParameterException;

public final class ModuleRegistry {

    /**
     * A null cares array registers nothing. The check and the insert run under the map's lock, so
     * two threads cannot both register one class. Registering a class that is already present
     * throws InvalidParameterException.
     */
    public static void register(String[] cares, Class<? extends BaseController> controller) {
        ControllerCenter center = ControllerCenter.InstanceHolder.INSTANCE;
        if (cares != null) {
            synchronized (center.controllerInfos) {
                if (center.controllerInfos.containsKey(controller)) {
                    throw new InvalidParameterException("double registration: ".concat(String.valueOf(controller)));
                }
                ControllerCenter.ControllerInfo info = new ControllerCenter.ControllerInfo((byte) 0);
                info.eventNames = new StringArrayList(cares);
                center.controllerInfos.put(controller, info);
            }
        }
    }
}
