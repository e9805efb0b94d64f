// Stand-in for the Apollo media SDK's com.uc.apollo.media.base.Statistic: a list of outputters that player statistics are written to.
package com.uc.apollo.media.base;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Statistic {
    private static final CopyOnWriteArrayList<Outputter> outputters = new CopyOnWriteArrayList<>();

    public interface Outputter {
        void write(int what, Map<String, String> values);
    }

    public static void addOutputter(Outputter outputter) {
        outputters.addIfAbsent(outputter);
    }

    public static void removeOutputter(Outputter outputter) {
        outputters.remove(outputter);
    }

    static void write(int what, Map<String, String> values) {
        for (Outputter outputter : outputters) {
            outputter.write(what, values);
        }
    }
}
