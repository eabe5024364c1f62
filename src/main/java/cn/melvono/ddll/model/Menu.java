/*
 * A named entry with an id and a selected flag; both constructors leave selected false.
 */
package cn.melvono.ddll.model;

public class Menu {
	public Menu(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public Menu() {
	}

	public String name;
	public int id;
	public boolean selected;
}
