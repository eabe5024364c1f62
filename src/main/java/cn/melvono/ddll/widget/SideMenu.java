/*
 * A LinearLayout that inflates layout_menu into itself from every constructor. setMenu walks a
 * list of Menu nodes, inflating a view_menu row for each one and labelling it. For nodes with
 * children, it inflates one view_sub_menu view per child.
 */
package cn.melvono.ddll.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.ddll.R;

import java.util.List;

public class SideMenu extends LinearLayout {


    public SideMenu(Context context) {
        super(context);
        initView(context);
    }

    public SideMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SideMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_menu, this);
    }

    public void setMenu(List<Menu> menus) {
        // A null list throws here, while an empty list does nothing.
        for (Menu menu : menus) {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.view_menu, null);
            View menuSub = View.inflate(getContext(), R.layout.view_menu, null);

            textView.setText(menu.name);
            // The tag holds the boxed menuId of the node.
            textView.setTag(menu.menuId);
            // A null subMenu and an empty one are both skipped.
            if (menu.subMenu != null && menu.subMenu.size() > 0){
                for (Menu subMenu : menu.subMenu){
                    View subView = View.inflate(getContext(), R.layout.view_sub_menu, null);
                }
            }


        }
    }


    /**
     * A plain tree node: subMenu holds its children, and parentId is a separate id field.
     */
    public static class Menu{
        public int menuId, parentId;
        public String name;
        public List<Menu> subMenu;
    }
}
