package com.uc.sdk.cms.model;

import com.uc.sdk.cms.bootstrap.ImagePackLoader;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;
import com.uc.sdk.cms.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * CMS Item 选择器，用于在多个候选 Item 中按优先级选出当前可用的最佳 Item。
 */
public final class CMSItemSelector {

    /**
     * 从候选列表中选出优先级最高且当前可用的 {@link CMSDataItem}。
     *
     * @param resCode 资位
     * @param items   候选 Item 列表
     * @return 优先级最高且当前可用的 Item，无可用 Item 时返回 null
     */
    public static CMSDataItem pickBestItem(String resCode, List<CMSDataItem> items) {
        // Null and empty lists both yield null without sorting.
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Copy first, because sortByPriority sorts in place and the caller's list must keep its
        // order.
        List<CMSDataItem> sortedItems = new ArrayList<>(items);
        sortByPriority(resCode, sortedItems);
        for (CMSDataItem item : sortedItems) {
            if (isUsable(resCode, item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 判断一个 {@link CMSDataItem} 是否当前可用。
     * <p>
     * 可用条件：是有效 Item；或（无图片包或图片包资源已就绪）且在时间窗口内。
     *
     * @param resCode 资位
     * @param item    待判断的 Item
     * @return true 表示当前可用
     */
    public static boolean isUsable(String resCode, CMSDataItem item) {
        // An empty resCode makes every item unusable, since image-pack readiness is keyed by
        // resCode.
        if (StringUtils.isEmpty(resCode) || item == null) {
            return false;
        }
        // A valid item returns before the image-pack check, so it counts as usable even while its
        // pack is not ready.
        boolean isUsable = isValidItem(item);
        if (isUsable) {
            return true;
        }
        // This path is reached only by items that failed isValidItem, such as ones with nested
        // items or no dataId.
        if (hasImagePack(item) && !ImagePackLoader.ImagePackLoaderHolder.INSTANCE.isResourceReady(resCode, item)) {
            Logger.d("The MultiCMSData resource not ready: " + resCode);
            return false;
        }
        return isInTimeWindow(item);
    }

    /**
     * 判断 Item 的在线时间是否在当前时间窗口内。<br>
     * 定时数据（dataType=2）：验证 startTime \ endTime；其他数据：返回 true
     *
     * @param item 待判断的 Item
     * @return true 表示在时间窗口内
     */
    public static boolean isInTimeWindow(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        // Only timed items ("2") have a window; all other types are always inside it.
        if (StringUtils.equals(item.dataType, "2")) {
            try {
                // Times are in seconds, and the window is half-open: with start=100 and end=200,
                // now=100 is inside and now=200 is outside.
                long now = TimeUtils.currentTimeSeconds();
                long startTime = Long.parseLong(item.startTime);
                long endTime = Long.parseLong(item.endTime);
                return now >= startTime && now < endTime;
            } catch (Throwable t) {
                Logger.e(t);
            }
            return false;
        }
        return true;
    }

    /**
     * 是否是有效 CMS Item
     *
     * @param item 待判断的 Item
     * @return true 表示是有效 CMS Item
     */
    public static boolean isValidItem(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        // An item with nested items is never valid, whatever its dataId or times.
        if (item.items != null && !item.items.isEmpty()) {
            return false;
        }
        return StringUtils.isNotEmpty(item.dataId) && isInTimeWindow(item);
    }

    /**
     * 判断 Item 是否包含图片包
     *
     * @param item 待判断的 Item
     * @return true 表示包含图片包
     */
    public static boolean hasImagePack(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        return StringUtils.isNotEmpty(item.imgPack);
    }

    /**
     * 从候选列表中选出优先级最高的普通型 {@link CMSDataItem}（dataType=1）。
     *
     * @param resCode 资位
     * @param items   候选 Item 列表
     * @return 优先级最高且当前可用的 Item，无可用 Item 时返回 null
     */
    public static CMSDataItem pickFirstNormal(String resCode, List<CMSDataItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<CMSDataItem> sortedItems = new ArrayList<>(items);
        sortByPriority(resCode, sortedItems);
        for (CMSDataItem item : sortedItems) {
            if (isNormalType(item) && isUsable(resCode, item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 判断 Item 是否为普通型
     *
     * @param item 待判断的 Item
     * @return true 表示 dataType=1（普通）
     */
    private static boolean isNormalType(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        return StringUtils.equals(item.dataType, "1");
    }

    /**
     * 判断 Item 是否为定时型
     *
     * @param item 待判断的 Item
     * @return true 表示 dataType=2（定时）
     */
    public static boolean isTimedType(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        return StringUtils.equals(item.dataType, "2");
    }

    /**
     * 判断定时型 Item 是否已过期（当前时间 >= endTime）
     *
     * @param item 待判断的 Item
     * @return true 表示已过期
     */
    public static boolean isExpired(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        if (isTimedType(item)) {
            try {
                long endTime = Long.parseLong(item.endTime);
                long now = TimeUtils.currentTimeSeconds();
                // An endTime of 0 or less is never treated as expired; with endTime=500, now=500
                // already counts as expired.
                return endTime > 0 && endTime <= now;
            } catch (Throwable t) {
                Logger.e(t);
            }
        }
        return false;
    }

    /**
     * 过滤掉已过期的定时型 Item
     *
     * @param items 原始 Item 列表
     * @return 过滤后的列表；原始列表为 null 或空时原样返回
     */
    public static List<CMSDataItem> filterExpired(List<CMSDataItem> items) {
        if (items == null || items.isEmpty()) {
            // The same instance is returned for null or empty input; otherwise a new list without
            // null entries is returned.
            return items;
        }
        List<CMSDataItem> result = new ArrayList<>();
        for (CMSDataItem item : items) {
            if (item != null && !isExpired(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 判断 Item 是否包含测试信息
     */
    public static boolean hasTestInfo(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        // Both testId and testDataId must be non-empty.
        return StringUtils.isNotEmpty(item.testId) && StringUtils.isNotEmpty(item.testDataId);
    }

    /**
     * 对 Item 列表按可用状态和优先级排序：
     * 1. 可用的 Item 靠前，不可用的 Item 靠后
     * 2. 同为可用时：定时型优先于非定时型
     * 3. 同为定时型时：优先级数值越小越优先
     *
     * @param resCode 资位，传递 isUsable 判断时的数据
     * @param items   待排序的 Item 列表（直接原地排序）
     */
    public static void sortByPriority(String resCode, List<CMSDataItem> items) {
        // items must not be null; the list is sorted in place.
        if (items.isEmpty()) {
            return;
        }
        Collections.sort(items, new CMSItemSelector.ItemPriorityComparator(resCode));
    }

    /**
     * isUsable runs on every comparison, so each sort step may query ImagePackLoader and the
     * clock.
     */
    static final class ItemPriorityComparator implements Comparator<CMSDataItem> {
        private final String resCode;

        ItemPriorityComparator(String resCode) {
            this.resCode = resCode;
        }

        @Override
        public int compare(CMSDataItem o1, CMSDataItem o2) {
            // 第一优先级：可用状态（可用优先于不可用）
            boolean o1Usable = isUsable(this.resCode, o1);
            boolean o2Usable = isUsable(this.resCode, o2);
            if (!o1Usable && !o2Usable) {
                return 0;
            }
            if (!o1Usable) {
                return 1;
            }
            if (!o2Usable) {
                return -1;
            }
            // 第二优先级（两者均可用时）：类型
            boolean o1Timed = StringUtils.equals(o1.dataType, "2");
            boolean o2Timed = StringUtils.equals(o2.dataType, "2");
            // Priorities are compared as integers, so a smaller number sorts first: "1" comes
            // before "3".
            if (o1Timed && o2Timed) {
                int o1Prio;
                int o2Prio;
                // 都是定时型：优先级数值越小越优先
                try {
                    o1Prio = Integer.parseInt(o1.priority);
                    o2Prio = Integer.parseInt(o2.priority);
                } catch (Throwable t) {
                    Logger.w(t);
                    // If either priority fails to parse, the pair is treated as equal.
                    return 0;
                }
                return o1Prio - o2Prio;
            } else if (o1Timed) {
                return -1;
            } else if (o2Timed) {
                return 1;
            } else {
                return 0;
            }
        }

    }

}
