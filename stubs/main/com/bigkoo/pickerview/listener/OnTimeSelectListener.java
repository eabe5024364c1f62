// Stand-in for Android-PickerView (com.bigkoo.pickerview), of which no version can be had: the
// callback with the picked date and time.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
