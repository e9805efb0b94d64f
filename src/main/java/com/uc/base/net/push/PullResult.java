/*
 * Result of one pull call: the queue and channel pulled, the messages kept, the highest sequence
 * seen and whether the server has more.
 */
package com.uc.base.net.push;

import java.util.ArrayList;

final class PullResult {
    String queueId;
    ArrayList<PullMessage> messages = new ArrayList<>();
    String channelId;
    long seq;
    boolean hasMore;

    static final class PullMessage {
        long seq;
        String content;

        PullMessage(long seq, String content) {
            this.seq = seq;
            this.content = content;
        }
    }
}
