/*
 * Lists restaurants with free, in-use and reserved counts, a selection flag and ids; id is a boxed
 * Long and can be null.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class RestaurantList {
	public List<Restaurant> list;

	public static class Restaurant {
		public String restName;
		public int freeNum;
		public int inuseNum;
		public boolean isSelect;
		public int reservedNum;
		public Long id;
		public long campId;
		public int restId;
	}
}
