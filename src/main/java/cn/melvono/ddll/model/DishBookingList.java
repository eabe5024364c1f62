/*
 * Holds a list of entries, each with a number, name, category id, type and level.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class DishBookingList {
	public List<ListBean> list;

	public static class ListBean {
		public int number;
		public String name;
		public int categoryId;
		public int type;
		public int level;
	}
}
