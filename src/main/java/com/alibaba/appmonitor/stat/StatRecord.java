package com.alibaba.appmonitor.stat;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.TableName;

import java.util.ArrayList;

/**
 * Statistics stored in db.
 */
@TableName(value = "ap_stat")
public final class StatRecord extends PlayerCore {
    /**
     * Record whether need to report detail or not;
     */
    @Column(value = "detail")
    public int detail;

    /**
     * Only the value 1 means detail is wanted; 0 or any other stored value reads as not set.
     */
    private boolean isDetailSet() {
        return (detail == 1 ? true : false);
    }

    /**
     * Walks down the children named by the given values, consuming them from the list.
     *
     * @return need detail report or not;
     */
    public final boolean checkPath(ArrayList<String> dimensionValues) {
        StatRecord statRecord = this;
        while (dimensionValues.size() != 0) {
            String currentValue = dimensionValues.remove(0);
            if (statRecord.hasChild(currentValue)) {
                statRecord = (StatRecord)statRecord.getChild(currentValue);
                continue;
            }

            // The first value with no matching child ends the walk: the values after it stay in
            // the list and the deepest matched node decides.
            return statRecord.isDetailSet();
        }

        return statRecord.isDetailSet();
    }
}
