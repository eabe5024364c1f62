/*
 * Holds one dish line with its service, operator, price and remark data, plus subDishList, whose
 * entries carry a subset of the same fields for nested dishes.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class DishDetail {
	public int dishId;

	public String dishName;

	public String classifyName;

	public double price;

	public int discountAble;

	/**
	 * Typed Object, so any value stored here is kept without conversion, and callers must check
	 * its runtime type before use.
	 */
	public Object discount;

	public int bookNum;

	public int serviceId;

	public int operatorId;

	public String operatorName;

	public int serviceState;

	public int caterServiceId;

	public double originPrice;

	public String remark;

	public List<SubDishListBean> subDishList;

	public long creationTime;

	public int dishType;

	public int isSend;

	public int isDiscount;

	public boolean restPermission;

	public static class SubDishListBean {
		public int dishId;

		public String dishName;

		public String classifyName;

		public double price;

		public int bookNum;

		public int serviceId;

		public String operatorName;

		public int serviceState;

		public String remark;

		public long creationTime;
	}
}
