/*
 * Builds and sends one CMS configuration request per fetch call. fetch checks connectivity on the
 * caller's thread. It then moves to a ThreadManager worker, which gathers query parameters from
 * CMSConfigHolder, its CMSConfig and the encrypted utdid into a CmsUrlBuilder, wraps the URL in a
 * NetRequest and runs it on the builder's executor. Results reach the caller through
 * FetchCallbackAdapter, which also reports timing and outcome statistics. The two flags are shared
 * state: networkSkipped records whether the latest call stopped for lack of network, and
 * retryScheduled limits the missing-utdid retry.
 */
package com.uc.sdk.cms.model.request;

import android.os.Build;

import com.uc.sdk.cms.bootstrap.CmsChecker;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.ut.UtdidEncryptor;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.NetworkUtils;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.ThreadManager;

import java.util.Map;

/**
 * 配置请求
 * <p/>
 */
public final class CmsDataFetcher {
    /**
     * Set true when the latest fetch returned early for lack of network, and false once a fetch
     * passes that check; it is public so other code can read the outcome.
     */
    public boolean networkSkipped = false;
    /**
     * Set the first time a fetch finds no encrypted utdid and never cleared in this class, so the
     * delayed retry is queued at most once per fetcher.
     */
    boolean retryScheduled;

    /**
     * 请求一轮最新的配置
     *
     * @param sumInfo  作为 sum_info 参数上传
     * @param callback 回调
     * @see ResultCallback#onSuccess(String)
     */
    public final void fetch(final String sumInfo, final ResultCallback callback) {
        // Offline calls never reach the worker thread or the callback; only the flag and a receive
        // stat of -1 record them.
        if (!NetworkUtils.isNetworkConnected(CmsEnvironment.Holder.INSTANCE.getContext())) {
            Logger.e("request CMSData skip, network not available.");
            networkSkipped = true;
            StatReporter.statReceive("-1");
            return;
        }

        networkSkipped = false;

        ThreadManager.Holder.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                // Each fetch gets a new builder, so params start empty. Its executor is the shared
                // default, which lets duplicate requests from different fetches be detected.
                CmsUrlBuilder cmsUrlBuilder = new CmsUrlBuilder();
                if (cmsUrlBuilder.baseUrl != null) {
                    cmsUrlBuilder.baseUrl = cmsUrlBuilder.baseUrl + "/open-cms";
                }

                if (StringUtils.isNotEmpty(sumInfo)) {
                    cmsUrlBuilder.appendParam("sum_info", sumInfo);
                }

                String enUtdid = UtdidEncryptor.getEncryptedUtdid();
                if (StringUtils.isNotEmpty(enUtdid)) {
                    cmsUrlBuilder.appendParam("utdid", enUtdid);
                } else {
                    Logger.e("enUtdid is invalid");
                    // The request still goes out without utdid. The retry posts message 1 to
                    // CmsChecker's handler with a 5 s delay, and removing any pending message 1
                    // first keeps only one queued.
                    if (!retryScheduled) {
                        retryScheduled = true;
                        // 5s 后重试一次
                        Logger.d("wait 5s retry fetch data.");
                        CmsChecker checker = CmsChecker.Holder.INSTANCE;
                        checker.getHandler().removeMessages(1);
                        checker.getHandler().sendMessageDelayed(
                                checker.checkHandler.obtainMessage(1), 5 * 1000);
                    }
                }

                // Build.BRAND, Build.MODEL, prd and pfid are appended without checks, unlike the
                // optional fields below, which are added only when non-empty.
                cmsUrlBuilder.appendParam("fr", "android")
                        .appendParam("brand", Build.BRAND)
                        .appendParam("model", Build.MODEL)
                        .appendParam("pro_ver", "1")
                        .appendParam("prd", CMSConfigHolder.INSTANCE.prd)
                        .appendParam("pfid", CMSConfigHolder.INSTANCE.pfid);

                String ver = CMSConfigHolder.INSTANCE.appVersion;
                if (StringUtils.isNotEmpty(ver)) {
                    cmsUrlBuilder.appendParam("ver", ver);
                }

                String sver = CMSConfigHolder.INSTANCE.appSubVersion;
                if (StringUtils.isNotEmpty(sver)) {
                    cmsUrlBuilder.appendParam("sver", sver);
                }

                CMSConfig cmsConfig = CMSConfigHolder.INSTANCE.getConfig();
                String uid = cmsConfig.getUserId();
                if (StringUtils.isNotEmpty(uid)) {
                    cmsUrlBuilder.appendParam("uid", uid);
                }

                String prov = cmsConfig.getProv();
                if (StringUtils.isNotEmpty(prov)) {
                    cmsUrlBuilder.appendParam("prov", prov);
                }

                String city = cmsConfig.getCity();
                if (StringUtils.isNotEmpty(city)) {
                    cmsUrlBuilder.appendParam("city", city);
                }

                String ip = cmsConfig.getIp();
                if (StringUtils.isNotEmpty(ip)) {
                    cmsUrlBuilder.appendParam("ip", ip);
                }

                String isp = cmsConfig.getIsp();
                if (StringUtils.isNotEmpty(isp)) {
                    cmsUrlBuilder.appendParam("isp", isp);
                }

                String bid = cmsConfig.getBid();
                if (StringUtils.isNotEmpty(bid)) {
                    cmsUrlBuilder.appendParam("bid", bid);
                }


                String ch = cmsConfig.getChannel();
                if (StringUtils.isNotEmpty(ch)) {
                    cmsUrlBuilder.appendParam("ch", ch);
                }


                String netType = cmsConfig.getNetType();
                if (StringUtils.isNotEmpty(netType)) {
                    cmsUrlBuilder.appendParam("net_type", netType);
                }

                String rom = cmsConfig.getRom();
                if (StringUtils.isNotEmpty(rom)) {
                    cmsUrlBuilder.appendParam("rom", rom);
                }

                // Extra info goes last, so a key that repeats a built-in name appears twice in the
                // query.
                appendExtraInfo(cmsUrlBuilder, cmsConfig);

                final long startTime = System.currentTimeMillis();
                // NetRequest equality is by tag alone, so this fixed tag makes HttpRequestExecutor
                // drop a fetch while an earlier one is still running.
                cmsUrlBuilder.tag = "request_cms_tag";
                String url = cmsUrlBuilder.baseUrl;
                // Parameters always start with '&' from appendParam, so the first one is stripped
                // after '?'. For example, base .../open-cms with params &fr=android&brand=X
                // becomes .../open-cms?fr=android&brand=X. Any spaces still present, such as in
                // keys, which are not encoded, become %20.
                if (!cmsUrlBuilder.baseUrl.endsWith("?")) {
                    url = cmsUrlBuilder.baseUrl + "?";
                }
                if (cmsUrlBuilder.params != null) {
                    String query = cmsUrlBuilder.params.toString();
                    url = (url + (query.startsWith("&") ? query.substring(1) : query)).replace(" ", "%20");
                    Logger.d("<-url->" + url);
                }
                NetRequest request = new NetRequest(url, cmsUrlBuilder.executor, cmsUrlBuilder.tag);
                request.callbacks.add(new FetchCallbackAdapter(CmsDataFetcher.this, startTime,
                        callback));
                // The default executor runs the HTTP call synchronously, so this worker thread
                // blocks here until the callbacks have run.
                request.executor.execute(request);
            }
        });
    }

    /**
     * Adds each extra-info entry whose key and value are both non-empty; a null or empty map adds
     * nothing. Keys are appended as given, while appendParam URL-encodes the values.
     */
    static void appendExtraInfo(CmsUrlBuilder cmsUrlBuilder, CMSConfig cmsConfig) {
        Map<String, String> extraHeader = cmsConfig.getExtraInfo();
        if (extraHeader == null || extraHeader.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : extraHeader.entrySet()) {
            if (entry == null) continue;
            String k = entry.getKey();
            String v = entry.getValue();
            if (StringUtils.isNotEmpty(k) &&
                    StringUtils.isNotEmpty(v)) {
                cmsUrlBuilder.appendParam(k, v);
            }
        }
    }
}
