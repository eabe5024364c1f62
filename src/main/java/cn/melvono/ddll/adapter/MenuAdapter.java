/*
 * Binds a list of menu names, showing the selected entry in the blue theme colour with its
 * indicator view visible. Every other entry is dark grey with the indicator hidden, so flipping
 * selected and rebinding moves the highlight.
 */
package cn.melvono.ddll.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import cn.melvono.ddll.R;
import cn.melvono.ddll.model.Menu;
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter;
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder;

import java.util.List;

/**
 * 目录适配器
 */

public class MenuAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {
    public MenuAdapter(List<Menu> data) {
        super(R.layout.item_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Menu item) {
        helper.setText(R.id.tv, item.name);
        helper.setTextColor(R.id.tv, item.selected ? ContextCompat.getColor(mContext, R.color.txt_blue) : Color.parseColor("#364254"));
        helper.setVisible(R.id.view, item.selected);
    }
}
