package cn.melvono.ddll_common.widget.recyclerViewAdapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter for one row layout (or several, through getDefItemViewType and
 * onCreateDefViewHolder), with row and child-view clicks, footer views after the data and
 * load-more paging.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View type of the footer row; callers that build per-type decorations (the swipe menus of
     * the checkout counter) skip this value.
     */
    public static final int FOOTER_VIEW = 0x00000333;

    protected Context mContext;
    /**
     * Held by reference and never null, because the constructor and setNewData both replace null
     * with an empty list.
     */
    protected List<T> mData;

    private final int mLayoutResId;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private SpanSizeLookup mSpanSizeLookup;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mLoading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    /**
     * For adapters that pick their row views in onCreateDefViewHolder.
     */
    public BaseQuickAdapter(List<T> data) {
        // Layout id 0 is never inflated as long as onCreateDefViewHolder is overridden.
        this(0, data);
    }

    /**
     * Fills one row from its item.
     */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    /**
     * The item at a data position, or null outside the data (the footer row, for example).
     */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Replaces the list (the adapter keeps the given list itself) and ends any load-more in
     * progress.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        // The new row takes the last data position, which is before the footer.
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        // Positions start at the old size: 10 rows plus 3 new ones notify positions 10 to 12.
        notifyItemRangeInserted(start, newData.size());
    }

    public void remove(int position) {
        // This is List.remove by index, not by element.
        mData.remove(position);
        notifyItemRemoved(position);
        // The rows after it move up one place; rebinding them keeps their positions current.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    // ---------------------------------------------------------------- footer

    /**
     * Adds a view to the footer row, which always follows the data.
     */
    public void addFooterView(View footer) {
        // Checked before the add. Only the first view makes the footer row appear; later views go
        // into the row that is already shown.
        boolean first = mFooterLayout == null || mFooterLayout.getChildCount() == 0;
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        if (first) {
            // The footer's position equals the data size, so with 10 rows it sits at 10.
            notifyItemInserted(mData.size());
        }
    }

    private int getFooterLayoutCount() {
        // A footer layout with no children counts as no row.
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    // ---------------------------------------------------------------- load more

    /**
     * Asks the listener for the next page when the last data row is shown, while load-more is
     * enabled and no page is already being loaded.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        this.mRecyclerView = recyclerView;
        this.mLoadMoreEnable = true;
        // A newly set listener starts with no page in flight.
        this.mLoading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        this.mLoadMoreEnable = enable;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * The page asked for has arrived (or failed): the next one may be asked for.
     */
    public void loadMoreComplete() {
        mLoading = false;
    }

    private void autoLoadMore(int position) {
        // Only the bind of the last data row can trigger a request. The footer row never does,
        // because onBindViewHolder returns before reaching this.
        if (position != mData.size() - 1 || !mLoadMoreEnable || mLoading || mRequestLoadMoreListener == null) {
            return;
        }
        // Set before the call, so later binds do not ask again until loadMoreComplete or
        // setNewData clears it.
        mLoading = true;
        // Captured so that the posted call uses this listener even if it is replaced before the
        // call runs.
        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
        if (mRecyclerView != null) {
            // Posted: the listener changes the data, which RecyclerView does not allow during a
            // bind.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        } else {
            // Without a RecyclerView, the listener runs inside the bind itself.
            listener.onLoadMoreRequested();
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /**
     * Span of each row in a GridLayoutManager; the footer row spans the whole width.
     */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.mSpanSizeLookup = spanSizeLookup;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // The data rows, then at most one footer row.
        return mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the data is the footer.
        if (position >= mData.size()) {
            return FOOTER_VIEW;
        }
        return getDefItemViewType(position);
    }

    /**
     * View type of a data row; 0 unless overridden.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the context of the list that inflates the rows; getItemView uses it.
        mContext = parent.getContext();
        if (viewType == FOOTER_VIEW) {
            // There is only one footer layout, and RecyclerView cannot add a view that still has a
            // parent. It is detached from the holder that held it before being wrapped again.
            ViewParent old = mFooterLayout.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(mFooterLayout);
            }
            // Footer holders get no adapter and no row click.
            return createBaseViewHolder(mFooterLayout);
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the row may have moved since it was bound.
                // NO_POSITION, shown while the row is being removed, is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                    return;
                }
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    /**
     * The holder of a data row, made from the adapter's layout unless overridden.
     */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }

    /**
     * Every adapter of the app uses BaseViewHolder itself as K, or makes its own holders in
     * onCreateDefViewHolder.
     */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Footer rows are not bound; their views come from addFooterView.
        if (holder.getItemViewType() == FOOTER_VIEW) {
            return;
        }
        convert(holder, getItem(position));
        // Called after convert, so the row is filled before the next page is asked for.
        autoLoadMore(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager set before the adapter is attached gets this lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == FOOTER_VIEW) {
                        // The footer spans every column, for example 4 of 4.
                        return gridManager.getSpanCount();
                    }
                    // Without a SpanSizeLookup, each data row takes one span.
                    return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(gridManager, position);
                }
            });
        }
    }

    // ---------------------------------------------------------------- callbacks

    public interface OnItemClickListener {
        /**
         * position is the adapter position. It equals the index into getData, because the footer
         * only ever follows the data.
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
