// Stand-in for Android-PickerView (com.bigkoo.pickerview), of which no version can be had: the
// navigation bar at the bottom of the screen, which a bottom picker must stay above.
package com.bigkoo.pickerview.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

public class NavUtils {

    /**
     * Whether a navigation bar takes part of the screen: the window's display area is smaller
     * than the whole screen.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y || realSize.x != size.x;
    }

    /**
     * The height of the navigation bar in pixels, 0 when the system has none.
     */
    public static int getBottomNavigatorHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
