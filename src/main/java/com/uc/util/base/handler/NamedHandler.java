/*
 * A Handler bound to a given Looper that carries a name, so toString shows that name instead of
 * the default identity; sending and dispatching are made final and simply defer to Handler.
 */
package com.uc.util.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>
 * 带有name标识的Handler.<br/>
 * 用包含名字的toString代替hashCode标识handler.
 */
public final class NamedHandler extends Handler {

    /** Handler的名字 */
    private String mName;

    /**
     * 指定名字和相应的looper构造
     * 
     * @param name 名字
     * @param looper 绑定的looper
     */
    public NamedHandler(String name, Looper looper) {
        super(looper);
        mName = name;
    }

    @Override
    public final String toString() {
        // The name is concatenated as is, so a null name prints as "null".
        return "HandlerEx (" + mName + ") {}";
    }

    @Override
    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

}
