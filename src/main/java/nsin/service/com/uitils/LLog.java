/*
 * Writes verbose log lines, all under the tag "nsin".
 */
package nsin.service.com.uitils;

import android.util.Log;

public class LLog {
    private static final String TAG = "nsin";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
