// Part of the local server stand-in (see LocalServer): the forum message count and the read marks.
// Data: messages.json [{id, userid, text, url, time (epoch ms), read: bool}] for a user's messages, and
// [{id, text, url, time, readBy: [userid]}] (no userid) for the channel tips everyone sees.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static localserver.Json.obj;
import static localserver.Json.str;

public class MessageApi {
    private static final String MESSAGES = "messages.json";
    private final Data data;

    MessageApi(LocalServer s) {
        data = s.data;
        s.route("message-server.example/message/faxian", this::count);
        s.route("dict.community.example/message/faxian", this::count);
        s.route("dict.community.example/message/markread", this::markRead);
    }

    /** The user named by the userid parameter, else by the cookies; "" when signed out. */
    private String userId(Request r) {
        return !r.param("userid").isEmpty() ? r.param("userid") : str(AccountApi.user(data, r), "userid");
    }

    /** {"forum": {count of unread, newest unread id, newest tip not read by the user}}. */
    private Response count(Request r) {
        String me = userId(r);
        JsonObject unread = null, tip = null;
        int count = 0;
        for (JsonObject m : Json.objects(data.array(MESSAGES))) {
            if (str(m, "userid").isEmpty()) {
                if (!readBy(m).contains(new JsonPrimitive(me)) && (tip == null || Json.num(m, "time") > Json.num(tip, "time"))) tip = m;
            } else if (!me.isEmpty() && str(m, "userid").equals(me) && !Json.bool(m, "read")) {
                count++;
                if (unread == null || Json.num(m, "time") > Json.num(unread, "time")) unread = m;
            }
        }
        return Response.json(obj("forum", obj("count", count, "last_count_msgId", str(unread, "id"),
                "text", str(tip, "text"), "text_msgId", str(tip, "id"), "url", str(tip, "url"))));
    }

    /** A tip becomes read by the user; a message marks the user's messages up to it read. */
    private Response markRead(Request r) {
        JsonArray all = data.array(MESSAGES);
        JsonObject m = Json.find(all, "id", r.param("messageid"));
        String me = userId(r);
        if (m == null || me.isEmpty() || !str(m, "userid").isEmpty() && !str(m, "userid").equals(me)) {
            return Response.json(obj("error", 1));
        }
        if (str(m, "userid").isEmpty()) {
            if (!readBy(m).contains(new JsonPrimitive(me))) readBy(m).add(me);
        } else {
            for (JsonObject o : Json.objects(all)) {
                if (str(o, "userid").equals(me) && Json.num(o, "time") <= Json.num(m, "time")) o.addProperty("read", true);
            }
        }
        data.write(MESSAGES, all);
        return Response.json(obj("error", 0));
    }

    private static JsonArray readBy(JsonObject tip) {
        if (!tip.has("readBy")) tip.add("readBy", new JsonArray());
        return tip.getAsJsonArray("readBy");
    }
}
