/*
 * Converts dp to pixels with a density read once, from the first context given; later contexts are
 * ignored.
 */
package cn.melvono.ddll.utils;

import android.content.Context;

/**
 * dp to pixels for the screen of a context.
 */
public class DensityUtil {

    private static DensityUtil instance;

    private final float density;

    private DensityUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DensityUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DensityUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int dip2px(float dpValue) {
        // Adds 0.5 before the cast to round: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * density + 0.5f);
    }
}
