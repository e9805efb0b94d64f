package com.uc.platform.framework.ui.widget.navigation.bottom;

/**
 * Told the index of the bottom navigation item the user tapped.
 */
public interface OnBottomNavigationItemClickListener {
    void onItemClick(int index);
}
