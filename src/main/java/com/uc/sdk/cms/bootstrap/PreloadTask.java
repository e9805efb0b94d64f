/*
 * Runs the one-time startup sequence unless the notifier is already initialized. It resets the
 * stored update summary if the CMS environment changed, preloads the cache, runs the first diff
 * check, then initializes A/B testing.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.SpUtils;

public final class PreloadTask implements Runnable {
    final CmsNotifier notifier;

    public PreloadTask(CmsNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        if (!notifier.initialized) {
            long initStartTime = System.currentTimeMillis();
            int lastCmsEvent = SpUtils.getInt("cms_pref",
                    "last_cms_evn", 0);
            int currentCMSEvn = CMSConfigHolder.INSTANCE.env;
            // Only an environment change clears last_updated_suminfo; the new environment is
            // stored so that the next run compares against it.
            if (lastCmsEvent != currentCMSEvn) {
                SpUtils.putString("cms_pref",
                        "last_updated_suminfo", "");
                SpUtils.putInt("cms_pref",
                        "last_cms_evn", currentCMSEvn);
            }
            //1.预加载
            CmsDataCache.Holder.INSTANCE.preloadAllCMSDataItems();
            //2.检测首次更新
            notifier.dataProvider.checkUpdateDiff();

            //3.初始化abtest
            ABTestHelper aBTestHelper = ABTestHelper.getInstance();
            aBTestHelper.initABTest();
            long cost = System.currentTimeMillis() - initStartTime;
            Logger.d("init cost:" + cost);
            StatReporter.SingletonHolder.instance.statCost("init", cost);
            // Set last, so scheduleRefresh keeps using its 3000 ms delay until the whole sequence
            // has finished.
            notifier.initialized = true;

        }
    }
}
