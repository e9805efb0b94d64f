/*
 * Sets a flow-control result on bypass-policy messages and then forwards every message; other
 * messages pass through unchanged.
 */
package com.efs.sdk.base.i.a;

import com.efs.sdk.base.e.FlowController;
import com.efs.sdk.base.e.LimitRules;
import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.g.Monitor;
import com.efs.sdk.base.k.c.FlowResult;

public final class FlowLimitHandler extends ChainHandler {

    @Override
    public final void handle(Message message) {
        // Only bypass messages are evaluated; all others keep whatever policy.result they already
        // had.
        if (!message.policy.bypass) {
            //不需要流控的消息直接转发
            forward(message);
            return;
        }

        FlowController flowController = FlowController.InstanceHolder.instance;
        FlowResult result;
        // A limited message that the type rules reject gets a result whose data is "flow_limit"
        // and the strategy is not consulted; every other bypass message is evaluated by the
        // controller's strategy.
        if (message.policy.limited
                && !LimitRules.Holder.instance.allow(message.header.type, message.sampleKey())) {
            result = new FlowResult();
            result.data = "flow_limit";
        } else {
            Monitor.InstanceHolder.instance.flowStats.beginWindow();
            Monitor.InstanceHolder.instance.flowStats.endWindow();
            result = flowController.strategy.evaluate(message, false);
        }
        message.policy.result = result;

        forward(message);
    }
}
