// Stand-in for the maker's networking library (com.youdao.ydinternet): a raw response with every header line.
package com.youdao.ydinternet;

import com.android.volley.NetworkResponse;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class YDNetworkResponse {
    public final int statusCode;
    public final byte[] data;
    /** First value of each header, by name (case-insensitive). */
    public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /** Every header line, e.g. each Set-Cookie. */
    public final Header[] allHeaders;

    YDNetworkResponse(NetworkResponse response) {
        statusCode = response.statusCode;
        data = response.data;
        List<Header> all = new ArrayList<Header>();
        // VolleyManager's stack joins the values of a repeated header with '\n'.
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            String[] values = e.getValue().split("\n");
            headers.put(e.getKey(), values[0]);
            for (String v : values) {
                all.add(new BasicHeader(e.getKey(), v));
            }
        }
        allHeaders = all.toArray(new Header[all.size()]);
    }
}
