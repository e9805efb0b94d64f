/*
 * Holds the drawable resource id of one guide page, which the adapter loads with Glide.
 */
package com.uc.platform.sample.base.userguide;

public final class UserGuideItem {
    int drawableRes;

    public UserGuideItem(int i) {
        this.drawableRes = i;
    }
}
