/*
 * Adapts the platform's HttpHeader list to the Headers interface by wrapping each entry in a
 * HeaderImpl. The list is kept in a package-visible field so RequestSpecImpl can append to it
 * directly, while ResponseSpecImpl builds one from response headers.
 */
package com.alibaba.sdk.android.oss.http.impl;

import com.alibaba.sdk.android.oss.http.Headers;
import com.uc.platform.base.service.net.HttpHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Header列表的包装
 */
public final class HeadersImpl implements Headers {

    /**
     * Insertion order is kept and duplicates are allowed, so index-based lookups follow the order
     * headers were added.
     */
    List<Headers.Header> entries = new ArrayList<>();

    HeadersImpl() {
    }

    /**
     * A null list yields an empty header set instead of failing.
     */
    HeadersImpl(List<HttpHeader> httpHeaders) {
        if (httpHeaders != null) {
            for (HttpHeader header : httpHeaders) {
                entries.add(new HeaderImpl(header));
            }
        }
    }

    @Override
    public final String name(int i) {
        // An index at or beyond size returns null rather than throwing.
        return i < this.size() ? this.entries.get(i).name() : null;
    }

    @Override
    public final String valueAt(int i) {
        return i < this.size() ? this.entries.get(i).value() : null;
    }

    @Override
    public final int size() {
        return this.entries != null ? this.entries.size() : 0;
    }

    @Override
    public final List<Header> entries() {
        return this.entries;
    }

    /**
     * Header 的包装
     */
    public static final class HeaderImpl implements Header {

        private HttpHeader header;

        HeaderImpl(HttpHeader header) {
            this.header = header;
        }

        /**
         * Builds a new platform header, used when a request adds its own headers.
         */
        HeaderImpl(String name, String value) {
            header = new HttpHeader(name, value);
        }

        @Override
        public final String name() {
            return header.getName();
        }

        @Override
        public final String value() {
            return header.getValue();
        }

    }
}
