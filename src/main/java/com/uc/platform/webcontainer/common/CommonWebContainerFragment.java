/*
 * Hosts a web page in a fragment by inflating a layout with a toolbar and a container, putting a
 * system web engine in that container and loading the URL from the fragment bundle. The engine is
 * shared with the presenter once it is created. Back presses step through web history before
 * leaving the page. The engine is destroyed when the view is torn down.
 */
package com.uc.platform.webcontainer.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.webcontainer.R2;
import com.uc.platform.webcontainer.SystemWebEngine;
import com.uc.platform.webcontainer.WebEngine;
import com.uc.platform.webcontainer.WebViewActivity;
import com.uc.platform.webcontainer.databinding.WebContainerBinding;

/**
 * Registers this fragment with the router under this path.
 */
@Route(path = "/webcontainer/common")
public class CommonWebContainerFragment
    extends BaseFragment<CommonWebContainerPresenter> implements CommonWebContainerContract.View {

  private WebContainerBinding binding;
  private boolean showActionBar = true;
  private WebEngine webContainer;
  private String mTitle = "";

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R2.layout.fragment_common_webcontainer, container, false);
    // The toolbar only becomes the action bar, with an up button, when the fragment sits in an
    // AppCompatActivity.
    if (showActionBar && getContext() instanceof AppCompatActivity) {
      AppCompatActivity activity = (AppCompatActivity) getContext();
      activity.setSupportActionBar(binding.toolbar);
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mTitle);
      }
      binding.toolbar.setNavigationOnClickListener(v -> hideKeyboardAndBack());
    }
    webContainer = new SystemWebEngine(getContext());
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webContainer.attachTo(binding.container, params);
    // Without a non-empty url argument, the engine loads an empty string.
    String url = "";
    if (mBundle != null && !TextUtils.isEmpty(
        mBundle.getString("url"))) {
      url = mBundle.getString("url");
    }
    // The presenter reaches the engine through this package-level field, which is set before the
    // first load.
    mPresenter.webContainer = webContainer;
    webContainer.loadUrl(url);
    return binding.getRoot();
  }

  @Override
  public final Class getFragmentClass() {
    return WebViewActivity.class;
  }

  @Override
  public final boolean onBackPressed() {
    // When goBack returns false there is no web history left, so the fragment leaves: it finishes
    // the activity if it is the last back stack entry, and pops itself otherwise.
    if (!webContainer.goBack()) {
      if (getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 1) {
        getActivity().finish();
      } else {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
      }
      if (webContainer != null) {
        webContainer.destroy();
      }
    }
    // Returns true on every path, reporting the press as handled.
    return true;
  }

  @Override
  public void onDestroyView() {
    if (webContainer != null) {
      webContainer.destroy();
      webContainer = null;
    }
    super.onDestroyView();
  }
}
