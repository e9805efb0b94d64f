/*
 * Drops messages at random using the upload sample rate configured for their type, read as a
 * percentage; kept messages are forwarded and dropped ones end here.
 */
package com.efs.sdk.base.i.a;

import com.efs.sdk.base.config.ConfigManager;
import com.efs.sdk.base.config.EfsConfig;
import com.efs.sdk.base.d.Globals;
import com.efs.sdk.base.f.Message;

import java.util.Random;

public final class SampleHandler extends ChainHandler {
    private static final Random random = new Random();

    @Override
    public final void handle(Message msg) {
        ConfigManager config = ConfigManager.ConfigManagerHolder.instance;
        String type = msg.header.type;
        EfsConfig efsConfig;
        double rate;
        //未配置采样率时默认100%
        if (config.config != null && (efsConfig = config.config).uploadSampleConfig.containsKey(type)
                && efsConfig.uploadSampleConfig.get(type) != null) {
            rate = efsConfig.uploadSampleConfig.get(type).doubleValue();
        } else {
            rate = 100.0;
        }
        // nextDouble is in [0,1), so randomNum is in [0,100). With rate 30, a draw of 45.2 is
        // dropped and a draw of 12.7 is kept. A rate of 100 or more keeps everything, and a rate
        // of 0 drops everything except a draw of exactly 0.
        double randomNum = random.nextDouble() * 100.0;
        //随机数超过采样率则丢弃
        boolean sample = randomNum > rate;
        if (sample && Globals.instance.debug) {
            StringBuilder s = new StringBuilder();
            s.append("type is ").append(msg.header.type);
            s.append(", rate is ").append(rate);
            s.append(", random num is ").append(randomNum);
            s.append(", sample : true");
        }
        if (sample) {
            return;
        }
        forward(msg);
    }

}
