/*
 * One selectable VIP or discount option. The constructors fill name, display discount, plan and
 * discount channel, while fee, discount, isVice and discountRelatedId stay at their defaults until
 * set.
 */
package cn.melvono.ddll.model;

public class VipSelect {
	public String name;
	public String showDiscount;
	/**
	 * 对应的筒子id
	 */
	public int planId;
	public boolean isVice;
	public double fee;
	/**
	 * discount折扣
	 */
	public double discount;
	public int discountChannel;
	public boolean isWeek;
	/**
	 * 对应卡id或者discountChannelId
	 */
	public int discountRelatedId;

	/**
	 * Sets only the name; every other field keeps its default of 0, false or null.
	 */
	public VipSelect(String name) {
		this.name = name;
	}

	public VipSelect(String name, String showDiscount, int planId, int discountChannel) {
		this.name = name;
		this.showDiscount = showDiscount;
		this.planId = planId;
		this.discountChannel = discountChannel;
		this.isWeek = false;
	}

	public VipSelect(String name, String showDiscount, int planId, int discountChannel, boolean isWeek) {
		this.name = name;
		this.showDiscount = showDiscount;
		this.planId = planId;
		this.discountChannel = discountChannel;
		this.isWeek = isWeek;
	}
}
