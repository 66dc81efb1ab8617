// Part of the local server stand-in (see LocalServer): the community (channels, posts, replies, uploads) and the
// forum message list.
// Data: community.json {rules: {minInterval (s), dailyLimit, forbidden: [userid]}, channels: [{id, name, desc}],
// posts: [{id, channel, userid, title, content (HTML), time}], replies: [{id, postId, replyTo, userid, content, time}]};
// uploads are kept under www/qa.community.example/{img,audio}/ and served from there. messages.json (see MessageApi).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;

import static localserver.Json.obj;
import static localserver.Json.str;

public class CommunityApi {
    private static final String FILE = "community.json", HOST = "qa.community.example";
    private final Data data;

    CommunityApi(LocalServer s) {
        data = s.data;
        s.route(HOST + "/wenda/api/channels", r -> ok("channels", data.object(FILE).getAsJsonArray("channels")));
        s.route(HOST + "/wenda/api/channel", this::channel);
        s.route(HOST + "/wenda/api/post", this::post);
        s.route(HOST + "/wenda/action/addreply", r -> add(r, "replies"));
        s.route(HOST + "/wenda/action/addpost", r -> add(r, "posts"));
        s.route(HOST + "/wenda/action/delete/post", this::delete);
        s.route(HOST + "/wenda/upload/image", r -> upload(r, "img", ".jpg"));
        s.route(HOST + "/wenda/upload/audio", r -> upload(r, "audio", ".aac"));
        s.route("dict.community.example/message/list", this::messages);
    }

    private static Response ok(Object... kv) {
        JsonObject o = obj("error", 0);
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return Response.json(o);
    }

    private static Response error(int code) {
        return Response.json(obj("error", code));
    }

    private String author(JsonObject o) {
        JsonObject u = Json.find(data.array("users.json"), "userid", str(o, "userid"));
        return !str(u, "nickname").isEmpty() ? str(u, "nickname") : str(u, "username");
    }

    private static List<JsonObject> newestFirst(JsonArray a) {
        List<JsonObject> list = Json.objects(a);
        list.sort(Comparator.comparingLong(o -> -Json.num(o, "time")));
        return list;
    }

    /** A channel and its posts, newest first, with their reply counts. */
    private Response channel(Request r) {
        JsonObject all = data.object(FILE), c = Json.find(all.getAsJsonArray("channels"), "id", r.param("id"));
        if (c == null) return error(1);
        JsonArray posts = new JsonArray();
        for (JsonObject p : newestFirst(all.getAsJsonArray("posts"))) {
            if (!str(p, "channel").equals(str(c, "id"))) continue;
            JsonObject o = Json.pick(p, new String[]{"id", "title"}, "time");
            o.addProperty("author", author(p));
            o.addProperty("replyCount", replies(all, str(p, "id")).size());
            posts.add(o);
        }
        return ok("channel", Json.pick(c, new String[]{"id", "name"}), "posts", posts);
    }

    private static List<JsonObject> replies(JsonObject all, String postId) {
        List<JsonObject> list = Json.objects(all.getAsJsonArray("replies"));
        list.removeIf(o -> !str(o, "postId").equals(postId));
        return list;
    }

    /** A post (isAuthor for the signed-in author) with its replies, oldest first. */
    private Response post(Request r) {
        JsonObject all = data.object(FILE), p = Json.find(all.getAsJsonArray("posts"), "id", r.param("id"));
        if (p == null) return error(1);
        JsonObject post = Json.pick(p, new String[]{"id", "title", "content"}, "time");
        post.addProperty("author", author(p));
        post.addProperty("link", "http://xue.youdao.com/bbs/post_detail?id=" + str(p, "id"));
        post.addProperty("isAuthor", str(p, "userid").equals(str(AccountApi.user(data, r), "userid")));
        JsonArray replies = new JsonArray();
        for (JsonObject o : replies(all, str(p, "id"))) {
            JsonObject reply = Json.pick(o, new String[]{"id", "replyTo", "content"}, "time");
            reply.addProperty("author", author(o));
            replies.add(reply);
        }
        return ok("post", post, "replies", replies);
    }

    /**
     * A reply (content, postId, replyTo) or a post (title, content, channel) of the signed-in user. Errors: 1 signed
     * out, no such post or channel, or empty; 4 forbidden user; 3 same content already sent there; 2 within
     * rules.minInterval seconds of the user's last one; 5 rules.dailyLimit reached today.
     */
    private Response add(Request r, String kind) {
        JsonObject all = data.object(FILE), rules = all.has("rules") ? all.getAsJsonObject("rules") : new JsonObject();
        JsonObject u = AccountApi.user(data, r);
        boolean reply = kind.equals("replies");
        String me = str(u, "userid"), where = reply ? r.param("postId") : r.param("channel");
        if (u == null || r.param("content").trim().isEmpty() && r.param("title").trim().isEmpty()
                || Json.find(all.getAsJsonArray(reply ? "posts" : "channels"), "id", where) == null) return error(1);
        if (rules.has("forbidden") && rules.getAsJsonArray("forbidden").contains(new JsonPrimitive(me))) return error(4);
        long now = System.currentTimeMillis(), last = 0, today = 0;
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray list = all.getAsJsonArray(kind);
        for (JsonObject o : Json.objects(list)) {
            if (!str(o, "userid").equals(me)) continue;
            if (str(o, reply ? "postId" : "channel").equals(where) && str(o, "content").equals(r.param("content"))) return error(3);
            last = Math.max(last, Json.num(o, "time"));
            if (Json.num(o, "time") >= dayStart) today++;
        }
        if (now - last < Json.num(rules, "minInterval") * 1000) return error(2);
        if (Json.num(rules, "dailyLimit") > 0 && today >= Json.num(rules, "dailyLimit")) return error(5);
        long id = 1;
        for (JsonObject o : Json.objects(list)) id = Math.max(id, Json.num(o, "id") + 1);
        list.add(reply ? obj("id", String.valueOf(id), "postId", where, "replyTo", r.param("replyTo"), "userid", me,
                "content", r.param("content"), "time", now)
                : obj("id", String.valueOf(id), "channel", where, "userid", me, "title", r.param("title"),
                "content", r.param("content"), "time", now));
        data.write(FILE, all);
        return ok("id", String.valueOf(id));
    }

    /** The author deletes a post and its replies. */
    private Response delete(Request r) {
        JsonObject all = data.object(FILE), p = Json.find(all.getAsJsonArray("posts"), "id", r.param("id"));
        if (p == null || !str(p, "userid").equals(str(AccountApi.user(data, r), "userid"))) return error(1);
        all.getAsJsonArray("posts").remove(p);
        all.getAsJsonArray("replies").asList().removeIf(o -> str(o.getAsJsonObject(), "postId").equals(str(p, "id")));
        data.write(FILE, all);
        return error(0);
    }

    /** Keeps the multipart part "file" of a signed-in user and redirects to where it is served. */
    private Response upload(Request r, String folder, String ext) throws Exception {
        String type = r.header("Content-Type"), body = new String(r.body, StandardCharsets.ISO_8859_1);
        int b = type == null ? -1 : type.indexOf("boundary="), part = body.indexOf("name=\"file\"");
        if (AccountApi.user(data, r) == null) return Response.text(401, "sign in first");
        if (b < 0 || part < 0) return Response.text(400, "no file");
        int start = body.indexOf("\r\n\r\n", part) + 4, end = body.indexOf("\r\n--" + type.substring(b + 9), start);
        File dir = new File(data.dir, "www/" + HOST + "/" + folder);
        dir.mkdirs();
        String name = folder + (dir.list().length + 1) + ext;
        Files.write(new File(dir, name).toPath(), body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return new Response(303, "text/plain", new byte[0]).header("Location", "http://" + HOST + "/" + folder + "/" + name);
    }

    /** The signed-in user's forum messages, newest first; reading them marks them read. */
    private Response messages(Request r) {
        String me = str(AccountApi.user(data, r), "userid");
        if (me.isEmpty()) return error(1);
        JsonArray all = data.array("messages.json"), out = new JsonArray();
        for (JsonObject m : newestFirst(all)) {
            if (!str(m, "userid").equals(me)) continue;
            out.add(Json.pick(m, new String[]{"id", "text", "postId"}, "time"));
            m.addProperty("read", true);
        }
        data.write("messages.json", all);
        return ok("messages", out);
    }
}
