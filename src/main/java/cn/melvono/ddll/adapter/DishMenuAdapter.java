/*
 * Shows a menu list that mixes category headers (dishId 0), an add-custom-dish row (dishId -2) and
 * orderable dish rows. The plus and minus buttons change bookNum on the bound Dish object in place
 * and then rebind the whole list. The optional ItemClick listener gets the plus button's window
 * coordinates after an add, and null after a remove.
 */
package cn.melvono.ddll.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.melvono.ddll.R;
import cn.melvono.ddll.model.Dish;
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter;
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder;

import java.util.List;

/**
 * 菜品目录适配器
 */

public class DishMenuAdapter extends BaseQuickAdapter<Dish, BaseViewHolder> {

    /**
     * May be null; the counts still change on click, just without a callback.
     */
    private ItemClick mItemClick;

    public DishMenuAdapter(List<Dish> data) {
        super(R.layout.item_dish_menu, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Dish item) {

        //菜品目录部分
        if (item.dishId == 0) {
            helper.setText(R.id.tv, item.dishCategoryName);
            return;
        }

        // The custom-dish row uses a fixed layout with nothing to bind.
        if (item.dishId == -2) {
            return;
        }

        //菜品部分

        helper.setText(R.id.dish_name, item.dishName)
                .setText(R.id.price, String.format("\uffe5%s", item.price));

        // The count and minus button stay hidden at zero, so the minus button is only reachable
        // while the count is positive.
        if (item.bookNum == 0) {
            helper.setVisible(R.id.num, false);
            helper.setVisible(R.id.minus, false);
        } else {
            helper.setText(R.id.num, String.valueOf(item.bookNum));
            helper.setVisible(R.id.num, true);
            helper.setVisible(R.id.minus, true);
        }

        //售完状态
        if (item.inventoryNum != null && item.inventoryNum == 0) {
            helper.setVisible(R.id.tag, true);
            helper.setText(R.id.tag, "售完");
        } else {
            helper.setVisible(R.id.tag, false);
        }

        final View addView = helper.getView(R.id.add);

        final View minusView = helper.getView(R.id.minus);

        // Listeners are rebuilt on each bind and capture the current item, so a recycled row
        // always changes the dish it now shows.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.bookNum++;

                notifyDataSetChanged();

                if (mItemClick != null) {
                    // Filled with the button's x and y in the window, telling the listener where
                    // the tap happened.
                    int[] startLocation = new int[2];
                    v.getLocationInWindow(startLocation);//获取在窗口内的坐标
                    mItemClick.onItemClick(startLocation);
                }

            }

        });

        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.bookNum--;

                notifyDataSetChanged();

                if (mItemClick != null) {
                    // The listener must accept a null location, which is what a remove sends.
                    mItemClick.onItemClick(null);
                }
            }
        });

    }

    @Override
    protected int getDefItemViewType(int position) {
        // Type 1 is the category header layout, type 2 the add-custom-dish layout, and any other
        // dish uses the default item layout.
        if (getData().get(position).dishId == 0) {
            return 1;
        }

        if (getData().get(position).dishId == -2) {
            return 2;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BaseViewHolder(getItemView(R.layout.item_dish_type, parent));
        }

        if (viewType == 2) {
            return new BaseViewHolder(getItemView(R.layout.item_add_custom_dish, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnItemClick(ItemClick itemClick) {
        mItemClick = itemClick;
    }

    public interface ItemClick {
        void onItemClick(int[] location);
    }

    public class BlankViewHolder extends BaseViewHolder {
        public BlankViewHolder(View view) {
            super(view);
        }
    }
}
