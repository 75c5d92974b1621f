/*
 * Turns a parameter map into xUtils request parameters. Each constructor copies the caller's map,
 * so added fields never reach it. It then adds every entry as a body parameter, keeping null
 * values null and turning others into their toString text, and may set a bearer authorization
 * header from the stored token. The default constructor adds stored location and authorization,
 * the int one adds neither, and the file one adds authorization and file parts. Outside
 * production, and always for the file form, the parameters are also logged as JSON and as a
 * query-style url.
 */
package nsin.service.base;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import nsin.service.com.uitils.LLog;
import nsin.service.com.uitils.SharePreferenceUtil;
import nsin.service.com.uitils.Tools;

import org.xutils.http.RequestParams;

public class BaseRequestParams extends RequestParams {


    private String deviceToken = "";
    private String mac_address = "";
    private String deviceid = "";
    private String version = "";


    public BaseRequestParams(String uri, Context ctx,
                             Map<String, Object> httpParms) {
        super(uri);

        Map<String, Object> params = new HashMap<String, Object>();
        // putAll on a null map throws, so callers must pass a map; HttpDataRequest substitutes an
        // empty one.
        params.putAll(httpParms);

        String lati = SharePreferenceUtil.getSharedStringData(ctx.getApplicationContext(), "Latitude");
        // Location goes in only when a usable Latitude is stored and the url has no "releaseInfo";
        // Longitude is sent as stored, without its own check.
        if (NetUtils.isStrCanUse(lati) && !uri.contains("releaseInfo")) {
            String lngi = SharePreferenceUtil.getSharedStringData(ctx.getApplicationContext(), "Longitude");
            params.put("latitude", lati);
            params.put("longitude", lngi);

        }

        String authorization = SharePreferenceUtil.getSharedStringData(ctx.getApplicationContext(), "authorization");
        if (NetUtils.isStrCanUse(authorization)) {
            // Example: a stored token abc becomes the header value "Bearer abc".
            setHeader("authorization", "Bearer " + authorization);

        }
        // Cookies are kept and sent with requests made through these parameters.
        setUseCookie(true);

        if (NetUtils.isProduction) {
            Set<Entry<String, Object>> entries = params.entrySet();
            for (Iterator<Entry<String, Object>> it = entries.iterator(); it.hasNext(); ) {
                Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                addBodyParameter(key, value == null ? null : value.toString());
            }
        } else {
            // the full url is built only for logging
            if (!uri.endsWith("?")) {
                uri += "?";
            }
            Set<Entry<String, Object>> entries = params.entrySet();
            for (Iterator<Entry<String, Object>> it = entries.iterator(); it.hasNext(); ) {
                Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();

                addBodyParameter(key, value == null ? null : value.toString());
                // Example: uri /api/list with k=1 logs /api/list?k=1&, trailing & included.
                uri += key + "=" + value + "&";
            }

            LLog.v("参数：" + Tools.getInstance().toJson(params));
            LLog.v("requesturl：" + uri);
        }

    }


    /**
     * The flag is not read; passing it only selects this overload, which adds no location or
     * authorization header.
     */
    public BaseRequestParams(String uri, Context ctx,
                             Map<String, Object> httpParms, int flag) {
        super(uri);

        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(httpParms);

        if (NetUtils.isProduction) {
            Set<Entry<String, Object>> entries = params.entrySet();
            for (Iterator<Entry<String, Object>> it = entries.iterator(); it.hasNext(); ) {
                Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                addBodyParameter(key, value == null ? null : value.toString());
            }
        } else {
            if (!uri.endsWith("?")) {
                uri += "?";
            }
            Set<Entry<String, Object>> entries = params.entrySet();
            for (Iterator<Entry<String, Object>> it = entries.iterator(); it.hasNext(); ) {
                Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();

                addBodyParameter(key, value == null ? null : value.toString());
                uri += key + "=" + value + "&";
            }

            LLog.v("参数：" + Tools.getInstance().toJson(params));
            LLog.v("requesturl：" + uri);
        }

    }


    public BaseRequestParams(String uri, Context ctx,
                             Map<String, Object> httpParms,
                             Map<String, Object> fileParms) {
        super(uri);

        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(httpParms);


        String authorization = SharePreferenceUtil.getSharedStringData(ctx.getApplicationContext(), "authorization");
        if (NetUtils.isStrCanUse(authorization)) {
            setHeader("authorization", "Bearer " + authorization);

        }


        // Each value must be a File, since it is cast before being added; a null map adds no file
        // parts.
        if (fileParms != null) {
            Set<String> keyset = fileParms.keySet();
            for (Iterator<String> it = keyset.iterator(); it.hasNext(); ) {
                String key = it.next();
                addBodyParameter(key, (File) fileParms.get(key));
            }
        }

        // Unlike the other constructors, this one logs in production builds too.
        if (!uri.endsWith("?")) {
            uri += "?";
        }
        Set<Entry<String, Object>> entries = params.entrySet();
        for (Iterator<Entry<String, Object>> it = entries.iterator(); it.hasNext(); ) {
            Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();

            addBodyParameter(key, value == null ? null : value.toString());
            uri += key + "=" + value + "&";
        }
        LLog.v("参数：" + Tools.getInstance().toJson(params));
        LLog.v("requesturl：" + uri);
    }

}
