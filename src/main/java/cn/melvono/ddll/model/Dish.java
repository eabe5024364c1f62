/*
 * Holds one dish as public fields: name, unit, several prices, category, booking count, discount,
 * image, stock and state. The constructors set only the category fields and leave the rest at
 * their defaults.
 */
package cn.melvono.ddll.model;

public class Dish {

	public String dishName;
	/**
	 * 菜品单位
	 */
	public String unit;
	public double price;
	public double totalPrice;
	public double originTotalPrice;
	public double dishPrice;
	public int discountable;
	public String dishCategoryName;
	public int dishCategoryId;
	/**
	 * 菜品类型
	 */
	public int type;
	/**
	 * 预订菜品数量
	 */
	public int bookNum;
	public int dishId;
	/**
	 * 菜品折扣
	 */
	public Double discount;
	public String discountTag;
	public String imageUrl;
	/**
	 * 菜品库存
	 */
	public Integer inventoryNum;
	public int state;

	public Dish() {
	}

	public Dish(String dishCategoryName) {
		this.dishCategoryName = dishCategoryName;
	}

	public Dish(String dishCategoryName, int dishCategoryId) {
		this.dishCategoryId = dishCategoryId;
		this.dishCategoryName = dishCategoryName;
	}
}
