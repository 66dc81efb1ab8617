// Part of the local server stand-in (see LocalServer): the home feed of the app API.
// Data: home.json {examDate: "yyyy-MM-dd" or "MM-dd" (every year), dailyTasks: [{date: "yyyy-MM-dd", template,
// postId, clickUrl, title, content, imgUrl, uiStyle}], items: [{id, template (post|outLink), uiStyle
// (common|image_banner), title, content, imgUrl, clickUrl, postId, createTime (epoch ms), scale, tags: [..]}]};
// practices.json [{id, name, homeTag, join, sign, headImg, ..., recommend: bool}]; tags.json {level1: [{id, name}],
// level2: [{id, name}]}; courses.json {displayAndroid, courses: [{courseId, courseAppImage, courseTitle, courseTime,
// courseOriginalPrice, courseSalePrice, userNum, recommend: bool, buyers: [userid], lessonMinutes,
// lessons: ["yyyy-MM-ddTHH:mm" (local time)]}]}.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

import static localserver.Json.obj;
import static localserver.Json.str;

public class HomeApi {
    /** The PracticeItem members of a practice card (practices.json may hold more): texts, then the others. */
    public static final String[] PRACTICE_TEXTS = {"name", "contributor", "homeTag", "tag1", "tag2", "wordsName", "des",
            "headImg", "shareImg", "billId"}, PRACTICE_OTHERS = {"id", "wordsNum", "needTTS", "join", "sign"};
    /** The MainInfoItem members of a feed item: texts, then the others. */
    public static final String[] ITEM_TEXTS = {"id", "template", "uiStyle", "title", "content", "imgUrl", "clickUrl",
            "postId"}, ITEM_OTHERS = {"createTime", "scale"};
    private static final String[] TASK_FIELDS = {"template", "postId", "clickUrl", "imgUrl", "title", "content", "uiStyle"};
    private final Data data;

    HomeApi(LocalServer s) {
        data = s.data;
        s.route("api.postgrad.example/postgrad/home", this::home);
        s.route("api.postgrad.example/postgrad/infoline", this::infoLine);
        s.route("api.postgrad.example/postgrad/course/list", this::courses);
    }

    /** Feed items newest first. */
    public static List<JsonObject> feed(Data data) {
        JsonObject home = data.object("home.json");
        List<JsonObject> items = Json.objects(home.has("items") ? home.getAsJsonArray("items") : new JsonArray());
        items.sort(Comparator.comparingLong((JsonObject o) -> Json.num(o, "createTime")).reversed());
        return items;
    }

    /** Items [start, start+len) of the feed, tags and the exam countdown and today's task on every page. */
    private Response home(Request r) {
        JsonObject home = data.object("home.json"), out = new JsonObject();
        LocalDate today = LocalDate.now();
        String exam = str(home, "examDate");
        if (!exam.isEmpty()) {
            LocalDate d = exam.length() == 5 ? MonthDay.parse("--" + exam).atYear(today.getYear()) : LocalDate.parse(exam);
            if (exam.length() == 5 && d.isBefore(today)) d = d.plusYears(1);
            out.add("examRemain", obj("remain", ChronoUnit.DAYS.between(today, d), "year", d.getYear(),
                    "month", d.getMonthValue(), "day", d.getDayOfMonth()));
        }
        JsonObject task = null;  // the latest task dated today or before
        if (home.has("dailyTasks")) for (JsonObject t : Json.objects(home.getAsJsonArray("dailyTasks"))) {
            if (str(t, "date").compareTo(today.toString()) <= 0 && (task == null || str(t, "date").compareTo(str(task, "date")) > 0)) task = t;
        }
        if (task != null) {
            JsonObject t = Json.pick(task, TASK_FIELDS);
            t.addProperty("createTime", LocalDate.parse(str(task, "date")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            out.add("dailyTask", t);
        }
        int start = (int) r.num("start", 0), len = (int) r.num("len", 10);
        JsonObject tags = data.object("tags.json");
        if (start == 0 && tags.size() > 0) {
            out.add("practiceTag", obj("level1", tags.has("level1") ? tags.get("level1") : new JsonArray(),
                    "level2", tags.has("level2") ? tags.get("level2") : new JsonArray()));
        }
        if ("true".equals(r.param("recommend"))) {
            JsonArray rec = new JsonArray();
            for (JsonObject p : Json.objects(data.array("practices.json"))) {
                if (Json.bool(p, "recommend")) rec.add(Json.pick(p, PRACTICE_TEXTS, PRACTICE_OTHERS));
            }
            out.add("recommendPractice", rec);
        }
        List<JsonObject> items = feed(data);
        JsonArray list = new JsonArray(), names = new JsonArray();
        for (JsonObject o : items.subList(Math.min(start, items.size()), Math.min(start + len, items.size()))) {
            list.add(Json.pick(o, ITEM_TEXTS, ITEM_OTHERS));
        }
        if (start == 0) for (JsonObject o : items) if (o.has("tags")) for (JsonElement t : o.getAsJsonArray("tags")) {
            if (!names.contains(t)) names.add(t);
        }
        out.add("infoLine", obj("tags", names, "list", list));
        return Response.json(out);
    }

    /** The feed items carrying the tag, newest first, [start, start+len). */
    private Response infoLine(Request r) {
        String tag = r.param("tag");
        JsonArray list = new JsonArray();
        int start = (int) r.num("start", 0), len = (int) r.num("len", 10), i = 0;
        for (JsonObject o : feed(data)) {
            if (o.has("tags") && o.getAsJsonArray("tags").contains(new JsonPrimitive(tag)) && i++ >= start && list.size() < len) {
                list.add(Json.pick(o, ITEM_TEXTS, ITEM_OTHERS));
            }
        }
        JsonArray tags = new JsonArray();
        tags.add(tag);
        return Response.json(obj("tags", tags, "list", list));
    }

    /** Recommended courses and the signed-in user's purchases; progress and live state from the lesson times. */
    private Response courses(Request r) {
        JsonObject all = data.object("courses.json");
        String me = str(AccountApi.user(data, r), "userid");
        JsonArray rec = new JsonArray(), mine = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject c : Json.objects(all.has("courses") ? all.getAsJsonArray("courses") : new JsonArray())) {
            JsonObject out = Json.pick(c, new String[]{"courseId", "courseAppImage", "courseTitle", "courseTime"},
                    "courseOriginalPrice", "courseSalePrice", "userNum");
            int done = 0, live = 0;
            long next = 0;
            JsonArray lessons = c.has("lessons") ? c.getAsJsonArray("lessons") : new JsonArray();
            for (JsonElement l : lessons) {
                LocalDateTime from = LocalDateTime.parse(l.getAsString()), to = from.plusMinutes(Json.num(c, "lessonMinutes"));
                if (!to.isAfter(now)) done++;
                else if (from.isAfter(now)) next = next == 0 ? millis(from) : Math.min(next, millis(from));
                else live = 1;
            }
            out.addProperty("index", done);
            out.addProperty("totalCourses", lessons.size());
            out.addProperty("nextLiveTime", next);
            out.addProperty("live", live);
            if (Json.bool(c, "recommend")) rec.add(out);
            if (!me.isEmpty() && c.has("buyers") && c.getAsJsonArray("buyers").contains(new JsonPrimitive(me))) mine.add(out);
        }
        return Response.json(obj("status", 1, "data", obj("type", "recommend", "displayAndroid", Json.bool(all, "displayAndroid"),
                "displayIOS", false, "course", rec), "myCourse", mine));
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
