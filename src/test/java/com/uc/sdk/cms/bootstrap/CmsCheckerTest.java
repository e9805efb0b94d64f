/*
 * Checks that CmsChecker's expiry queue holds one timer per resource code, and that adding a code
 * again replaces its times.
 */
package com.uc.sdk.cms.bootstrap;

import static org.junit.Assert.assertEquals;

import com.uc.sdk.cms.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmsCheckerTest {

    @Test
    public void timerAddedAgainForTheSameResCodeTakesTheNewTimes() {
        CmsChecker checker = CmsChecker.Holder.INSTANCE;
        long now = TimeUtils.currentTimeSeconds();
        checker.addExpiredTimer("cms_test_res", now - 10, now + 3600);
        // The same code is added again with its end moved from now+3600 to now+60, and the queue
        // must overwrite the entry rather than add a second one.
        checker.addExpiredTimer("cms_test_res", now - 10, now + 60);
        assertEquals(1, checker.expiredQueue.size());
        assertEquals(now + 60, checker.expiredQueue.first().endTime);
    }
}
