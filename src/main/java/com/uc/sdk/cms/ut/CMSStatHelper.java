package com.uc.sdk.cms.ut;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.HashMap;

/**
 * 统计辅助类
 *
 */
public class CMSStatHelper {

    /**
     * 曝光
     * @param sourceName 运营位key
     * @param data bizData
     * @param specifyKV 统计设置上下文！
     */
    public static void statDisplay(@NonNull String sourceName, @NonNull CMSData data, HashMap<String, String> specifyKV) {
        // Nothing is reported when sourceName is empty or data is null; StatReporter checks both.
        StatReporter.SingletonHolder.instance.statDisplay(sourceName, data, specifyKV);
    }

    /**
     * 点击
     *
     * @param sourceName 运营位key
     * @param data       bizData
     * @param specifyKV 统计设置上下文
     */
    public static void statClick(@NonNull String sourceName, @NonNull CMSData data, HashMap<String, String> specifyKV) {
        StatReporter.SingletonHolder.instance.statClick(sourceName, data, specifyKV);

    }

    /**
     * 关闭按钮
     *
     * @param sourceName 运营位key
     * @param data       bizData
     * @param specifyKV 统计设置上下文
     */
    public static void statClose(@NonNull String sourceName, @NonNull CMSData data, HashMap<String, String> specifyKV) {
        StatReporter.SingletonHolder.instance.statClose(sourceName, data, specifyKV);
    }

    /**
     * 曝光
     * @param sourceName 运营位key
     * @param specifyKV 统计设置上下文
     */
    public static void statDisplay(@NonNull String sourceName, HashMap<String, String> specifyKV) {
        // Uses the config currently held for this source. If the lookup gives null, no event is
        // sent.
        CMSData bizData = CMSService.getInstance().getDataConfig(sourceName, BaseCMSBizData.class);
        StatReporter.SingletonHolder.instance.statDisplay(sourceName, bizData, specifyKV);
    }

    /**
     * 点击
     * @param sourceName 运营位key
     * @param specifyKV 统计设置上下文
     */
    public static void statClick(@NonNull String sourceName, HashMap<String, String> specifyKV) {
        CMSData bizData = CMSService.getInstance().getDataConfig(sourceName, BaseCMSBizData.class);
        StatReporter.SingletonHolder.instance.statClick(sourceName, bizData, specifyKV);
    }

    /**
     * 关闭按钮
     * @param sourceName 运营位key
     * @param specifyKV 统计设置上下文
     */
    public static void statClose(@NonNull String sourceName, HashMap<String, String> specifyKV) {
        CMSData bizData = CMSService.getInstance().getDataConfig(sourceName, BaseCMSBizData.class);
        StatReporter.SingletonHolder.instance.statClose(sourceName, bizData, specifyKV);
    }




    /**
     * 初始化统计参数
     *
     * @param monitor 运行时信息采集
     */
    public void initRuntimeMonitor(RuntimeMonitor monitor) {
        // Instance method, but it writes the shared reporter, so every later stat map in the
        // process uses this monitor. It is queried on each map build.
        StatReporter.SingletonHolder.instance.runtimeMonitor = monitor;
    }

    /**
     * 调试统计开关
     *
     * @param enable 开启后上报耗时统计
     */
    public void enableDebugStat(boolean enable) {
        // Gates only StatReporter.statCost; display, click and close stats are sent regardless.
        StatReporter.SingletonHolder.instance.debugEnabled = enable;
    }

    /**
     * 工具类，直接传入payload,可以提前记录一些信息，在即将触发的时刻发送
     * @param payload 业务对象
     * @param customKV 根据自身情况决定，上层想添加的统计字段
     */
    public static void statDisplay(@NonNull StatPayload payload, HashMap<String, String> customKV) {
        StatReporter reporter = StatReporter.SingletonHolder.instance;
        if (payload != null) {
            // customKV is filled in place and returned, so the caller's map gains the CMS and
            // runtime keys. Unlike the sourceName overloads, the payload is sent without any
            // source check.
            StatReporter.reportStat("mainclient", "cms_display", reporter.buildStatMap(payload, customKV));
        }

    }

    /**
     * 工具类，直接传入payload,可以提前记录一些信息，在即将触发的时刻发送
     * @param payload 业务对象
     * @param customKV 根据自身情况决定，上层想添加的统计字段
     */
    public static void statClick(@NonNull StatPayload payload, HashMap<String, String> customKV) {
        StatReporter reporter = StatReporter.SingletonHolder.instance;
        if (payload != null) {
            StatReporter.reportStat("mainclient", "cms_click", reporter.buildStatMap(payload, customKV));
        }
    }

    /**
     * 工具类，直接传入payload,可以提前记录一些信息，在即将触发的时刻发送
     * @param payload 业务对象
     * @param customKV 根据自身情况决定，上层想添加的统计字段
     */
    public static void statClose(@NonNull StatPayload payload, HashMap<String, String> customKV) {
        StatReporter reporter = StatReporter.SingletonHolder.instance;
        if (payload != null) {
            StatReporter.reportStat("mainclient", "cms_close", reporter.buildStatMap(payload, customKV));
        }
    }


    /**
     * 统计接入参数，已经约定key来实现
     */
    public interface RuntimeMonitor {
        /**
         * 采集运行时的数据，比如APP VERSION等
         *
         * @return 返回值map中key和value都非空才会上报
         */
        HashMap<String, String> getRuntimeInfo();
    }
}
