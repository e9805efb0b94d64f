package com.efs.sdk.base.f;

import com.efs.sdk.base.k.c.FlowResult;

import java.io.File;

/**
 * One report: a header (type, tag, seq, channel, mode, level, net type), a body or a file, and the policy the
 * pipeline follows (bypass = sent at once through the flow controller; limited = subject to LimitRules).
 */
public final class Message {
    public static final class Header {
        public String type;
        public String tag = "";
        public int seq;
        public int channel;
        public int mode;
        public byte level;
        public String netType = "all";
    }

    public static final class Policy {
        public boolean bypass;
        public boolean limited = true;
        public FlowResult result;
    }

    public final Header header = new Header();
    public final Policy policy = new Policy();
    public byte[] body;
    public File file;
    public String encoding = "none";
    public int encryptType;

    public Message(String type, byte level) {
        header.type = type;
        header.level = level;
    }

    public void setMode(int mode) {
        header.mode = mode;
    }

    public void setNetType(String netType) {
        header.netType = netType;
    }

    public void setSeq(int seq) {
        header.seq = seq;
    }

    /** Sends the message at once through the flow controller instead of storing it. */
    public void markImmediate() {
        policy.bypass = true;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    /** A message without a body (a file report) is sent as it is. */
    public boolean isPlain() {
        return body == null;
    }

    public boolean isImmediate() {
        return policy.bypass;
    }

    public String sampleKey() {
        return header.type + "_" + header.tag;
    }
}
