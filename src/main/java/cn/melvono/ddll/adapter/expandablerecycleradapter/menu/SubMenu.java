/*
 * Plain child entry of a Menu; selected drives the highlight in SubMenuItem, and menuId is the
 * number a click reports.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.menu;

public class SubMenu {
    public String name;
    public int menuId;
    public int parentId;
    public boolean selected;

    public SubMenu(String name, int menuId) {
        this.name = name;
        this.menuId = menuId;
    }
}
