// Part of the local server stand-in (see LocalServer): the user's opinions: the feedback conversation (the feedback
// SDK stand-in's sync) and the NPS survey.
// Data: feedback.json [{uid, type: user_reply|dev_reply, content, created_at}] (user replies written here; a
// dev_reply without uid is shown to every device); nps.json, written here: [{score, keyfrom, version, abtest, app}].
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static localserver.Json.obj;
import static localserver.Json.str;

public class FeedbackApi {
    private final Data data;

    FeedbackApi(LocalServer s) {
        data = s.data;
        s.route("feedback.example/feedback/sync", this::sync);
        s.route("survey.example/nps/add", this::nps);
    }

    /** Stores the device's new replies; answers the developer replies for it. */
    private Response sync(Request r) {
        JsonObject body = Json.parse(r.text()).getAsJsonObject();
        String uid = str(body, "uid");
        JsonArray all = data.array("feedback.json"), dev = new JsonArray();
        for (JsonObject reply : Json.objects(body.getAsJsonArray("replies"))) {
            all.add(obj("uid", uid, "type", "user_reply", "content", str(reply, "content"), "created_at", Json.num(reply, "created_at")));
        }
        data.write("feedback.json", all);
        for (JsonObject reply : Json.objects(all)) {
            if ("dev_reply".equals(str(reply, "type")) && (!reply.has("uid") || uid.equals(str(reply, "uid")))) {
                dev.add(Json.pick(reply, new String[] {"type", "content"}, "created_at"));
            }
        }
        return Response.json(obj("replies", dev));
    }

    private Response nps(Request r) {
        long score = r.num("score", -1);
        if (score < 0 || score > 10) return Response.json(obj("error", 1, "msg", "score 0-10"));
        JsonArray all = data.array("nps.json");
        all.add(obj("score", score, "keyfrom", r.param("keyfrom"), "version", r.param("version"),
                "abtest", r.param("abtest"), "app", r.param("app")));
        data.write("nps.json", all);
        return Response.json(obj("error", 0));
    }
}
