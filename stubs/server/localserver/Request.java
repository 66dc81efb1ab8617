// Part of the local server stand-in (see LocalServer): a request as it arrived, kept in the server's log.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Request {
    public final String method;
    /** As the client named it: "http://host/path?query" through the proxy. */
    public final String url;
    /** Host without port (lower case), path without the query. */
    public final String host, path;
    public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final byte[] body;
    /** Query parameters, then the fields of a url-encoded form body (first value of a name wins). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Status of the answer, once sent. */
    public volatile int status;

    Request(String requestLine, InputStream in) throws IOException {
        int sp = requestLine.indexOf(' '), last = requestLine.lastIndexOf(' ');
        method = requestLine.substring(0, sp);
        String target = requestLine.substring(sp + 1, last > sp ? last : requestLine.length()).trim();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int c = h.indexOf(':');
            if (c > 0) headers.computeIfAbsent(h.substring(0, c).trim(), k -> new ArrayList<>()).add(h.substring(c + 1).trim());
        }
        String hostPort = header("Host") == null ? "" : header("Host"), rest = target;
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            int slash = target.indexOf('/', scheme + 3);
            hostPort = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            rest = slash < 0 ? "/" : target.substring(slash);
        } else if (!target.startsWith("/")) {  // CONNECT host:port
            hostPort = target;
            rest = "";
        }
        url = scheme > 0 ? target : "http://" + hostPort + rest;
        host = hostPort.replaceFirst(":\\d*$", "").toLowerCase();
        int q = rest.indexOf('?');
        path = q < 0 ? rest : rest.substring(0, q);
        body = readBody(in);
        parseForm(q < 0 ? "" : rest.substring(q + 1), params);
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(text(), params);
    }

    public String header(String name) {
        List<String> v = headers.get(name);
        return v == null ? null : v.get(0);
    }

    /** A parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public long num(String name, long otherwise) {
        try {
            return Long.parseLong(param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A cookie of the Cookie header, or "" when absent. */
    public String cookie(String name) {
        List<String> v = headers.get("Cookie");
        if (v != null) for (String line : v) for (String c : line.split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
        }
        return "";
    }

    /** The body as UTF-8 text. */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + url + " -> " + status;
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            into.putIfAbsent(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A line of ISO-8859-1 text without its CRLF, or null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    private byte[] readBody(InputStream in) throws IOException {
        if ("chunked".equalsIgnoreCase(header("Transfer-Encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).replaceFirst(";.*", "").trim(), 16)) > 0; readLine(in)) {
                b.write(in.readNBytes(n));
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { }  // trailers
            return b.toByteArray();
        }
        String len = header("Content-Length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }
}
