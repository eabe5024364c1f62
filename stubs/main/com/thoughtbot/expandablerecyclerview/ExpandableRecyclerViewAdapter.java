// Stand-in for thoughtbot's expandablerecyclerview (the 1.3/1.4 API this app was written for,
// which can't be had): groups that expand and collapse, with only the members the app calls.
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Keeps one expanded flag per group in a boolean array, and maps a flat row back to its group and
 * child by walking the groups in order. Unlike the thoughtbot library, this stub has no expand or
 * collapse listeners and no onSaveInstanceState or onRestoreInstanceState. So expanded groups are
 * not kept when the adapter is rebuilt.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private List<? extends ExpandableGroup> groups;
    private boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    /**
     * Shows a new list of groups, all collapsed.
     */
    public void updata(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
        notifyDataSetChanged();
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    /**
     * Expands the group at this flat position, or collapses it if expanded; true when it is now
     * expanded.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        int[] position = unflatten(flatPos);
        if (position == null || position[1] != -1) {
            return false;
        }
        int groupIndex = position[0];
        int count = groups.get(groupIndex).getItemCount();
        expanded[groupIndex] = !expanded[groupIndex];
        if (count > 0) {
            if (expanded[groupIndex]) {
                notifyItemRangeInserted(flatPos + 1, count);
            } else {
                notifyItemRangeRemoved(flatPos + 1, count);
            }
        }
        return expanded[groupIndex];
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] p = unflatten(position);
        return p != null && p[1] == -1 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] p = unflatten(position);
        if (p == null) {
            return;
        }
        ExpandableGroup group = groups.get(p[0]);
        if (p[1] == -1) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, p[1]);
        }
    }

    /**
     * {group index, child index} of a flat position; the child index is -1 for the group row.
     */
    private int[] unflatten(int flatPos) {
        int row = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (flatPos == row) {
                return new int[]{i, -1};
            }
            row++;
            if (expanded[i]) {
                int count = groups.get(i).getItemCount();
                if (flatPos < row + count) {
                    return new int[]{i, flatPos - row};
                }
                row += count;
            }
        }
        return null;
    }
}
