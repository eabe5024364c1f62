/*
 * Holds sell-out data grouped by dish category. Each DishesBean carries sell-clear and reserve
 * counts and a sold-out value, plus isSelected and isLast, which the class only stores.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class SellClear {
	/**
	 * 是否允许库存为负数
	 */
	public boolean restPermission;
	public int reservePreOrder;
	public List<ListBean> list;

	public static class ListBean {
		public int dishCategoryId;
		public String dishCategoryName;
		public List<DishesBean> dishes;

		public static class DishesBean {
			public int dishId;
			public String dishName;
			public int sellClearNum;
			/**
			 * 预留数量
			 */
			public int reserveNum;
			public String dishCategoryName;
			/**
			 * 菜名拼音
			 */
			public String fulltters;
			/**
			 * 是否停售
			 */
			public int soldOut;
			/**
			 * 服务端不给算
			 */
			public boolean isSelected;
			/**
			 * 服务端不给算
			 */
			public boolean isLast;
		}
	}
}
