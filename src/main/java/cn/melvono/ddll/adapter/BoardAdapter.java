/*
 * Binds Board items into restaurant table cards. Items whose boardId is 0 become area-name headers
 * through a separate view type and holder. Every other item picks its card style from boardState
 * and orderState, and its labels from time, seat counts, hasScan and isSelected.
 */
package cn.melvono.ddll.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.melvono.ddll.R;
import cn.melvono.ddll.model.Board;
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter;
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder;

import java.util.List;

/**
 * 餐桌适配器
 */

public class BoardAdapter extends BaseQuickAdapter<Board, BaseViewHolder> {
    public BoardAdapter(@Nullable List<Board> data) {
        super(R.layout.item_restaurant_board, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Board item) {

        // Header rows are the ones getDefItemViewType mapped to type 1. They only show the area
        // name and skip all card binding.
        if (helper instanceof BlankViewHolder) {
            helper.setText(com.order.network.R.id.tv_title, item.areaName);
            return;
        }

        helper.setText(R.id.tv_seat_name, item.boardName);
        helper.setImageDrawable(R.id.imageView, null);

        // boardState 0 gives a grey header with the coffee icon. Otherwise, orderState 1, 2 or 8
        // gives a blue header with the knife-and-fork icon, and 2 then swaps in the money icon.
        // Anything else, including a null orderState, gives a light blue header with the desk
        // icon.
        if (item.boardState == 0) {
            helper.setBackgroundRes(R.id.title, R.drawable.bg_rect_gray_fafafa_lt_rt_rad_10);
            helper.setImageResource(R.id.imageView, R.drawable.icon_coffee_card);
        } else if (item.orderState != null && (item.orderState == 1 || item.orderState == 2 || item.orderState == 8)) {
            helper.setImageResource(R.id.imageView, R.drawable.icon_knife_fork_card);
            helper.setBackgroundRes(R.id.title, R.drawable.bg_rect_blue_5292ff_lt_rt_rad_10);

            if (item.orderState == 2)
                helper.setImageResource(R.id.imageView, R.drawable.icon_money_card);

        } else {
            helper.setBackgroundRes(R.id.title, R.drawable.bg_rect_blue_d2e3ff_lt_rt_rad_10);
            helper.setImageResource(R.id.imageView, R.drawable.icon_desk_card);
        }

        if (TextUtils.isEmpty(item.time)) {
            helper.setVisible(R.id.ll_time, false);
        } else {
            helper.setVisible(R.id.ll_time, true).setText(R.id.tv_time, item.time);
        }

        // Capacity appears only while no seat is used. For example, seatNum 4 with usedSeatNum 0
        // shows "4", while usedSeatNum 2 hides it.
        if (item.usedSeatNum > 0) {
            helper.setVisible(R.id.tv_capacity, false);
        } else {
            helper.setText(R.id.tv_capacity, String.format("%s", item.seatNum));
            helper.setVisible(R.id.tv_capacity, true);
        }

        helper.setGone(R.id.iv_qr, item.hasScan);

        // The status label's flag is set to true here and flipped to false only in the final
        // branch. It therefore keeps true for orderState 2 (grey "checked out") or 4 (red
        // "pending"), and a recycled holder never keeps a stale value.
        helper.setGone(R.id.tv_order_status, true);

        if (item.orderState != null && item.orderState == 2) {
            helper.setText(R.id.tv_order_status, "已结账");
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#BFBFBF"));
        } else if (item.orderState != null && item.orderState == 4) {
            helper.setText(R.id.tv_order_status, "待处理");
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#F27979"));
        } else
            helper.setGone(R.id.tv_order_status, false);

        helper.setGone(R.id.v_mask, item.isSelected);

    }

    @Override
    protected int getDefItemViewType(int position) {
        // boardId 0 maps to view type 1, which onCreateDefViewHolder turns into a BlankViewHolder.
        if (getData().get(position).boardId == 0) {
            return 1;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BlankViewHolder(getItemView(R.layout.board_area_name, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Adds no behaviour; its class alone lets convert tell header holders apart by instanceof.
     */
    public class BlankViewHolder extends BaseViewHolder {
        public BlankViewHolder(View view) {
            super(view);
        }
    }
}
