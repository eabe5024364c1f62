/*
 * Shows one SubMenu row with its name and a marker image that is visible only while the entry is
 * selected. A click on an unselected row first notifies the listener, which MenuAdapter uses to
 * clear the selected flag on every SubMenu in its data list. The row then marks its own entry
 * selected and updates its views at once. onUpdateViews restores the same look whenever the row is
 * bound again.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.ddll.R;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;

public class SubMenuItem extends AbstractExpandableAdapterItem {
    private ImageView iv;

    @Override
    public int getLayoutResId() {
        return R.layout.item_restaurant;
    }

    @Override
    public void onBindViews(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a row that is already selected does nothing and reports nothing.
                if (!subMenu.selected) {
                    if (mListener != null) {
                        // The listener runs before the flag is set, because MenuAdapter's hook
                        // clears selected on every SubMenu, this one included.
                        mListener.onItemCLick(subMenu.menuId);
                    }
                    // The views change here directly, so the highlight shows without waiting for
                    // the list to rebind.
                    iv.setVisibility(View.VISIBLE);
                    subMenu.selected = true;
                    tvMenu.setSelected(true);
                }
            }
        });
        // The layout must contain views with the ids tv and iv; both fields are assigned here,
        // before any click can be handled.
        tvMenu = (TextView) root.findViewById(R.id.tv);
        iv = (ImageView) root.findViewById(R.id.iv);
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onExpansionToggled(boolean expanded) {

    }

    private TextView tvMenu;
    private SubMenu subMenu;

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        subMenu = (SubMenu) model;
        tvMenu.setText(subMenu.name);
        // Views are reused across rows, so the selection state must be reapplied on every bind;
        // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift.
        tvMenu.setSelected(subMenu.selected);
        if (subMenu.selected) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    private ItemClickListener mListener;

    public void setOnItemClickListener(ItemClickListener l) {
        mListener = l;
    }

    public interface ItemClickListener {
        void onItemCLick(int position);
    }
}
