// Stand-in for thoughtbot's expandablerecyclerview (the 1.3/1.4 API this app was written for,
// which can't be had): the holder of a group row, a tap on which expands or collapses the group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This stub lacks the library's expand() and collapse() hooks.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public interface OnGroupClickListener {
        /**
         * Toggles the group at this flat position; true when it is now expanded.
         */
        boolean onGroupClick(int flatPos);
    }
}
