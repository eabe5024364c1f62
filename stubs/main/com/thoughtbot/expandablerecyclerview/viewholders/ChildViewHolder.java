// Stand-in for thoughtbot's expandablerecyclerview (the 1.3/1.4 API this app was written for,
// which can't be had): the holder of a child row.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
