/*
 * Shows a Menu's name in a row whose root view is itself a TextView, and toggles the menu's
 * expansion when that row is clicked.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.menu;

import android.view.View;
import android.widget.TextView;

import cn.melvono.ddll.R;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;

public class MenuItem extends AbstractExpandableAdapterItem {

    private TextView tvMenu;
    private Menu menu;

    @Override
    public int getLayoutResId() {
        return R.layout.view_menu;
    }

    @Override
    public void onBindViews(View root) {
        // doExpandOrUnexpand does nothing until onUpdateViews has handed the base class a Menu
        // with a non-empty child list.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExpandOrUnexpand();
            }
        });
        // The layout's root must itself be a TextView, or this cast fails.
        tvMenu = (TextView) root;
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onExpansionToggled(boolean expanded) {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        // The super call stores the position and the Menu as the expandable item; without it,
        // clicks on this row have nothing to toggle.
        super.onUpdateViews(model, position);
        onSetViews();
        menu = (Menu) model;
        tvMenu.setText(menu.name);
    }
}
