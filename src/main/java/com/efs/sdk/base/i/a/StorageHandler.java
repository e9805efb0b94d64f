/*
 * Writes non-bypass messages to the sink for their header channel and counts every non-"wa" write.
 * Bypass messages skip storage and go straight on to flow limiting. Non-bypass messages are never
 * forwarded, so storage is where their path ends. When the storage switch is off, messages other
 * than "wa" are dropped and a "disk_limit" event is reported.
 */
package com.efs.sdk.base.i.a;

import com.efs.sdk.base.b.Store;
import com.efs.sdk.base.b.Sink;
import com.efs.sdk.base.b.c.Switches;
import com.efs.sdk.base.config.ConfigManager;
import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.g.Monitor;

public final class StorageHandler extends ChainHandler {
    @Override
    public final void handle(Message msg) {
        //走流控的消息不落盘，直接转发
        if (msg.policy.bypass) {
            forward(msg);
            return;
        }
        //非wa消息需要落盘开关打开
        Store store = Store.Holder.instance;
        if (!"wa".equals(msg.header.type) && !Switches.SWITCH.enabled) {
            // The flag is set even when no reporter exists, so the event is attempted at most once
            // for the store instance.
            if (!store.limitReported) {
                Monitor monitor = Monitor.InstanceHolder.instance;
                int cver = ConfigManager.ConfigManagerHolder.instance.getCver();
                if (monitor.reporter != null) {
                    monitor.reporter.report(monitor.buildEvent("disk_limit", cver));
                }
            }
            //只上报一次
            store.limitReported = true;
            return;
        }

        // Only mode 0 messages with a null or empty body are discarded; other modes are written
        // even with no body.
        if (msg.header.mode == 0) {
            if (msg.body == null || msg.body.length == 0) {
                //空数据不落盘
                return;
            }
        }

        // When no sink exists for the channel, the message is dropped silently and not counted.
        Sink sink = store.sinks.getSink(msg.header.channel);
        if (sink != null) {
            //开始写入文件
            sink.write(msg);
            if (!"wa".equalsIgnoreCase(msg.header.type)) {
                Monitor.InstanceHolder.instance.counters.sentCount.incrementAndGet();
            }
        }
    }
}
