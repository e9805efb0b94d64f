/*
 * Holds the chain that processes messages as a lazily created process-wide singleton; the public
 * chain field can be replaced.
 */
package com.efs.sdk.base.i;

// 数据处理流水线
public final class Pipeline {

    //责任链，默认是DefaultChain
    public LazyChain chain = new DefaultChain();

    private Pipeline() {
    }

    //静态内部类单例
    public static final class InstanceHolder {
        public static final Pipeline instance = new Pipeline();
    }
}
