/*
 * Holds a permission name plus its part after the last dot, or the whole name if it has no dot.
 */
package com.uc.platform.sample.base.permission;

public final class PermissionItem {
    public String mName;

    private String simpleName;

    public PermissionItem(String name) {
        this.mName = name;
        simpleName = name.substring(name.lastIndexOf(".") + 1);
    }
}
