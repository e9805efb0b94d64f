package com.alibaba.sdk.android.oss.http;

import java.util.List;

/**
 * Header 列表
 */
public interface Headers {

    /**
     * 获取指定序号的Header的名字
     *
     * @param index 指定Header的序号
     * @return 指定序号的Header的名字
     */
    String name(int index);

    /**
     * 获取指定序号的Header的值
     *
     * @param index 指定Header的序号
     * @return 指定序号的Header的值
     */
    String valueAt(int index);

    /**
     * 获取Header的个数
     *
     * @return Header的个数
     */
    int size();

    /**
     * Returns all headers in the same order that name(int) and valueAt(int) index them.
     */
    List<Header> entries();

    /**
     * Header 接口
     */
    interface Header {
        /**
         * 获取Header的名字
         *
         * @return Header的名字
         */
        public String name();

        /**
         * 获取Header的值
         *
         * @return Header的值
         */
        public String value();

    }
}
