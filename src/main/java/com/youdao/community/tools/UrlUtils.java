/*
 * Appends URL-encoded query parameters to a URL, choosing "?" or "&" as the first separator.
 */
package com.youdao.community.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    /** The url with the params appended as encoded k=v pairs after "?" or "&". */
    public static String getUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Example: "a?x=1" with {b: "c d"} gives "a?x=1&b=c+d"; without a "?" the first pair
        // follows "?", and a null value is sent as "b=".
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected here.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
