package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.platform.account.login.LoginFragment;

import java.util.Map;

/**
 * Registers the route of group "account", as ARouter's annotation processor does for each @Route.
 */
public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/account/login", RouteMeta.build(RouteType.FRAGMENT, LoginFragment.class, "/account/login", "account", null, -1, -2147483648));
  }
}
