// Stand-in for the app's servers (account, app API, community, message, log, update and resource hosts).
// A small HTTP server on the loopback address; start() points the JVM's proxy properties at it, so requests
// to the app's made-up hosts arrive here with absolute URIs. It routes on host + path (the scheme is ignored:
// the app's networking stand-in sends https as plain http while the proxy points here), answers from the
// JSON files of its data folder, and keeps a log of every request.
// Plain sockets, not com.sun.net.httpserver: that one rewrites header names ("Set-cookie"), and
// LoginLoader matches "Set-Cookie" exactly.
package localserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalServer {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    public final Data data;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> log = new CopyOnWriteArrayList<>();
    private final String[] saved = new String[PROXY_KEYS.length];
    private ServerSocket socket;

    public LocalServer(File dataDir) {
        data = new Data(dataDir);
        new AccountApi(this);
        new HomeApi(this);
        new MessageApi(this);
        new ServiceApi(this);
        new CommunityApi(this);
        new PracticeApi(this);
        new FeedbackApi(this);
        new WordbookApi(this);
    }

    /** Registers a handler for "host/path", or for every path under "host/path/*". */
    public void route(String hostPath, Route route) {
        routes.put(hostPath, route);
    }

    /** Listens on a free port and points http(s).proxyHost/Port at it; returns the port. */
    public int start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        socket = new ServerSocket(0, 50, loopback);
        Thread t = new Thread(this::acceptLoop, "local-server");
        t.setDaemon(true);
        t.start();
        String port = String.valueOf(socket.getLocalPort());
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            saved[i] = System.getProperty(PROXY_KEYS[i]);
            System.setProperty(PROXY_KEYS[i], i % 2 == 0 ? loopback.getHostAddress() : port);
        }
        return socket.getLocalPort();
    }

    /** Closes the socket and restores the proxy properties. */
    public void stop() throws IOException {
        socket.close();
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (saved[i] == null) System.clearProperty(PROXY_KEYS[i]); else System.setProperty(PROXY_KEYS[i], saved[i]);
        }
    }

    /** Every request received so far, in order (also the ones answered 404). */
    public List<Request> log() {
        return log;
    }

    /** The last request whose URL contains the given text, or null. */
    public Request last(String urlPart) {
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).url.contains(urlPart)) return log.get(i);
        return null;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "local-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One request per connection; the answer says Connection: close. */
    private void serve(Socket s) {
        try (Socket c = s) {
            c.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            String line = Request.readLine(in);
            if (line == null || line.isEmpty()) return;
            Request r = new Request(line, in);
            log.add(r);
            dispatch(r).write(r, c.getOutputStream());
        } catch (IOException e) {
            System.err.println("local server: " + e);
        }
    }

    /** One request at a time, so handlers may read, change and write the data files freely. */
    private synchronized Response dispatch(Request r) {
        String key = r.host + r.path;
        Route route = routes.get(key);
        for (int i = key.lastIndexOf('/'); route == null && i > 0; i = key.lastIndexOf('/', i - 1)) {
            route = routes.get(key.substring(0, i) + "/*");
        }
        try {
            Response res = route != null ? route.serve(r) : file(r);
            return res != null ? res : Response.text(404, "not found: " + r.url);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.text(500, e.toString());
        }
    }

    /** Files under <data>/www/<host>/<path> (images, pages) are served as they are. */
    private Response file(Request r) throws IOException {
        File f = new File(data.dir, "www/" + r.host + r.path);
        if (r.path.contains("..") || !f.isFile()) return null;
        String type = URLConnection.guessContentTypeFromName(f.getName());
        if (type == null) type = "application/octet-stream";
        return new Response(200, type.startsWith("text/") ? type + "; charset=utf-8" : type, Files.readAllBytes(f.toPath()));
    }
}
