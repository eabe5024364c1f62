// Stand-in for Android-PickerView (com.bigkoo.pickerview), of which no version can be had: the
// wheels of a time picker, kept within a range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import cn.melvono.ddll_common.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Platform NumberPickers with the ids year, month, day, hour, min and second in the picker layout.
 */
public class WheelTime {

    /** The format of getTime. */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final NumberPicker[] wheels = new NumberPicker[6];
    /** The values of the wheels, month from 0. */
    private final int[] values = new int[6];
    /** The values each wheel offers now. */
    private final List<List<Integer>> options = new ArrayList<>();
    private final String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};

    private Calendar startDate;
    private Calendar endDate;
    private int minDivisor = 1;
    private boolean cyclic;
    private boolean picked;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        int[] ids = new int[]{R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < 6; i++) {
            final int wheel = i;
            wheels[i] = view.findViewById(ids[i]);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    values[wheel] = options.get(wheel).get(newVal);
                    refresh();
                }
            });
            options.add(new ArrayList<Integer>());
        }
    }

    /** The earliest and latest times that can be picked; 1900 to 2100 where null. */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (picked) {
            refresh();
        }
    }

    /** The minutes wheel steps by this many minutes. */
    public void setMinDivisor(int minDivisor) {
        this.minDivisor = minDivisor > 0 ? minDivisor : 1;
        if (picked) {
            refresh();
        }
    }

    /** Shows this time (month from 0); a time before or after the range shows its start or end. */
    public void setPicker(int year, int month, int day, int h, int m, int s) {
        int[] time = new int[]{year, month, day, h, m, s};
        if (startDate != null && compare(time, fields(startDate, null)) < 0) {
            time = fields(startDate, null);
        } else if (endDate != null && compare(time, fields(endDate, null)) > 0) {
            time = fields(endDate, null);
        }
        System.arraycopy(time, 0, values, 0, 6);
        values[MINUTE] -= values[MINUTE] % minDivisor;
        picked = true;
        refresh();
    }

    /** The words after the numbers; a null keeps the default (年, 月, 日, 时, 分, 秒). */
    public void setLabels(String label_year, String label_month, String label_day,
                          String label_hours, String label_mins, String label_seconds) {
        String[] given = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
        for (int i = 0; i < 6; i++) {
            if (given[i] != null) {
                labels[i] = given[i];
            }
        }
        if (picked) {
            refresh();
        }
    }

    /** Whether the wheels wrap around from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    // The platform NumberPicker draws its wheel in the theme's look: the look settings below are
    // taken and not applied.

    public void setTextXOffset(int x_offset_year, int x_offset_month, int x_offset_day,
                               int x_offset_hours, int x_offset_minutes, int x_offset_seconds) {
    }

    public void setDividerColor(int dividerColor) {
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
    }

    public void setTextColorOut(int textColorOut) {
    }

    public void setTextColorCenter(int textColorCenter) {
    }

    public void isCenterLabel(boolean isCenterLabel) {
    }

    /** The picked time in dateFormat. */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[YEAR], values[MONTH], values[DAY], values[HOUR], values[MINUTE], values[SECOND]);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Works out, from the year down, the values each wheel may offer within the range, moves
     * each value into them and shows them.
     */
    private void refresh() {
        int[] start = fields(startDate, new int[]{1900, 0, 1, 0, 0, 0});
        int[] end = fields(endDate, new int[]{2100, 11, 31, 23, 59, 59});
        int[] widest = new int[]{0, 11, 31, 23, 59, 59};
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min = atStart ? start[i] : (i == DAY ? 1 : 0);
            int max = atEnd ? end[i] : widest[i];
            if (i == YEAR) {
                min = start[YEAR];
                max = end[YEAR];
            }
            if (i == DAY) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[YEAR], values[MONTH], 1);
                max = Math.min(max, month.getActualMaximum(Calendar.DAY_OF_MONTH));
                min = Math.min(min, max);
            }
            List<Integer> list = options.get(i);
            list.clear();
            int step = i == MINUTE ? minDivisor : 1;
            for (int v = min; v <= max; v++) {
                if (v % step == 0) {
                    list.add(v);
                }
            }
            if (list.isEmpty()) {
                list.add(min);
            }
            values[i] = nearest(list, values[i]);
            atStart = atStart && values[i] == start[i];
            atEnd = atEnd && values[i] == end[i];
            show(i);
        }
    }

    private void show(int i) {
        List<Integer> list = options.get(i);
        String[] shown = new String[list.size()];
        for (int j = 0; j < shown.length; j++) {
            int v = i == MONTH ? list.get(j) + 1 : list.get(j);
            shown[j] = (i == YEAR ? String.valueOf(v) : String.format(Locale.CHINA, "%02d", v)) + labels[i];
        }
        NumberPicker wheel = wheels[i];
        // The shown texts must never be fewer than the range, so they go before the range changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(list.indexOf(values[i]));
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static int nearest(List<Integer> list, int value) {
        if (value <= list.get(0)) {
            return list.get(0);
        }
        if (value >= list.get(list.size() - 1)) {
            return list.get(list.size() - 1);
        }
        int best = list.get(0);
        for (int v : list) {
            if (v <= value) {
                best = v;
            }
        }
        return best;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 6; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    private static int[] fields(Calendar c, int[] fallback) {
        if (c == null) {
            return fallback;
        }
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }
}
