// Part of the local server stand-in (see LocalServer): the start-up services: update check, resource packages
// and the log upload.
// Data: versions.json [{version, updateLog, url}]; resources.json [{product, version, folder}] where folder (under
// the data folder) holds the package's files; logs.json, written here: [{time, user, params, body}].
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static localserver.Json.obj;
import static localserver.Json.str;

public class ServiceApi {
    private final Data data;

    ServiceApi(LocalServer s) {
        data = s.data;
        s.route("update.example/update/check", this::update);
        s.route("resource.example/resource/check", this::resource);
        s.route("resource.example/package/*", this::zip);
        s.route("log-server.example/wenda/log/add", this::log);
    }

    /** Compares dotted versions ("2.0.1" < "2.0.10"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long part(String[] v, int i) {
        String digits = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** The latest version of the data against the app's version. */
    private Response update(Request r) {
        JsonObject latest = null;
        for (JsonObject v : Json.objects(data.array("versions.json"))) {
            if (latest == null || compare(str(v, "version"), str(latest, "version")) > 0) latest = v;
        }
        boolean newer = latest != null && compare(str(latest, "version"), r.param("version")) > 0;
        return Response.json(obj("update", newer, "version", latest == null ? r.param("version") : str(latest, "version"),
                "updateLog", str(latest, "updateLog"), "url", str(latest, "url")));
    }

    /** The newest package of the product when it is newer than the app's, else the app's version. */
    private Response resource(Request r) {
        long have = r.num("version", 0), best = have;
        for (JsonObject p : Json.objects(data.array("resources.json"))) {
            if (str(p, "product").equals(r.param("product")) && Json.num(p, "version") > best) best = Json.num(p, "version");
        }
        return Response.json(best > have ? obj("version", best, "url", "http://resource.example/package/" + best + ".zip")
                : obj("version", have));
    }

    /** /package/<N>.zip: the folder of package N, zipped. */
    private Response zip(Request r) throws IOException {
        JsonObject p = Json.find(data.array("resources.json"), "version", r.path.replaceAll("^/package/|\\.zip$", ""));
        File dir = p == null ? null : new File(data.dir, str(p, "folder"));
        if (dir == null || str(p, "folder").isEmpty() || !dir.isDirectory()) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir.toPath())) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path f : files) {
                zip.putNextEntry(new ZipEntry(dir.toPath().relativize(f).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return new Response(200, "application/zip", bytes.toByteArray());
    }

    /** Keeps what arrives: parameters, body and the signed-in user. */
    private Response log(Request r) {
        JsonArray logs = data.array("logs.json");
        logs.add(obj("time", Instant.now().toString(), "user", str(AccountApi.user(data, r), "userid"),
                "params", Json.obj(r.params), "body", r.text()));
        data.write("logs.json", logs);
        return Response.json(obj("error", 0));
    }
}
