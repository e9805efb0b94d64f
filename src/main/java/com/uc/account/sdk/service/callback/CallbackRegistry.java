/*
 * Keeps a static map from request key to login callback, so later events can find the callback
 * registered for their request. With no keys given, register throws ArrayIndexOutOfBoundsException
 * at requests[0]. A repeated key replaces the earlier callback. getCallback leaves the entry in
 * place; only remove drops it.
 */
package com.uc.account.sdk.service.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于将登录callback注册到map表中，以字符串为key进行中转
 */
public final class CallbackRegistry {

    //线程不安全
    private static Map<String, AbstractNotAllowedLoginCallback> callbacks = new HashMap<>();


    /**
     * 仅注册第一个request
     */
    public static void register(AbstractNotAllowedLoginCallback callback, String... requests){
        // The loop body runs exactly once, with i equal to 0.
        for (int i = 0; i <= 0; i++) {
            String request = requests[0];
            callbacks.put(request, callback);
        }
    }

    public static AbstractNotAllowedLoginCallback remove(String request){
        return callbacks.remove(request);
    }

    /**
     * The callback registered under the task name, kept for the task's later events.
     */
    public static AbstractNotAllowedLoginCallback getCallback(String request) {
        return callbacks.get(request);
    }

}
