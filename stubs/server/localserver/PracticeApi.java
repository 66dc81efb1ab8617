// Part of the local server stand-in (see LocalServer): the practice plans (list, detail with its ratings, join,
// check-in, rating, share pages) and the user's practice totals.
// Data: practices.json [{id, name, homeTag, tag1, tag2, wordsNum, billId (a word book's name), needTTS, ...,
// join (people joined), sign (people checked in), recommend: bool}] (see HomeApi; join and sign are raised here).
// Written here: practice_joins.json [{userid, practiceId}]; practice_checkins.json [{userid, practiceId, time (epoch
// ms), grasp, finished, count, logTime (ms), totalTime (ms)}]; practice_comments.json [{userid, practiceId, score
// (1..5), time}] (shown with the user's nickname and avatar from users.json and the practice's name);
// practice_shares.json [{id, userid, sign, grasp, time, share: [{pName, pSign, pGrasp, pCount, pTime}]}].
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static localserver.Json.obj;
import static localserver.Json.str;

public class PracticeApi {
    private static final String PRACTICES = "practices.json", JOINS = "practice_joins.json",
            CHECKINS = "practice_checkins.json", COMMENTS = "practice_comments.json", SHARES = "practice_shares.json";
    private final Data data;

    PracticeApi(LocalServer s) {
        data = s.data;
        String p = "api.postgrad.example/practice";
        s.route(p + "/list", this::list);
        s.route(p + "/detail", this::detail);
        s.route(p + "/join", r -> act(r, JOINS));
        s.route(p + "/checkin", r -> act(r, CHECKINS));
        s.route(p + "/comment", r -> act(r, COMMENTS));
        s.route(p + "/share/add", this::addShare);
        s.route(p + "/share/page", this::sharePage);
        s.route(p + "/mine", this::mine);
    }

    private static Response err(int err, String msg) {
        return Response.json(obj("err", err, "msg", msg));
    }

    /** A page of practice cards: the recommended ones, those of a level-1 tag, or all. */
    private Response list(Request r) {
        JsonArray out = new JsonArray();
        long start = r.num("start", 0), limit = r.num("limit", 10), i = 0;
        for (JsonObject p : Json.objects(data.array(PRACTICES))) {
            boolean in = "true".equals(r.param("recommend")) ? Json.bool(p, "recommend")
                    : !"level1".equals(r.param("level")) || str(p, "tag1").equals(r.param("tagId"));
            if (in && i++ >= start && out.size() < limit) out.add(Json.pick(p, HomeApi.PRACTICE_TEXTS, HomeApi.PRACTICE_OTHERS));
        }
        return Response.json(out);
    }

    /** The practice and a page of its ratings, newest first. */
    private Response detail(Request r) {
        JsonObject p = Json.find(data.array(PRACTICES), "id", r.param("id"));
        if (p == null) return err(1, "练习不存在");
        List<JsonObject> all = comments(c -> str(c, "practiceId").equals(r.param("id")));
        int start = (int) Math.min(r.num("start", 0), all.size()), end = (int) Math.min(start + r.num("limit", 10), all.size());
        JsonArray page = new JsonArray();
        for (JsonObject c : all.subList(start, end)) page.add(c);
        return Response.json(obj("err", 0, "msg", "", "practice", Json.pick(p, HomeApi.PRACTICE_TEXTS, HomeApi.PRACTICE_OTHERS),
                "comment", page));
    }

    /** The chosen ratings, newest first, as the app's comment items. */
    private List<JsonObject> comments(Predicate<JsonObject> which) {
        JsonArray users = data.array("users.json"), practices = data.array(PRACTICES);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.objects(data.array(COMMENTS))) {
            if (!which.test(c)) continue;
            JsonObject u = Json.find(users, "userid", str(c, "userid"));
            out.add(obj("nickName", str(u, "nickname").isEmpty() ? str(u, "username") : str(u, "nickname"),
                    "avatar", str(u, "avatar"), "time", Json.num(c, "time"), "score", Json.num(c, "score"),
                    "name", str(Json.find(practices, "id", str(c, "practiceId")), "name")));
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> Json.num(o, "time")).reversed());
        return out;
    }

    /**
     * A signed-in user's join (once; raises the practice's join), check-in (the first one of the user raises the
     * practice's sign; answers the user's totals) or rating (a score 1..5).
     */
    private Response act(Request r, String file) {
        JsonObject u = AccountApi.user(data, r);
        if (u == null) return err(1, "请先登录");
        JsonArray practices = data.array(PRACTICES), records = data.array(file);
        JsonObject p = Json.find(practices, "id", r.param("id"));
        if (p == null) return err(2, "练习不存在");
        long score = r.num("score", 0), now = System.currentTimeMillis();
        if (file.equals(COMMENTS) && (score < 1 || score > 5)) return err(3, "请选择评分");
        boolean first = true;
        for (JsonObject o : Json.objects(records)) {
            if (str(o, "userid").equals(str(u, "userid")) && str(o, "practiceId").equals(str(p, "id"))) first = false;
        }
        JsonObject rec = obj("userid", str(u, "userid"), "practiceId", Json.num(p, "id"));
        if (file.equals(JOINS) && first) {
            p.addProperty("join", Json.num(p, "join") + 1);
        } else if (file.equals(CHECKINS)) {
            if (first) p.addProperty("sign", Json.num(p, "sign") + 1);
            for (String k : new String[] {"grasp", "finished", "count", "totalTime"}) rec.addProperty(k, r.num(k, 0));
            rec.addProperty("logTime", r.num("time", 0));
            rec.addProperty("time", now);
        } else if (file.equals(COMMENTS)) {
            rec.addProperty("score", score);
            rec.addProperty("time", now);
        }
        if (first || !file.equals(JOINS)) records.add(rec);
        data.write(file, records);
        data.write(PRACTICES, practices);
        return file.equals(CHECKINS) ? Response.json(totals(u)) : err(0, "");
    }

    /** The user's totals: days with a check-in, words grasped, study time (ms). */
    private JsonObject totals(JsonObject u) {
        Set<Object> days = new HashSet<>();
        long grasp = 0, time = 0;
        for (JsonObject c : Json.objects(data.array(CHECKINS))) {
            if (!str(c, "userid").equals(str(u, "userid"))) continue;
            days.add(Instant.ofEpochMilli(Json.num(c, "time")).atZone(ZoneId.systemDefault()).toLocalDate());
            grasp += Json.num(c, "grasp");
            time += Json.num(c, "logTime");
        }
        return obj("err", 0, "msg", "", "sign", days.size(), "grasp", grasp, "time", time);
    }

    /** "My practice results": the user's totals and ratings. */
    private Response mine(Request r) {
        JsonObject u = AccountApi.user(data, r);
        JsonArray list = new JsonArray();
        if (u == null) return Response.json(obj("uPractice", obj("err", 1, "msg", "请先登录"), "comment", list));
        for (JsonObject c : comments(c -> str(c, "userid").equals(str(u, "userid")))) list.add(c);
        return Response.json(obj("uPractice", totals(u), "comment", list));
    }

    /** Stores the totals of the URL and the form's share array; answers the new page's id. */
    private Response addShare(Request r) {
        JsonElement share;
        try {
            share = Json.parse(r.param("share"));
        } catch (RuntimeException e) {
            share = null;
        }
        if (share == null || !share.isJsonArray()) return err(1, "分享内容有误");
        JsonArray shares = data.array(SHARES);
        long id = shares.size() + 1;
        shares.add(obj("id", id, "userid", str(AccountApi.user(data, r), "userid"), "sign", r.num("sign", 0),
                "grasp", r.num("grasp", 0), "time", r.num("time", 0), "share", share));
        data.write(SHARES, shares);
        return Response.json(obj("err", 0, "msg", "", "id", id));
    }

    /** The shared figures as a page. */
    private Response sharePage(Request r) {
        JsonObject s = Json.find(data.array(SHARES), "id", r.param("id"));
        if (s == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的练习</title></head><body>")
                .append("<h3>已打卡 ").append(Json.num(s, "sign")).append(" 天，掌握 ").append(Json.num(s, "grasp"))
                .append(" 词，学习 ").append(Json.num(s, "time") / 60000).append(" 分钟</h3><ul>");
        for (JsonObject p : Json.objects(s.getAsJsonArray("share"))) {
            b.append("<li>").append(str(p, "pName").replace("<", "&lt;")).append("：掌握 ").append(str(p, "pGrasp"))
                    .append("/").append(str(p, "pCount")).append(" 词，").append(Json.num(p, "pTime") / 60000)
                    .append(" 分钟，").append(str(p, "pSign")).append(" 人打卡</li>");
        }
        return Response.html(b.append("</ul></body></html>").toString());
    }
}
