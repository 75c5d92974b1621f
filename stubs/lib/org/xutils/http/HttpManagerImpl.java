// Stand-in for xUtils' HttpManager (not served by any registry): sends RequestParams over
// HttpURLConnection on a background thread (GET with the parameters in the query; POST as a form,
// or multipart when a parameter is a file) and calls the callback on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public final class HttpManagerImpl {
    public static final HttpManagerImpl INSTANCE = new HttpManagerImpl();
    private static final String BOUNDARY = "----xutilsBoundary7MA4YWxk";

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CookieManager cookies = new CookieManager();

    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request("GET", params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request("POST", params, callback);
    }

    private void request(final String method, final RequestParams params,
                         final Callback.CommonCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Throwable error = null;
                try {
                    result = send(method, params);
                } catch (Throwable e) {
                    error = e;
                }
                final String body = result;
                final Throwable ex = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ex == null) {
                                callback.onSuccess(body);
                            } else {
                                callback.onError(ex, false);
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
    }

    private String send(String method, RequestParams params) throws Exception {
        String uri = params.uri;
        boolean get = "GET".equals(method);
        if (get && !params.bodyParams.isEmpty()) {
            uri += (uri.contains("?") ? (uri.endsWith("?") || uri.endsWith("&") ? "" : "&") : "?") + formBody(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        for (Map.Entry<String, String> h : params.headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        URI cookieUri = new URI(uri);
        if (params.useCookie) {
            Map<String, List<String>> stored = cookies.get(cookieUri, Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> c : stored.entrySet()) {
                for (String value : c.getValue()) {
                    conn.addRequestProperty(c.getKey(), value);
                }
            }
        }
        if (!get) {
            conn.setDoOutput(true);
            byte[] body;
            if (params.hasFile()) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                body = multipartBody(params);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = formBody(params).getBytes("UTF-8");
            }
            conn.getOutputStream().write(body);
        }
        int code = conn.getResponseCode();
        if (params.useCookie) {
            cookies.put(cookieUri, conn.getHeaderFields());
        }
        if (x.Ext.isDebug()) {
            Log.v("x.http", method + " " + uri + " -> " + code);
        }
        if (code >= 400) {
            InputStream err = conn.getErrorStream();
            throw new HttpException(code, conn.getResponseMessage(), err == null ? "" : read(err));
        }
        return read(conn.getInputStream());
    }

    private static String formBody(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : params.bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                    .append(p[1] == null ? "" : URLEncoder.encode(p[1].toString(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipartBody(RequestParams params) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object[] p : params.bodyParams) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"").getBytes("UTF-8"));
            if (p[1] instanceof File) {
                File file = (File) p[1];
                out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(file.toPath()));
            } else {
                out.write(("\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
