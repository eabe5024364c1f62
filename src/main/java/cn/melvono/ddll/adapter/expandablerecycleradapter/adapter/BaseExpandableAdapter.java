package cn.melvono.ddll.adapter.expandablerecycleradapter.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import cn.melvono.ddll.adapter.expandablerecycleradapter.model.ExpandableListItem;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.AbstractAdapterItem;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.AdapterItemUtil;
import cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder.BaseAdapterItem;

import java.util.List;

/**
 * A flat list of rows in which a parent row (an ExpandableListItem) shows its children right
 * after itself while expanded. The subclass names each row's type (getItemViewType) and gives the
 * row logic for a type (getItemView).
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseAdapterItem>
        implements AbstractExpandableAdapterItem.ParentListItemExpandCollapseListener {

    private final List<Object> mDataList;
    private final AdapterItemUtil mUtil = new AdapterItemUtil();
    private final SparseArray<Object> mTypes = new SparseArray<>();

    /**
     * Parents already expanded in the list get their children inserted after them.
     */
    @SuppressWarnings("unchecked")
    protected BaseExpandableAdapter(List data) {
        // The caller's list is used as it is, not copied, and this constructor and expand/collapse
        // change it in place.
        mDataList = data;
        // size() is read on each pass, so inserted children are visited too. For example,
        // [A(expanded: a1, a2), B] becomes [A, a1, a2, B].
        for (int i = 0; i < mDataList.size(); i++) {
            Object o = mDataList.get(i);
            if (o instanceof ExpandableListItem && ((ExpandableListItem) o).isExpanded()) {
                List<?> children = ((ExpandableListItem) o).getChildItemList();
                if (children != null && !children.isEmpty()) {
                    mDataList.addAll(i + 1, children);
                }
            }
        }
    }

    /**
     * The row logic for a type returned by getItemViewType(Object).
     */
    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    /**
     * The type of a row's model; one type for all rows unless overridden.
     */
    public Object getItemViewType(Object t) {
        return -1;
    }

    /**
     * The rows as shown: parents with the children of the expanded ones.
     */
    public List<?> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only hands the int back to onCreateViewHolder, so mTypes maps it back to
        // the model type for getItemView.
        Object type = getItemViewType(mDataList.get(position));
        int intType = mUtil.getIntType(type);
        mTypes.put(intType, type);
        return intType;
    }

    @Override
    public BaseAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseAdapterItem<>(parent.getContext(), parent, getItemView(mTypes.get(viewType)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseAdapterItem holder, int position) {
        AbstractAdapterItem item = holder.getItem();
        // Set on every bind, so a recycled holder always reports expand and collapse to this
        // adapter.
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).setParentListItemExpandCollapseListener(this);
        }
        item.onUpdateViews(mDataList.get(position), position);
    }

    @Override
    public void onParentListItemExpanded(int position) {
        Object o = mDataList.get(position);
        // A row that is not a parent, or is already expanded, is left alone, so a repeated expand
        // never inserts the children twice.
        if (!(o instanceof ExpandableListItem) || ((ExpandableListItem) o).isExpanded()) {
            return;
        }
        ExpandableListItem parent = (ExpandableListItem) o;
        List<?> children = parent.getChildItemList();
        // The flag flips even when there are no children; the return below only skips the list
        // change.
        parent.setExpanded(true);
        if (children == null || children.isEmpty()) {
            return;
        }
        // For example, a parent at 2 with 3 children inserts rows 3 to 5, and the old rows from 3
        // on move to 6 on.
        mDataList.addAll(position + 1, children);
        notifyItemRangeInserted(position + 1, children.size());
        // The rows after the children moved down: rebinding gives them their new positions.
        notifyItemRangeChanged(position + 1 + children.size(), mDataList.size() - position - 1 - children.size());
    }

    @Override
    public void onParentListItemCollapsed(int position) {
        Object o = mDataList.get(position);
        if (!(o instanceof ExpandableListItem) || !((ExpandableListItem) o).isExpanded()) {
            return;
        }
        ExpandableListItem parent = (ExpandableListItem) o;
        List<?> children = parent.getChildItemList();
        parent.setExpanded(false);
        if (children == null || children.isEmpty()) {
            return;
        }
        // This removes as many rows after the parent as the child list now holds. The list must
        // keep the size it had when expanded.
        for (int i = 0; i < children.size(); i++) {
            mDataList.remove(position + 1);
        }
        notifyItemRangeRemoved(position + 1, children.size());
        // The rows after the parent move up. For example, 5 rows left with the parent at 1 rebinds
        // rows 2 to 4 (5 - 1 - 1 = 3).
        notifyItemRangeChanged(position + 1, mDataList.size() - position - 1);
    }
}
