/*
 * Read-only List view over a String array. size and get read the array directly, while add and set
 * throw UnsupportedOperationException from AbstractList.
 */
package com.uc.platform.framework.controller;

import java.util.AbstractList;

public final class StringArrayList extends AbstractList<String> {

    final String[] values;

    public StringArrayList(String[] strings) {
        values = strings;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public String get(int index) {
        return values[index];
    }
}
