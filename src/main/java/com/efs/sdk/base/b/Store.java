package com.efs.sdk.base.b;

/** The disk store: one Sink per channel (0 and 1 share the ready dir). */
public final class Store {
    public static final class Sinks {
        private final Sink sink = new Sink();

        public Sink getSink(int channel) {
            return channel == 0 || channel == 1 ? sink : null;
        }
    }

    public static final class Holder {
        public static final Store instance = new Store();
    }

    public boolean limitReported;
    public final Sinks sinks = new Sinks();
}
