package nsin.service.base;

import android.content.Context;

/**
 * The current activity and the backend's addresses. Every address comes from one setting, the
 * system property "nsin.backend" (the stand-in server on this machine unless it says otherwise).
 */
public class NetUtils {
    public static Context context;
    public static boolean isProduction = false;

    private static final String BACKEND = System.getProperty("nsin.backend", "http://localhost:8080/");
    public static String BaseOnlineUrl = BACKEND;
    public static String BaseNewUrl = BACKEND + "new/";
    public static String BaseNewPhpUrl = BACKEND + "php/";
    public static String AgreementHtmlUrl = BACKEND + "agreement.html";
    public static String PrivateHtmlUrl = BACKEND + "private.html";

    /** False for null, "" and "null". */
    public static boolean isStrCanUse(String str) {
        return str != null && !str.isEmpty() && !"null".equals(str);
    }
}
