/*
 * Builds the two kinds of rows for the menu list by mapping each data object to a type number and
 * each type number to a fresh item: a Menu gives 1 and a MenuItem, and a SubMenu gives 2 and a
 * SubMenuItem. Each SubMenuItem it creates gets a click hook. That hook clears the selected flag
 * on every SubMenu in the adapter's data list, refreshes the list, and then passes the click on to
 * the listener set through setOnItemClickListener.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.menu;

import android.support.annotation.NonNull;

import cn.melvono.ddll.adapter.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.AbstractAdapterItem;

import java.util.List;

public class MenuAdapter extends BaseExpandableAdapter {
    private SubMenuItem.ItemClickListener mListener;

    public MenuAdapter(List data) {
        super(data);
    }

    @Override
    @NonNull
    public AbstractAdapterItem<Object> getItemView(Object type) {
        // The type is expected to be the Integer produced by getItemViewType; for -1 or any other
        // number no item is built and null comes back.
        int itemType = (int) type;
        if (itemType == 1) {
            return new MenuItem();
        } else if (itemType == 2) {
            SubMenuItem item = new SubMenuItem();
            item.setOnItemClickListener(new SubMenuItem.ItemClickListener() {
                @Override
                public void onItemCLick(int position) {
                    // Clearing runs before the clicked SubMenuItem sets its own flag, because that
                    // item marks itself selected only after this callback returns.
                    List dataList = getDataList();
                    for (Object o : dataList) {
                        if (o instanceof SubMenu) {
                            SubMenu sub = (SubMenu) o;
                            sub.selected = false;
                        }
                    }
                    notifyDataSetChanged();
                    if (mListener != null) {
                        // The value passed on is the clicked SubMenu's menuId, not an adapter
                        // position.
                        mListener.onItemCLick(position);
                    }
                }
            });
            return item;
        }
        return null;
    }

    @Override
    public Object getItemViewType(Object t) {
        if (t instanceof Menu) {
            return 1;
        } else if (t instanceof SubMenu) {
            return 2;
        }
        // Anything other than a Menu or SubMenu gets -1, which getItemView turns into null.
        return -1;
    }


    public void setOnItemClickListener(SubMenuItem.ItemClickListener l) {
        mListener = l;
    }

    public interface ItemClickListener {
        void onItemCLick(int position);
    }
}
