/*
 * Holds activation settings on top of SDKConfig: whether multi-segment matching is requested, off
 * by default, and the back button's foreground and background colours.
 */
package com.uc.channelsdk.activation.export;

import com.uc.channelsdk.base.export.SDKConfig;

/** The activation SDK's settings: multi-segment matching and the back button's colours. */
public class ActivationConfig extends SDKConfig {
    private boolean requestMultiSegment;
    /**
     * Colours are ARGB ints: foreground opaque white, background dark grey with alpha 0xCC, about
     * 80% opaque.
     */
    private int backBtnFgColor = 0xFFFFFFFF;
    private int backBtnBgColor = 0xCC333333;

    public ActivationConfig(String appKey) {
        super(appKey);
    }

    public boolean isRequestMultiSegment() {
        return requestMultiSegment;
    }

    public void setRequestMultiSegment(boolean requestMultiSegment) {
        this.requestMultiSegment = requestMultiSegment;
    }

    public int getBackBtnFgColor() {
        return backBtnFgColor;
    }

    public void setBackBtnFgColor(int color) {
        backBtnFgColor = color;
    }

    public int getBackBtnBgColor() {
        return backBtnBgColor;
    }

    public void setBackBtnBgColor(int color) {
        backBtnBgColor = color;
    }
}
