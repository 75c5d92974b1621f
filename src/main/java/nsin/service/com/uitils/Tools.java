/*
 * Holds one Gson instance shared by every caller, used both to parse answers and for toJson.
 */
package nsin.service.com.uitils;

import com.google.gson.Gson;

public class Tools {
    private static final Tools instance = new Tools();
    private final Gson gson = new Gson();

    public static Tools getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
