/*
 * True only for a non-null string with at least one character; unlike NetUtils.isStrCanUse, it
 * lets "null" pass.
 */
package nsin.service.com.uitils;

public class StringUtils {
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
