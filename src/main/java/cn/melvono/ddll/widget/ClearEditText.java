/*
 * An input field that shows a right-hand clear icon only while it is focused, enabled and holds
 * text, and empties itself when a touch is released over that icon. init takes the icon from the
 * right compound-drawable slot, or a default resource, then hides it and registers the view as its
 * own focus and text listener. Focus changes and text edits both go through setClearIconVisible,
 * which swaps only the right slot and keeps the other three drawables.
 */
package cn.melvono.ddll.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melvono.ddll.R;
import cn.melvono.ddll.utils.DensityUtil;

public class ClearEditText extends TextInputEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept here so the icon can be put back after it has been removed from the right slot.
     */
    private Drawable	mClearDrawable;
    /**
     * Mirrors the last focus state, so onTextChanged does not show the icon for text set while the
     * field is unfocused.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon given in
        // the layout, if any.
        mClearDrawable = getCompoundDrawables()[2];

        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_edit_delete);
        }

        // setCompoundDrawables draws with the drawable's existing bounds, so without this the icon
        // would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right slot is null while the icon is hidden, so a tap there does nothing then.
            if (getCompoundDrawables()[2] != null) {
                // a touch released over the right-hand icon area clears the text
                boolean touchable = (int) event.getX() > (getWidth() - getTotalPaddingRight() - DensityUtil.getInstance(getContext()).dip2px(5.0F));
                // Example: width 500, total right padding 60, and dip2px returning 10 give a
                // threshold of 430, so a release at x = 440 clears the text.
                if (touchable) {
                    setText("");
                }

            }
        }

        // The event still reaches the superclass, so cursor placement and focus keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFoucs) {
        this.hasFoucs = hasFoucs;
        if (hasFoucs) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }

    protected void setClearIconVisible(boolean visible) {
        // A disabled field never shows the icon, whatever the caller asks for.
        visible = isEnabled() ? visible : false;
        Drawable rightDrawable = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
