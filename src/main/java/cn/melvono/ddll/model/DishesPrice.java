/*
 * Holds a list of ListBean entries, each pairing an order id, restaurant id and plan id with a
 * list of Dish and several price totals. All of these are private and reached only through getters
 * and setters.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class DishesPrice {
	public List<ListBean> list;

	public static class ListBean {
		private List<Dish> dishes;
		private int caterOrderId;
		private int restId;
		/**
		 * originTotalPrice, totalPrice and oddBeforeTotalPrice are separate stored doubles;
		 * nothing in this class derives one from another.
		 */
		private double originTotalPrice;
		private double totalPrice;
		private String discountTag;
		private double oddBeforeTotalPrice;
		private int planId;

		/**
		 * Returns the stored list itself, not a copy, so changes made through it show up in this
		 * bean.
		 */
		public List<Dish> getDishes() {
			return dishes;
		}

		public void setDishes(List<Dish> dishes) {
			this.dishes = dishes;
		}

		public int getCaterOrderId() {
			return caterOrderId;
		}

		public void setCaterOrderId(int caterOrderId) {
			this.caterOrderId = caterOrderId;
		}

		public int getRestId() {
			return restId;
		}

		public void setRestId(int restId) {
			this.restId = restId;
		}

		public double getOriginTotalPrice() {
			return originTotalPrice;
		}

		public void setOriginTotalPrice(double originTotalPrice) {
			this.originTotalPrice = originTotalPrice;
		}

		public double getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(double totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getDiscountTag() {
			return discountTag;
		}

		public void setDiscountTag(String discountTag) {
			this.discountTag = discountTag;
		}

		public double getOddBeforeTotalPrice() {
			return oddBeforeTotalPrice;
		}

		public void setOddBeforeTotalPrice(double oddBeforeTotalPrice) {
			this.oddBeforeTotalPrice = oddBeforeTotalPrice;
		}

		public int getPlanId() {
			return planId;
		}

		public void setPlanId(int planId) {
			this.planId = planId;
		}
	}
}
