/*
 * Adds the login group's single activity destination to the path-keyed map, linking "/login/test"
 * to the Act class.
 */
package com.alibaba.android.arouter.routes;

import cn.melvono.ddll.pages.login.Act;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument "login" matches the first segment of the path.
    atlas.put("/login/test", RouteMeta.build(RouteType.ACTIVITY, Act.class, "/login/test", "login", null, -1, -2147483648));
  }
}
