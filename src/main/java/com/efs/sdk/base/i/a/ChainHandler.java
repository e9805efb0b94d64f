/*
 * Base node of a singly linked handler chain; each subclass decides whether to call forward, and a
 * null next ends the chain quietly.
 */
package com.efs.sdk.base.i.a;

import com.efs.sdk.base.f.Message;

//责任链处理节点
public abstract class ChainHandler {

    //下一个责任链处理
    public ChainHandler next;

    //处理当前消息数据
    public abstract void handle(Message msg);

    //转发数据到下一个责任链
    final void forward(Message msg) {
        if (next != null) {
            next.handle(msg);
        }
    }
}
