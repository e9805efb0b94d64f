/*
 * Home screen that binds the activity_home layout and takes its four tab fragments and bottom
 * navigation items from MainViewModel. It ties the bottom bar to the MainContainerFragment in
 * pager_container, in both directions. Bar taps select pages in that fragment, and page changes
 * there select the bar item and update BottomNavigationView.currentPosition. Both lists pass
 * through local LiveData objects whose value is set before observe, so each observer fires once
 * the activity starts.
 */
package com.uc.platform.sample.main.ui.home;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.uapp.bbq.R;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationItem;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;
import com.uc.platform.framework.ui.widget.navigation.bottom.OnBottomNavigationItemClickListener;
import com.uc.platform.sample.databinding.HomeBindingBase;
import com.uc.platform.sample.main.ui.BaseHomeActivity;
import com.uc.platform.sample.main.ui.home.mainhost.MainContainerFragment;
import com.uc.platform.sample.main.ui.home.mainhost.PageHolder;

import java.util.List;

public class HomeActivity extends BaseHomeActivity {

    HomeBindingBase binding;
    PageHolder pagerAdapter;

    private MainViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        // ViewModelProviders keeps one MainViewModel per activity scope, so an activity recreated
        // after a configuration change reuses the fragments and items built in its constructor.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        pagerAdapter = new PageHolder();

        binding.bottomNavigation.useTitle = true;
        binding.bottomNavigation.colored = false;
        binding.bottomNavigation.setTextActiveSize(getResources().getDimension(R.dimen.text_active));
        binding.bottomNavigation.setTextInactiveSize(getResources().getDimension(R.dimen.text_inactive));
        binding.bottomNavigation.setItemActiveColorWithoutColoredBackground(ContextCompat.getColor(this, R.color.firstColor));
        MutableLiveData<List<BaseFragment>> fragmentsData = new MutableLiveData<>();
        // The value is set before observing, so onChanged receives viewModel.fragments once the
        // activity reaches the started state, not during this call.
        fragmentsData.setValue(viewModel.fragments);
        fragmentsData.observe(this, new Observer<List<BaseFragment>>() {

            @Override
            public void onChanged(List<BaseFragment> baseFragments) {
                pagerAdapter.pages = baseFragments;
                // The cast requires pager_container to hold a MainContainerFragment; if no
                // fragment is there, homeFragment is null and the call throws
                // NullPointerException.
                MainContainerFragment homeFragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container);
                homeFragment.setPageHolder(pagerAdapter);
            }
        });
        MutableLiveData<List<BottomNavigationItem>> navItemsData = new MutableLiveData<>();
        navItemsData.setValue(viewModel.navItems);
        navItemsData.observe(this, new Observer<List<BottomNavigationItem>>() {

            @Override
            public void onChanged(List<BottomNavigationItem> bottomNavigationItems) {
                // Items are appended to the bar's existing list without clearing it first.
                for (BottomNavigationItem item : bottomNavigationItems) {
                    binding.bottomNavigation.items.add(item);
                }
            }
        });
        binding.bottomNavigation.setOnBottomNavigationItemClickListener(new OnBottomNavigationItemClickListener() {

            @Override
            public void onItemClick(int itemId) {
                // itemId goes straight to selectPage as a page index, so bar order must match
                // fragment order; e.g. index 2 is the Flutter tab in both lists.
                MainContainerFragment homeFragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container);
                homeFragment.selectPage(itemId);
            }
        });
        MainContainerFragment homeFragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container);
        // Set during onCreate, so pager page changes are mirrored on the bar from the start.
        homeFragment.pageSelectListener = new MainContainerFragment.PageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                binding.bottomNavigation.selectItem(index);
                // Keep the shared selection in step with the pager
                BottomNavigationView.currentPosition = index;
            }
        };
    }
}
