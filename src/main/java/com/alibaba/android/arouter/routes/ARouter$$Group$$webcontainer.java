package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.webcontainer.common.CommonWebContainerFragment;

import java.util.Map;

/**
 * Registers the route of group "webcontainer", as ARouter's annotation processor does for each @Route.
 */
public class ARouter$$Group$$webcontainer implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/webcontainer/common", RouteMeta.build(RouteType.FRAGMENT, CommonWebContainerFragment.class, "/webcontainer/common", "webcontainer", null, -1, -2147483648));
  }
}
