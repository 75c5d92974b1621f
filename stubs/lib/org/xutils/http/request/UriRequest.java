// Stand-in for xUtils' UriRequest (not served by any registry): the request a ResponseParser checks.
package org.xutils.http.request;

public abstract class UriRequest {
}
