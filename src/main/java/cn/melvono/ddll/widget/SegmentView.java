/*
 * A two-option toggle built from two TextViews placed side by side in this horizontal
 * LinearLayout. The XML constructor reads both labels from the Segment styleable, while the
 * code-only constructor leaves them empty. Selection state drives each label's text colour and
 * background. Clicking the unselected side reports position 0 or 1 to the listener and then flips
 * the selection. Clicking the side that is already selected is ignored. setSelected(int) changes
 * the state without notifying anyone.
 */
package cn.melvono.ddll.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.ddll.R;

public class SegmentView extends LinearLayout {
    /**
     * These start empty, so the one-argument constructor shows blank labels.
     */
    private String leftTxt  = "";
    private String rightTxt = "";

    private TextView tvLeft;
    private TextView tvRight;

    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public SegmentView(Context context) {
        super(context);
        init();
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Segment);
        leftTxt = typedArray.getString(0);
        rightTxt = typedArray.getString(1);
        // The TypedArray is recycled after both reads, so it is not touched again.
        typedArray.recycle();
        init();
    }

    private void init() {
        // These are raw pixels, not density-scaled units.
        setPadding(2, 2, 2, 2);

        tvLeft = new TextView(getContext());
        tvRight = new TextView(getContext());

        // Both labels wrap their content and have weight 1, so the leftover width is split equally
        // between them.
        tvLeft.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        tvRight.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

        // One ColorStateList serves both labels, and each resolves it against its own selected
        // state.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.se_white_home_page_blue);
        tvLeft.setTextColor(colorStateList);
        tvRight.setTextColor(colorStateList);

        tvLeft.setText(leftTxt);
        tvRight.setText(rightTxt);
        tvLeft.setGravity(Gravity.CENTER);
        tvRight.setGravity(Gravity.CENTER);
        tvLeft.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_25),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_25),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4));
        tvRight.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_25),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_25),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4));
        tvLeft.setBackgroundResource(R.drawable.se_bg_home_page_blue_left);
        tvRight.setBackgroundResource(R.drawable.se_bg_home_page_blue_right);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // init runs once from each constructor and clears any children before adding exactly these
        // two.
        removeAllViews();
        addView(tvLeft);
        addView(tvRight);
        invalidate();

        tvLeft.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Returning early stops repeated callbacks when the current choice is tapped
                // again.
                if (tvLeft.isSelected()) return;
                // The listener is called before the selection flips. During construction it is
                // still null, so the default selection made below fires no callback.
                if (mListener != null) mListener.onItemClick(0);
                tvLeft.setSelected(true);
                tvRight.setSelected(false);
            }
        });

        tvRight.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tvRight.isSelected()) return;
                if (mListener != null) mListener.onItemClick(1);
                tvRight.setSelected(true);
                tvLeft.setSelected(false);
            }
        });
        // Selects the left item by default, through the same path a real click takes.
        tvLeft.callOnClick();
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    /**
     * This overloads View.setSelected(boolean). Any index other than 0 selects the right item, and
     * no listener is called.
     */
    public void setSelected(int index) {
        if (index == 0) {
            tvLeft.setSelected(true);
            tvRight.setSelected(false);
        } else {
            tvLeft.setSelected(false);
            tvRight.setSelected(true);
        }
    }
}
