/*
 * init stores the display metrics of the given context's resources in a static field.
 */
package nsin.service.com.ui.selectbrand.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}
