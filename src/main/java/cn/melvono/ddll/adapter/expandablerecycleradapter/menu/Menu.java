/*
 * Holds one top-level menu entry with its SubMenu children and an expanded flag, which
 * AbstractExpandableAdapterItem reads through ExpandableListItem to choose between collapsing and
 * expanding on a click.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.menu;

import cn.melvono.ddll.adapter.expandablerecycleradapter.model.ExpandableListItem;

import java.util.List;

public class Menu implements ExpandableListItem {
    public String name;
    public List<SubMenu> subMenu;
    public int menuId;
    public boolean mExpanded;

    public Menu(String name, List<SubMenu> subMenu, boolean expanded) {
        this.name = name;
        this.subMenu = subMenu;
        mExpanded = expanded;
    }

    /**
     * Leaves subMenu null and mExpanded false, so doExpandOrUnexpand ignores clicks on this menu's
     * row.
     */
    public Menu(String name) {
        this.name = name;
    }

    @Override
    public List<?> getChildItemList() {
        return subMenu;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean mExpanded) {
        this.mExpanded = mExpanded;
    }

}
