/*
 * Ordered header list whose names match case-insensitively. Setting an existing name replaces its
 * value in place, keeping the first spelling and position, and new names are appended.
 */
package com.uc.base.net.unet;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public final class Headers {
    @NonNull
    private List<Header> mHeaders = new LinkedList<>();

    /**
     * Empty or null keys are ignored, and a null value is stored as empty. Example:
     * setHeader("Accept", "a") then setHeader("accept", "b") leaves one entry, Accept with value
     * b.
     */
    public final void setHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            value = "";
        }

        Header formerHeader = null;
        if (!TextUtils.isEmpty(key)) {
            for (Header header : mHeaders) {
                // key不区分大小写比较
                if (header.name.equalsIgnoreCase(key)) {
                    formerHeader = header;
                    break;
                }
            }
        }

        if (formerHeader != null) {
            formerHeader.value = value;
            return;
        }

        Header newHeader = new Header(key, value);
        mHeaders.add(newHeader);
    }

    public final void forEach(HeaderVisitor visitor) {
        for (Header header : mHeaders) {
            visitor.header(header.name, header.value);
        }
    }

    @NonNull
    @Override
    public final String toString() {
        // Output starts with a CRLF line, then one "name: value" line per header, so that entry
        // prints as CRLF, "Accept: b", CRLF.
        StringBuilder stringBuilder = new StringBuilder();
        // 首行添加换行
        stringBuilder.append("\r\n");
        for (Header header : mHeaders) {
            stringBuilder.append(header.name)
                    .append(": ")
                    .append(header.value)
                    .append("\r\n");
        }
        return stringBuilder.toString();
    }

    public interface HeaderVisitor {
        void header(String key, String value);
    }
}
