/*
 * RecyclerView view holder that wraps an AbstractAdapterItem; the constructor inflates the item's
 * layout and lets the item find and set up its views once, before any data is bound.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseAdapterItem<T> extends RecyclerView.ViewHolder {

    protected AbstractAdapterItem<T> mItem;

    public BaseAdapterItem(Context mContext, ViewGroup mViewGroup, AbstractAdapterItem<T> mItem) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself; the
        // parent is still passed so the layout params are resolved against it.
        super(LayoutInflater.from(mContext).inflate(mItem.getLayoutResId(), mViewGroup, false));
        itemView.setClickable(true);
        this.mItem = mItem;
        // onBindViews must run before onSetViews, because setup code may rely on the widgets found
        // in onBindViews.
        this.mItem.onBindViews(itemView);
        this.mItem.onSetViews();
    }

    public AbstractAdapterItem<T> getItem() {
        return mItem;
    }
}
