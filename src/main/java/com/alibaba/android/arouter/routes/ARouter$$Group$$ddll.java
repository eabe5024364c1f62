/*
 * Fills a path-keyed map with the two activity destinations of the ddll group, so each router path
 * resolves to its activity class.
 */
package com.alibaba.android.arouter.routes;

import cn.melvono.ddll.pages.login.LoginAct;
import cn.melvono.ddll.pages.main.MainActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$ddll implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the path given to build, and the group argument "ddll" matches the path's
    // first segment; a repeated key would replace the earlier entry.
    atlas.put("/ddll/login", RouteMeta.build(RouteType.ACTIVITY, LoginAct.class, "/ddll/login", "ddll", null, -1, -2147483648));
    atlas.put("/ddll/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/ddll/main", "ddll", null, -1, -2147483648));
  }
}
