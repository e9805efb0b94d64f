/*
 * Mutable public list of fragments that MainContainerFragment shows as its pages, in list order.
 */
package com.uc.platform.sample.main.ui.home.mainhost;

import com.uc.platform.framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class PageHolder {
    public List<BaseFragment> pages = new ArrayList<>();
}
