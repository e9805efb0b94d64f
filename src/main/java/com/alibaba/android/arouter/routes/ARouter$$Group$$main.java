/*
 * Registers the three routes of the "main" group by filling a caller-supplied map from path string
 * to route metadata, where each entry names the fragment or activity class behind that path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.sample.base.userguide.UserGuideActivity;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailFragment;
import com.uc.platform.sample.main.ui.flutter.FlutterTabFragment;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key repeats the path stored inside its metadata, and put replaces any earlier entry
    // already held under that path.
    atlas.put("/main/detail", RouteMeta.build(RouteType.FRAGMENT, FeedDetailFragment.class, "/main/detail", "main", null, -1, -2147483648));
    atlas.put("/main/home/tab/3", RouteMeta.build(RouteType.FRAGMENT, FlutterTabFragment.class, "/main/home/tab/3", "main", null, -1, -2147483648));
    // This is the only activity route in the group; the other two resolve to fragments.
    atlas.put("/main/userguide", RouteMeta.build(RouteType.ACTIVITY, UserGuideActivity.class, "/main/userguide", "main", null, -1, -2147483648));
  }
}
