// Stand-in for xUtils' ResponseParser (not served by any registry): the interface JsonResponseParser implements.
package org.xutils.http.app;

import java.lang.reflect.Type;

import org.xutils.http.request.UriRequest;

public interface ResponseParser {
    void checkResponse(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
