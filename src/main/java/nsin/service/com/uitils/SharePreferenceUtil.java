/*
 * Every read and write goes to the private preferences file "nsin_service". A missing string reads
 * as "" and a missing int reads as 0.
 */
package nsin.service.com.uitils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the app's stored values, in one preferences file.
 */
public class SharePreferenceUtil {
    private static final String FILE = "nsin_service";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // apply writes to disk in the background, but a read made right afterwards already sees
        // the new value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getSharedIntData(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
