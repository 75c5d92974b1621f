// Stand-in for xUtils' RequestParams (not served by any registry): uri, headers, cookie use and
// body parameters, text or file; HttpManagerImpl sends them.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    final String uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<Object[]> bodyParams = new ArrayList<>();
    boolean useCookie;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setUseCookie(boolean useCookie) {
        this.useCookie = useCookie;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.add(new Object[]{name, value});
    }

    boolean hasFile() {
        for (Object[] p : bodyParams) {
            if (p[1] instanceof File) {
                return true;
            }
        }
        return false;
    }
}
