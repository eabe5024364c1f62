// Stand-in for Android-PickerView (com.bigkoo.pickerview), of which no version can be had: the
// settings of a time picker, read by TimePickerView and by the app's TimeSelectPop.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;

    /** Which wheels are shown: year, month, day, hours, minutes, seconds. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};

    /** The time shown first; now when null. */
    public Calendar date;
    /** The earliest and latest times that can be picked; 1900 to 2100 where null. */
    public Calendar startDate;
    public Calendar endDate;

    /** The minutes wheel steps by this many minutes. */
    public int min_divisor = 1;

    public String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;
    public int x_offset_year, x_offset_month, x_offset_day, x_offset_hours, x_offset_minutes, x_offset_seconds;

    public boolean cyclic = false;
    public boolean isCenterLabel = true;
    public int dividerColor = 0xFFd5d5d5;
    public float lineSpacingMultiplier = 1.6f;
    public int textColorOut = 0xFFa8a8a8;
    public int textColorCenter = 0xFF2a2a2a;
    public int textGravity = Gravity.CENTER;
    public int textSizeContent = 18;
}
