/*
 * Each items.add discards and re-creates every tab view, while the style setters and selectItem
 * only restyle the existing ones through updateTabs. Flags read only while building, such as
 * useTitle, must therefore be set before items are added.
 */
package com.uc.platform.framework.ui.widget.navigation.bottom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per item in {@link #items}; the selected tab shows its title in the active
 * size and colour. A tap selects the tab and tells the click listener its index.
 */
public class BottomNavigationView extends LinearLayout {

    /**
     * Index of the tab selected last, shared by the whole app.
     */
    public static int currentPosition = 0;

    /**
     * Read only when tabs are built, so a later change shows only after the next items.add.
     */
    public boolean useTitle = true;
    /**
     * When true the bar takes the selected item's colour as its background.
     */
    public boolean colored = false;
    /**
     * Only add(item) is overridden to rebuild; remove, set or add(index, item) change the list
     * without touching the tab views.
     */
    public final List<BottomNavigationItem> items = new ArrayList<BottomNavigationItem>() {
        @Override
        public boolean add(BottomNavigationItem item) {
            boolean added = super.add(item);
            rebuild();
            return added;
        }
    };

    /**
     * Applied with COMPLEX_UNIT_PX, so these sizes are pixels, not sp.
     */
    private float textActiveSize = 14f;
    private float textInactiveSize = 12f;
    private int itemActiveColor = Color.BLACK;
    private int itemInactiveColor = Color.GRAY;
    /**
     * Index into items of the highlighted tab; only selectItem changes it, and only to a valid
     * index.
     */
    private int selected = 0;
    private OnBottomNavigationItemClickListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextActiveSize(float size) {
        textActiveSize = size;
        updateTabs();
    }

    public void setTextInactiveSize(float size) {
        textInactiveSize = size;
        updateTabs();
    }

    /**
     * Despite the name, this only sets the active text colour; the background still follows
     * colored.
     */
    public void setItemActiveColorWithoutColoredBackground(int color) {
        itemActiveColor = color;
        updateTabs();
    }

    public void setOnBottomNavigationItemClickListener(OnBottomNavigationItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selected;
    }

    public void selectItem(int index) {
        // Out-of-range indices, including every index while items is empty, are ignored and leave
        // the selection unchanged.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selected = index;
        updateTabs();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click listener keeps its own tab's index.
            final int index = i;
            BottomNavigationItem item = items.get(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            if (useTitle) {
                tab.setText(item.title);
            }
            if (item.imageResource != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, item.imageResource, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection updates first, so the listener already sees the new index through
                    // getSelectedItem.
                    selectItem(index);
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly: three tabs each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean active = i == selected;
            tab.setSelected(active);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, active ? textActiveSize : textInactiveSize);
            tab.setTextColor(active ? itemActiveColor : itemInactiveColor);
        }
        // The selected < items.size() check skips the background when there are no items, since
        // selected is then 0.
        if (colored && selected < items.size()) {
            setBackgroundColor(items.get(selected).color);
        }
    }
}
