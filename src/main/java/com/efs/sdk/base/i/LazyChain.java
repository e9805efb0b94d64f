/*
 * Entry to the handler chain. The chain is built lazily on the first message, and each message is
 * then passed to its head; any Throwable raised anywhere in the chain is swallowed here.
 */
package com.efs.sdk.base.i;

import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.i.a.ChainHandler;

/*
责任链入口，首次处理消息时懒加载创建责任链
 */
public abstract class LazyChain {
    /**
     * The field is volatile so the double-checked lock below shows other threads a fully linked
     * chain.
     */
    private volatile ChainHandler head;

    public final void process(Message msg) {
        try {
            if (head == null) {
                synchronized (this) {
                    //双重锁，再判断一次
                    if (head == null) {
                        head = createChain();
                        if (head == null) {
                            // When createChain yields null, this message is dropped and head stays
                            // null, so the next call tries to build the chain again.
                            return;
                        }
                    }
                }
            }
            head.handle(msg);
        } catch (Throwable unused) {
        }
    }

    //创建责任链，返回链头
    public abstract ChainHandler createChain();
}
