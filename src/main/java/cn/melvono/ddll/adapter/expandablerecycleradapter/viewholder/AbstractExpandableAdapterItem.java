/*
 * Base for list rows that can expand or collapse their children. onUpdateViews records the row's
 * position and, when the model implements ExpandableListItem, stores that model.
 * doExpandOrUnexpand reads the stored model's expanded flag and calls collapseView or expandView.
 * Each of these calls onExpansionToggled and reports the recorded position to the
 * ParentListItemExpandCollapseListener. Neither path changes the model's expanded flag, so the
 * listener or other code must do that for the next click to go the other way.
 */
package cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder;

import android.support.annotation.CallSuper;

import cn.melvono.ddll.adapter.expandablerecycleradapter.model.ExpandableListItem;

public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem {

    private ExpandableListItem mExpandableListItem;
    private ParentListItemExpandCollapseListener mParentListItemExpandCollapseListener;
    /**
     * Stays -1 until onUpdateViews runs for the first time.
     */
    private int itemIndex = -1;

    @CallSuper
    @Override
    public void onUpdateViews(Object model, int position) {
        itemIndex = position;

        // A model that does not implement ExpandableListItem leaves the previously stored item in
        // place.
        if (model instanceof ExpandableListItem) {
            mExpandableListItem = (ExpandableListItem) model;
        }
    }

    public ExpandableListItem getExpandableListItem() {
        return mExpandableListItem;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public ParentListItemExpandCollapseListener getParentListItemExpandCollapseListener() {
        return mParentListItemExpandCollapseListener;
    }

    public void setParentListItemExpandCollapseListener(ParentListItemExpandCollapseListener parentListItemExpandCollapseListener) {
        mParentListItemExpandCollapseListener = parentListItemExpandCollapseListener;
    }

    //展开item
    protected void expandView() {
        // With no listener set, nothing happens, not even the onExpansionToggled callback.
        if (mParentListItemExpandCollapseListener != null) {
            onExpansionToggled(true);
            mParentListItemExpandCollapseListener.onParentListItemExpanded(itemIndex);
        }
    }

    //收起item
    protected void collapseView() {
        if (mParentListItemExpandCollapseListener != null) {
            onExpansionToggled(false);
            mParentListItemExpandCollapseListener.onParentListItemCollapsed(itemIndex);
        }
    }

    protected void doExpandOrUnexpand() {
        // A row with no stored item, or whose child list is null or empty, cannot toggle; for
        // example, a Menu built with only a name is ignored.
        if (mExpandableListItem == null || mExpandableListItem.getChildItemList() == null || mExpandableListItem.getChildItemList().isEmpty()) {
            return;
        }

        // If the model says it is expanded, the click collapses it: a Menu with mExpanded true and
        // two children calls collapseView and reports itemIndex as collapsed.
        if (getExpandableListItem().isExpanded()) {
            collapseView();
        } else {
            expandView();
        }
    }

    /*
    * Whether to click on the View switch expand collapse state
    */
    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    /*
    * Child Item expand or collapse
    */
    public abstract void onExpansionToggled(boolean expanded);

    public interface ParentListItemExpandCollapseListener {

        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }
}
