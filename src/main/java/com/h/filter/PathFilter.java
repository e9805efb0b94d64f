/*
 * Decides for each path name whether it is accepted; FilterConfig holds one.
 */
package com.h.filter;

public interface PathFilter {
    boolean accept(String pathname);
}
