/*
 * Creates view bindings for the thirteen layouts this module owns, and answers the data binding
 * framework's lookups between layout ids, root tags and variable ids. Building a binding takes two
 * steps. First, INTERNAL_LAYOUT_ID_LOOKUP turns the resource layout id into a small local number.
 * Then a switch on that number checks the root view's tag before it constructs the matching
 * binding class. The two nested tables hold the reverse lookups: tag string to layout id, and
 * variable id to variable name. The mappers returned from collectDependencies resolve layouts that
 * belong to other modules.
 */
package com.uc.platform.sample;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.uapp.bbq.R;
import com.uc.platform.sample.databinding.ActivityAccountBinding;
import com.uc.platform.sample.databinding.FeedDetailBinding;
import com.uc.platform.sample.databinding.HomeBinding;
import com.uc.platform.sample.databinding.LoginWithSmsCodeActivityBinding;
import com.uc.platform.sample.databinding.MainBinding;
import com.uc.platform.sample.databinding.SecurityButtonBinding;
import com.uc.platform.sample.databinding.DetailTitleBinding;
import com.uc.platform.sample.databinding.RecyclerRefreshBinding;
import com.uc.platform.sample.databinding.CaseListBinding;
import com.uc.platform.sample.databinding.ContainerBinding;
import com.uc.platform.sample.databinding.ButtonBinding;
import com.uc.platform.sample.databinding.FeedCardItemBinding;
import com.uc.platform.sample.databinding.UserCenterBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SampleDataBinderMapper extends DataBinderMapper {

  /**
   * Maps each resource layout id to a local case number from 1 to 13. SparseIntArray.get returns 0
   * for an absent key, so 0 means the layout has no case here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_detail, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_with_sms_code, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_security_guard, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feed_detail, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_guide, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_case, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_center_fragment, 13);
  }

  /**
   * Returns null when layoutId is not one of the thirteen known layouts, so the framework can move
   * on to another mapper. For a known layout the root tag must equal that layout's exact tag
   * string. Otherwise an exception is thrown, so no binding is ever built from a mismatched view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive values are known layouts; zero is the not-found result.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be checked, so it fails here instead of
      // falling through to null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.item_home gives 12, and a tag of "layout/item_home_0" builds a
      // FeedCardItemBinding. A tag of "layout/item_home_1" throws IllegalArgumentException naming
      // item_home. Every case either returns or throws, so no case falls into the next.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_account_0".equals(tag)) {
            return new ActivityAccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_feed_detail_0".equals(tag)) {
            return new FeedDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_detail is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_home_0".equals(tag)) {
            return new HomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_login_with_sms_code_0".equals(tag)) {
            return new LoginWithSmsCodeActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_with_sms_code is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_security_guard_0".equals(tag)) {
            return new SecurityButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_security_guard is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_feed_detail_0".equals(tag)) {
            return new DetailTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feed_detail is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new RecyclerRefreshBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new CaseListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_user_guide_0".equals(tag)) {
            return new ContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_guide is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_case_0".equals(tag)) {
            return new ButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_case is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_home_0".equals(tag)) {
            return new FeedCardItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/user_center_fragment_0".equals(tag)) {
            return new UserCenterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for user_center_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Variant for several root views. A null or empty array gives null, and only the first view's
   * tag is checked. Every input that gets past the tag check, known layouts included, gets a null
   * result.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the binding lookup: turns a root tag string into its resource layout id. A null or
   * unrecognized tag gives 0, so callers can treat 0 as no match.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the variable name for a local variable id. For example, 8 gives "item" and 1 gives
   * "viewModel". An id with no entry, such as 14, yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the extra mappers the framework should consult for layouts outside this module: the base
   * adapters mapper plus the account, splash and web container mappers. Each call builds a fresh
   * list of new mapper instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new DataBinderMapperImpl());
    result.add(new com.uc.platform.account.AccountDataBinderMapper());
    result.add(new com.uc.platform.splash.SplashDataBinderMapper());
    result.add(new com.uc.platform.webcontainer.WebContainerDataBinderMapper());
    return result;
  }

  /**
   * Variable id to name table read by convertBrIdToString. Keys 0 to 13 are filled. Some names
   * appear in both camel case and lower case or underscore forms, each under its own id.
   */
  static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "clickHandler");
      sKeys.put(3, "send_sms_success");
      sKeys.put(4, "sendSmsSuccess");
      sKeys.put(5, "isLogin");
      sKeys.put(6, "uid");
      sKeys.put(7, "accountinfo");
      sKeys.put(8, "item");
      sKeys.put(9, "click_handler");
      sKeys.put(10, "serviceticket");
      sKeys.put(11, "nickname");
      sKeys.put(12, "islogin");
      sKeys.put(13, "clickhandler");
    }
  }

  /**
   * Tag string to resource layout id table read by getLayoutId. It holds the same thirteen tags
   * that getDataBinder compares against, so any tag accepted there also resolves here.
   */
  static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_account_0", R.layout.activity_account);
      sKeys.put("layout/activity_feed_detail_0", R.layout.activity_feed_detail);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_login_with_sms_code_0", R.layout.activity_login_with_sms_code);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_security_guard_0", R.layout.activity_security_guard);
      sKeys.put("layout/fragment_feed_detail_0", R.layout.fragment_feed_detail);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_user_guide_0", R.layout.fragment_user_guide);
      sKeys.put("layout/item_case_0", R.layout.item_case);
      sKeys.put("layout/item_home_0", R.layout.item_home);
      sKeys.put("layout/user_center_fragment_0", R.layout.user_center_fragment);
    }
  }
}
