// Part of the local server stand-in (see LocalServer): an answer, its header names sent exactly as given.
package localserver;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Response {
    public final int status;
    public final String type;
    public final byte[] body;
    private final List<String> headers = new ArrayList<>();

    public Response(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Response json(JsonElement json) {
        return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "no-cache");
    }

    public static Response html(String html) {
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a header line; call again with the same name for another line (e.g. each Set-Cookie). */
    public Response header(String name, String value) {
        headers.add(name + ": " + value);
        return this;
    }

    void write(Request r, OutputStream out) throws IOException {
        r.status = status;
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK"
                : status < 400 ? " Redirect" : status == 404 ? " Not Found" : " Error").append("\r\n");
        sb.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length)
                .append("\r\nConnection: close\r\n");
        for (String h : headers) sb.append(h).append("\r\n");
        out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(r.method)) out.write(body);
        out.flush();
    }
}
