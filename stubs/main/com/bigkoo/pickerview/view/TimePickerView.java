// Stand-in for Android-PickerView (com.bigkoo.pickerview), of which no version can be had: a time
// picker shown at the bottom of the screen in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import cn.melvono.ddll_common.R;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.text.ParseException;
import java.util.Calendar;

/**
 * The picker panel (the app's pop_time_picker layout) sits at the bottom of a full-screen
 * FrameLayout, so callers may give it FrameLayout.LayoutParams.
 */
public class TimePickerView {

    private final Dialog dialog;
    private final ViewGroup contentContainer;

    public TimePickerView(final PickerOptions options) {
        Context context = options.context;
        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_time_picker, root, false);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Taps on the panel must not reach the root, which closes the picker.
        contentContainer.setClickable(true);
        root.addView(contentContainer);

        final WheelTime wheelTime = new WheelTime(contentContainer, options.type, options.textGravity, options.textSizeContent);
        wheelTime.setRangDate(options.startDate, options.endDate);
        wheelTime.setMinDivisor(options.min_divisor);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        wheelTime.setPicker(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
        // The divider and text colours, line spacing, label offsets and centre label set in the
        // options are never passed to the wheels here, while the library's picker applies them.
        wheelTime.setLabels(options.label_year, options.label_month, options.label_day,
                options.label_hours, options.label_minutes, options.label_seconds);
        wheelTime.setCyclic(options.cyclic);

        contentContainer.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.timeSelectListener != null) {
                    try {
                        options.timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()), v);
                    } catch (ParseException e) {
                        // getTime writes in dateFormat itself
                        throw new IllegalStateException(e);
                    }
                }
                dismiss();
            }
        });
        contentContainer.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This stub always shows the picker in a Dialog, while the library adds it to the
        // activity's decor view unless it is set to show as a dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The picker panel, a child of a full-screen FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
