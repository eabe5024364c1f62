/*
 * Holds a page of orders in list plus two lists of name and typeId pairs, actionList and
 * extendList. Their bean classes have identical fields but remain separate types.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class OrderList {

	public List<ExtendListBean> extendList;
	public List<ActionListBean> actionList;
	public List<ListBean> list;

	public static class ListBean {
		public double orderTotalPrice;
		public String itemDescription;
		public long dateTime;
		public int orderType;
		public int orderState;
		public int orderId;

		public String orderNum;
		public String origin;
		public int serviceId;
		public int sortId;
		public String startDate;
		public String endDate;
		public int peopleNum;
		public String customerName;
		public String customerPhone;
		public boolean hasScan;
	}

	public static class ActionListBean {
		public String name;
		public int typeId;
	}

	public static class ExtendListBean {
		public String name;
		public int typeId;
	}
}
