/*
 * Hosts a pager whose pages come from a PageHolder supplied after the fragment is created, and
 * relays page selections to an optional listener. Until setPageHolder runs, getCount reports zero
 * and createFragment returns null. setPageHolder stores the holder and asks the adapter to
 * refresh, so viewPager and its adapter must already exist when it is called.
 */
package com.uc.platform.sample.main.ui.home.mainhost;

import androidx.viewpager.widget.ViewPager;

import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.base.BaseViewPagerFragment;

public class MainContainerFragment extends BaseViewPagerFragment {
    private PageHolder pageHolder;

    public void setPageHolder(PageHolder pageHolder) {
        // A new listener is added on each call. It relays only selections, and it reads
        // pageSelectListener at dispatch time, so a listener assigned later still receives them.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        this.pageHolder = pageHolder;
        // The holder is stored before the refresh so that getCount and createFragment see the new
        // list when the adapter re-queries them.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public BaseFragment createFragment(int position) {

        if (pageHolder == null) {
            return null;
        }

        // position must lie in 0..getCount()-1. The fragment instance held in the list is returned
        // as is.
        return pageHolder.pages.get(position);
    }

    @Override
    public int getCount() {
        if (pageHolder == null) {
            return 0;
        }
        return pageHolder.pages.size();
    }

    @Override
    public CharSequence getPageTitle() {
        if (pageHolder == null) {
            return null;
        }
        return "abc";
    }

    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    public interface PageSelectListener {
        void onPageSelected(int newPosition);
    }

    /**
     * Public and nullable; assign it directly to receive selected positions.
     */
    public MainContainerFragment.PageSelectListener pageSelectListener;
}
