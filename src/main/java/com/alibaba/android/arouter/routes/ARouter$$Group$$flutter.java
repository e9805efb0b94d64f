package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.sample.main.ui.flutter.FlutterFragment;

import java.util.Map;

/**
 * Registers the route of group "flutter", as ARouter's annotation processor does for each @Route.
 */
public class ARouter$$Group$$flutter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/flutter/flutterFragment", RouteMeta.build(RouteType.FRAGMENT, FlutterFragment.class, "/flutter/flutterFragment", "flutter", null, -1, -2147483648));
  }
}
