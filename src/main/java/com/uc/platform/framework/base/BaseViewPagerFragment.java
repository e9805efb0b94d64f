/*
 * Builds the page's whole view as a ViewPager whose adapter defers to the subclass's abstract
 * methods: createFragment for each position, getCount for the size and getPageTitle for every tab
 * title.
 */
package com.uc.platform.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.uapp.bbq.R;

/**
 * A page holding a ViewPager whose pages the subclass creates.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    protected ViewPager viewPager;

    public abstract BaseFragment createFragment(int position);

    public abstract int getCount();

    public abstract CharSequence getPageTitle();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter tags its fragments with the container id, so the pager needs an id
        // before the adapter adds any.
        viewPager.setId(R.id.base_view_pager);
        // The child fragment manager scopes the pages to this fragment; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, and the
        // others stop at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return createFragment(position);
            }

            @Override
            public int getCount() {
                return BaseViewPagerFragment.this.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position is ignored, so every tab gets the same title.
                return BaseViewPagerFragment.this.getPageTitle();
            }
        });
        return viewPager;
    }
}
