package cn.melvono.ddll.adapter.expandablerecycleradapter.viewholder;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * Per-type row logic wrapped by BaseAdapterItem. onBindViews and onSetViews run once at creation,
 * onUpdateViews on every bind.
 */
public abstract class AbstractAdapterItem<T> {

    //Get layout res id
    @LayoutRes
    public abstract int getLayoutResId();

    /*
    *Initialization widget
    */
    public abstract void onBindViews(View root);

    /*
    *The initial setting of options
    */
    public abstract void onSetViews();

    /*
    *Set the value,Data update
    */
    public abstract void onUpdateViews(T model, int position);

}
