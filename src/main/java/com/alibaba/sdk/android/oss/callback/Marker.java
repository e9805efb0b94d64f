/*
 * Declares an empty generic marker interface; TaskContext keeps one in a public field.
 */
package com.alibaba.sdk.android.oss.callback;

public interface Marker<T> {

}
