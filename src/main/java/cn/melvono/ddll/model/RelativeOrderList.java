/*
 * Holds one page of related orders: the list plus flag, hasNextPage and lastOrderIds. Each entry
 * carries order, customer, discount, saler and butler details.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class RelativeOrderList {
	public boolean flag;
	public boolean hasNextPage;
	public String lastOrderIds;
	public List<ListBean> list;

	public static class ListBean {
		public long dateTime;
		public String itemDescription;
		public int orderId;
		public String orderNum;
		public int orderState;
		public double orderTotalPrice;
		public String origin;
		public int scan;
		public int serviceId;
		/**
		 * An explanation is needed：此序号对于筛选不同状态订单有着重要作用，cn.melvono.ddll.Config有着详细说明
		 */
		public int sortId;
		public int originId;
		public String customerName;
		public String customerPhone;
		public String endDate;
		public int peopleNum;
		public String startDate;
		public int orderType;
		public int originType;
		public String roomNums;
		public boolean isVip;
		public String salerString;
		public int discountChannel;
		public int discountRelatedId;
		public int butlerId;
		public int extendType;
		public String discountRelatedName;
		/**
		 * salerStatus and butlerStatus are Strings, so status codes such as the 0, 1 and 2
		 * documented for butlerStatus must be compared as strings.
		 */
		public String salerStatus;
		public int salerId;
		/**
		 * Typed Object, unlike the boolean flags beside it, so it keeps whatever value is stored,
		 * and readers must check its runtime type.
		 */
		public Object hasScan;

		/**
		 * 组合新订单号。如果不空，则说明是主订单，空说明是普通订单
		 */
		public String combineOrderNum;
		/**
		 * 筒子ID
		 */
		public int orderPlanId;
		/**
		 * 关联管家名字,逗号分隔
		 */
		public String butlerStr;
		/**
		 * 关联管家状态。0:管家过期，1:管家未过期，2:待处理
		 */
		public String butlerStatus;
	}
}
