/*
 * A single shared instance passes a request's params and callback straight to x.http() as a GET or
 * a POST; the callback receives the response body as a String.
 */
package nsin.service.base;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Hands requests to xUtils' x.http().
 */
public class XHttpUtils {
    private static final XHttpUtils instance = new XHttpUtils();

    public static XHttpUtils getInstance() {
        return instance;
    }

    public void doHttpGet(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().get(params, callback);
    }

    public void doHttpPost(RequestParams params, Callback.CommonCallback<String> callback) {
        x.http().post(params, callback);
    }
}
