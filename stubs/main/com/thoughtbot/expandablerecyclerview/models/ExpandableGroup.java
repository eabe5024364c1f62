// Stand-in for thoughtbot's expandablerecyclerview (the 1.3/1.4 API this app was written for,
// which can't be had): a titled group of child items, with only the members the app calls.
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup<T extends Parcelable> implements Parcelable {

    private String title;
    private List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    protected ExpandableGroup(Parcel in) {
        title = in.readString();
        items = new ArrayList<>();
        in.readList(items, getClass().getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
