/*
 * Runnable that hands one message to a pipeline's chain, so processing happens on whichever thread
 * runs the task.
 */
package com.efs.sdk.base.i;

import com.efs.sdk.base.f.Message;

//数据处理流水线任务，把消息交给流水线的责任链处理
public final class PipelineTask implements Runnable {
    final Pipeline pipeline;
    final Message message;

    public PipelineTask(Pipeline p, Message msg) {
        this.pipeline = p;
        this.message = msg;
    }

    @Override
    public final void run() {
        // The chain is read when the task runs, not when it is created.
        pipeline.chain.process(message);
    }
}
