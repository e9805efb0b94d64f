/*
 * Builds the home screen's tab fragments and matching bottom navigation items in its constructor,
 * in one fixed order. HomeActivity reads both lists from the fields. Position i in fragments pairs
 * with position i in navItems, and item i takes colors[i] and icons[i].
 */
package com.uc.platform.sample.main.ui.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.uapp.bbq.R;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationItem;
import com.uc.platform.sample.feeds.ui.FeedsFragment;
import com.uc.platform.sample.main.ui.settings.SettingsFragment;
import com.uc.platform.sample.main.ui.usercenter.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends AndroidViewModel {

    List<BaseFragment> fragments = new ArrayList<>();
    List<BottomNavigationItem> navItems = new ArrayList<>();
    /**
     * Icons and colors are indexed 0 to 3, one per tab; adding a tab needs an entry in both
     * arrays, in fragments and in navItems.
     */
    private int[] icons = new int[]{R.drawable.ic_dashboard_black_24dp, R.drawable.ic_home_black_24dp,
            R.drawable.icon_flutter, R.drawable.ic_settings};
    /**
     * Field initializers run after super(application), so getApplication() already returns the
     * application here.
     */
    private int[] colors = new int[]{ContextCompat.getColor(getApplication(), R.color.firstColor),
            ContextCompat.getColor(getApplication(), R.color.secondColor),
            ContextCompat.getColor(getApplication(), R.color.thirdColor),
            ContextCompat.getColor(getApplication(), R.color.fourthColor)};

    public MainViewModel(@NonNull Application application) {
        super(application);
        // Tab order is settings, feeds, the Flutter tab found by route, then user center; e.g.
        // index 2 pairs the "Flutter" item with the fragment registered at "/main/home/tab/3".
        fragments.add(new SettingsFragment());
        fragments.add(new FeedsFragment());
        // The result of navigation() must be a BaseFragment, or the cast fails.
        fragments.add((BaseFragment) ARouter.getInstance().build("/main/home/tab/3").navigation());
        fragments.add(new UserCenterFragment());
        BottomNavigationItem firstItem = new BottomNavigationItem("功能", colors[0], icons[0]);
        BottomNavigationItem secondItem = new BottomNavigationItem("频道", colors[1], icons[1]);
        BottomNavigationItem thirdItem = new BottomNavigationItem("Flutter", colors[2], icons[2]);
        BottomNavigationItem fourthItem = new BottomNavigationItem("我的", colors[3], icons[3]);
        navItems.add(firstItem);
        navItems.add(secondItem);
        navItems.add(thirdItem);
        navItems.add(fourthItem);
    }
}
