/*
 * Wraps one row view and caches each child lookup in a SparseArray keyed by view id, so repeated
 * binds of a recycled row skip findViewById. Each setter fetches its view through getView, casts
 * it to the type it needs and returns the holder, so calls can be chained. addOnClickListener
 * sends child clicks to the adapter stored by setAdapter. BaseQuickAdapter calls setAdapter for
 * every data-row holder it creates; footer holders get none, so clicks on their children are
 * dropped.
 */
package cn.melvono.ddll_common.widget.recyclerViewAdapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder with chainable setters for the views of the row, found by id once and cached.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of child views by id. It lives as long as the holder and is not cleared when the row
     * is recycled.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Package-private, so only the adapter package can set it.
     */
    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A miss stores whatever findViewById returned, null included. Because get treats a stored
        // null as missing, an id that is absent is looked up again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong type fails with a ClassCastException where the
        // result is assigned, for example setText on an ImageView id.
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        // An id that is not in the row gives null here, and setText then throws a
        // NullPointerException.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Shown or INVISIBLE: the view keeps its space.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Shown or GONE: the view gives up its space.
     */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * A click on this child view goes to the adapter's OnItemChildClickListener with the row's
     * position, instead of the row click.
     */
    @SuppressWarnings("unchecked")
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        // Unlike the setters, this skips an id that is not found in the row.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's listener is read at click time, so a listener set after
                    // binding still receives clicks.
                    if (adapter == null || adapter.getOnItemChildClickListener() == null) {
                        return;
                    }
                    // The position is read at click time, so a row that has moved since binding
                    // reports where it is now. NO_POSITION, during a removal, drops the click.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
                }
            });
        }
        return this;
    }
}
