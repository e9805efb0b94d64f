/*
 * Supplies a comparator that sorts BooterTasks by ascending priority, so priority 1 comes before
 * priority 5.
 */
package com.uc.platform.sample.base.booter;

import java.util.Comparator;

public final class TaskOrder {
    static Comparator<BooterTask> sTaskComparator = new Comparator<BooterTask>() {
        @Override
        public final int compare(BooterTask first, BooterTask second) {
            return first.priority - second.priority;
        }
    };
}
