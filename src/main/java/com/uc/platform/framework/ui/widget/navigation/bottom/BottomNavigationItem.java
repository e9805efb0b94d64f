package com.uc.platform.framework.ui.widget.navigation.bottom;

/**
 * One tab of BottomNavigationView: its title, its colour and its icon resource.
 */
public class BottomNavigationItem {
    public final String title;
    public final int color;
    public final int imageResource;

    public BottomNavigationItem(String title, int color, int imageResource) {
        this.title = title;
        this.color = color;
        this.imageResource = imageResource;
    }
}
