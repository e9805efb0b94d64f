/*
 * Holds one shared SplashManager, created on first use of Holder, that keeps splash sources keyed
 * by string in a ConcurrentHashMap. It also offers a comparator that ranks those sources by
 * priority.
 */
package com.uc.platform.sample.base.splash.manager;

import com.uc.platform.sample.base.splash.model.SplashDataModel;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public final class SplashManager {

    /**
     * Sorts ascending, so lower priority numbers come first and equal priorities compare as 0.
     * Being an inner class, it needs a SplashManager instance to construct.
     */
    public final class PriorityComparator implements Comparator {

        public PriorityComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            Prioritized left = (Prioritized) lhs;
            Prioritized right = (Prioritized) rhs;
            return left.getPriority() < right.getPriority() ? -1
                    : (left.getPriority() > right.getPriority() ? 1 : 0);
        }
    }

    public ConcurrentHashMap<String, Prioritized> sources = new ConcurrentHashMap<>();
    public SplashDataModel loader;

    private SplashManager() {
    }

    public static final class Holder {
        public static final SplashManager INSTANCE = new SplashManager();
    }
}
