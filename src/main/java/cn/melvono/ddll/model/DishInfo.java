/*
 * Groups Dish objects by category: each DishType carries a category name, an id and the dishes in
 * it.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class DishInfo {
	public List<DishType> list;

	public static class DishType {
		public String dishCategoryName;
		public int dishCategoryId;
		public List<Dish> dishes;
	}
}
