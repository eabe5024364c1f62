/*
 * Maps each group name to the class whose loadInto fills that group's routes, so a group's loader
 * is found by its name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ddll", ARouter$$Group$$ddll.class);
    routes.put("login", ARouter$$Group$$login.class);
  }
}
