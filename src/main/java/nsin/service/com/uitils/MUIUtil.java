/*
 * Converts dp to pixels with rounding: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
 */
package nsin.service.com.uitils;

import android.content.Context;

public class MUIUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
