/*
 * Holds a list of food orders, each with reservation, board, timing, price and channel details.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class FoodOrderList {

	public List<ListBean> list;

	public static class ListBean {
		public int foodOrderId;
		public String foodOrderState;
		public int originType;
		public String originTypeName;
		public String reservedTime;
		public String reservedName;
		public String boardName;
		public int operatorDate;
		public int fitNum;

		public int state;
		public long useTime;
		public long createTime;
		/**
		 * updateTime, tms and usingCaterOrderId are typed Object, so they keep whatever value is
		 * stored, and readers must check the runtime type.
		 */
		public Object updateTime;
		public Object tms;
		public int sortId;
		public Object usingCaterOrderId;
		public String phone;
		public boolean closeBoard;
		public boolean hasInfo;
		public int addDishNum;
		public double price;
		public String deskDishDesc;
		public String orderChannel;
		public String serialNum;
		public int scan;
	}
}
