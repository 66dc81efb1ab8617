// Part of the local server stand-in (see LocalServer): a plain sign-in service in place of the account server
// (both bases: test and production), the user status call and the profile calls.
// Data: users.json [{userid, username, password, nickname, avatar, mobile, qq, birthday}] (the userid is the mail
// address for mail users); sessions.json, written here: [{userid, from, al} while a mail login waits for /rp,
// then {userid, from, pc, pci, sess, login, revoked}].
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import static localserver.Json.obj;
import static localserver.Json.str;

public class AccountApi {
    private static final String USERS = "users.json", SESSIONS = "sessions.json";
    private final Data data;

    AccountApi(LocalServer s) {
        data = s.data;
        for (String b : new String[] {"login-server.example/logintest/acc", "login-server.example/login/acc"}) {
            s.route(b + "/mail/login", this::mailLogin);
            s.route(b + "/rp", this::pc);
            s.route(b + "/cq", this::cookieQuery);
            s.route(b + "/sso", this::sso);
            s.route(b + "/logout", this::logout);
            s.route(b + "/register", r -> page(r, true));
            s.route(b + "/forget", r -> page(r, false));
        }
        s.route("xue.youdao.com/api/user_status.jsonp", this::status);
        String p = "api.postgrad.example/profile";
        s.route(p + "/nickname/my", this::myNickname);
        s.route(p + "/nickname/set", this::setNickname);
        s.route(p + "/image/get", this::getImage);
        s.route(p + "/image/set", this::setImage);
    }

    /** The signed-in user of a request (DICT_SESS or DICT_LOGIN cookie of a live session), or null. */
    public static JsonObject user(Data data, Request r) {
        JsonObject s = session(data.array(SESSIONS), r);
        return s == null ? null : Json.find(data.array(USERS), "userid", str(s, "userid"));
    }

    private static JsonObject session(JsonArray sessions, Request r) {
        String sess = r.cookie("DICT_SESS"), login = r.cookie("DICT_LOGIN");
        for (JsonObject s : Json.objects(sessions)) {
            if (!s.has("pc") || Json.bool(s, "revoked")) continue;
            if (!sess.isEmpty() && sess.equals(str(s, "sess")) || !login.isEmpty() && login.equals(str(s, "login"))) return s;
        }
        return null;
    }

    private static Response refused(String msg) {
        return Response.json(obj("error", 460, "msg", msg));
    }

    /** Step 1 of a mail login: the name and password; answers a one-time "al". */
    private Response mailLogin(Request r) {
        JsonObject u = byName(r.param("username"));
        if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(r.param("password"))) {
            return refused("用户名或密码错误");
        }
        String al = "al-" + token();
        JsonArray sessions = data.array(SESSIONS);
        sessions.add(obj("userid", str(u, "userid"), "from", "mail", "al", al));
        data.write(SESSIONS, sessions);
        return Response.json(obj("al", al));
    }

    /** Step 2: the al is exchanged for a pc (the long-lived login). */
    private Response pc(Request r) {
        JsonArray sessions = data.array(SESSIONS);
        JsonObject s = r.param("al").isEmpty() ? null : Json.find(sessions, "al", r.param("al"));
        if (s == null) return refused("登录已失效，请重新登录");
        s.remove("al");
        s.addProperty("pc", "pc-" + token());
        s.addProperty("pci", "pci-" + token());
        data.write(SESSIONS, sessions);
        return Response.json(obj("pc", str(s, "pc"), "pci", str(s, "pci")));
    }

    /** Cookie query with the DICT-PC header: a live pc gets new session cookies, else {"login":false}. */
    private Response cookieQuery(Request r) {
        JsonArray sessions = data.array(SESSIONS);
        String pc = r.header("DICT-PC");
        JsonObject s = pc == null || pc.isEmpty() ? null : Json.find(sessions, "pc", pc);
        JsonObject u = s == null || Json.bool(s, "revoked") ? null : Json.find(data.array(USERS), "userid", str(s, "userid"));
        if (u == null) return Response.json(obj("login", false));
        JsonObject body = account(u);
        body.addProperty("login", true);
        body.addProperty("from", str(s, "from"));
        return signedIn(sessions, s, body);
    }

    /** Weibo/QQ/WeChat login: the token "<platform>-token-<openid>" names a user of the data by userid. */
    private Response sso(Request r) {
        String token = r.param("access_token"), openid = r.param("openid");
        int i = token.lastIndexOf("-token-");
        JsonObject u = i < 0 || !token.substring(i + 7).equals(openid) ? null
                : Json.find(data.array(USERS), "userid", openid);
        if (u == null) return refused("第三方授权无效");
        JsonArray sessions = data.array(SESSIONS);
        JsonObject s = obj("userid", str(u, "userid"), "from", r.param("tp"), "pc", "pc-" + token(), "pci", "pci-" + token());
        sessions.add(s);
        JsonObject body = account(u);
        body.addProperty("DICT-PC", str(s, "pc"));
        return signedIn(sessions, s, body);
    }

    private Response signedIn(JsonArray sessions, JsonObject s, JsonObject body) {
        s.addProperty("sess", "s-" + token());
        s.addProperty("login", "l-" + token());
        data.write(SESSIONS, sessions);
        return Response.json(body)
                .header("Set-Cookie", "DICT_SESS=" + str(s, "sess") + "; Path=/")
                .header("Set-Cookie", "DICT_LOGIN=" + str(s, "login") + "; Path=/");
    }

    private static JsonObject account(JsonObject u) {
        return obj("username", str(u, "username"), "userid", str(u, "userid"), "imageurl_big", str(u, "avatar"));
    }

    /** Revokes the session of the cookies, pc included. */
    private Response logout(Request r) {
        JsonArray sessions = data.array(SESSIONS);
        JsonObject s = session(sessions, r);
        if (s == null) return Response.json(obj("error", 1));
        s.addProperty("revoked", true);
        data.write(SESSIONS, sessions);
        return Response.json(obj("error", 0));
    }

    /** Register / reset-password page; with username and password it creates the user or sets the password. */
    private Response page(Request r, boolean register) {
        String name = r.param("username").trim(), pwd = r.param("password"), title = register ? "注册邮箱帐号" : "找回密码";
        String msg = "";
        if (!name.isEmpty() && !pwd.isEmpty()) {
            JsonArray users = data.array(USERS);
            JsonObject u = Json.find(users, "userid", name);
            if (register == (u == null)) {
                if (register) users.add(obj("userid", name, "username", name.replaceFirst("@.*", ""), "password", pwd));
                else u.addProperty("password", pwd);
                data.write(USERS, users);
                msg = register ? "注册成功，请返回登录" : "密码已重置，请返回登录";
            } else {
                msg = register ? "该帐号已注册" : "该帐号不存在";
            }
        }
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3><p>" + msg + "</p><form method=\"post\">"
                + "<p>邮箱 <input name=\"username\" type=\"email\"></p>"
                + "<p>" + (register ? "密码" : "新密码") + " <input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">提交</button></p></form></body></html>");
    }

    /** Plain JSON (no callback): {} when not signed in. */
    private Response status(Request r) {
        JsonObject u = user(data, r);
        if (u == null) return Response.json(new JsonObject());
        String nick = str(u, "nickname").isEmpty() ? str(u, "username") : str(u, "nickname");
        return Response.json(obj("id", str(u, "userid"), "nickname", nick, "mobile", str(u, "mobile"),
                "qq", str(u, "qq"), "avatar", str(u, "avatar"), "birthday", str(u, "birthday")));
    }

    /** {"nickname":..} once the user has set one, else {}. */
    private Response myNickname(Request r) {
        JsonObject u = user(data, r);
        if (u == null) return Response.json(obj("error", 2, "msg", "未登录"));
        return Response.json(str(u, "nickname").isEmpty() ? new JsonObject() : obj("nickname", str(u, "nickname")));
    }

    private Response setNickname(Request r) {
        JsonArray users = data.array(USERS);
        JsonObject me = user(data, r), other = Json.find(users, "nickname", r.param("nickname"));
        if (me == null) return Response.json(obj("error", 2, "msg", "未登录"));
        if (r.param("nickname").trim().isEmpty()) return Response.json(obj("error", 3, "msg", "昵称不能为空"));
        if (other != null && !str(other, "userid").equals(str(me, "userid"))) {
            return Response.json(obj("error", 1, "msg", "昵称已被占用"));
        }
        Json.find(users, "userid", str(me, "userid")).addProperty("nickname", r.param("nickname"));
        data.write(USERS, users);
        return Response.json(obj("error", 0));
    }

    private Response getImage(Request r) {
        JsonObject u = Json.find(data.array(USERS), "userid", r.param("userid"));
        return Response.json(obj("err", u == null ? 1 : 0, "value", str(u, "avatar")));
    }

    private Response setImage(Request r) {
        JsonArray users = data.array(USERS);
        JsonObject me = user(data, r);
        if (me == null) return Response.json(obj("error", 2, "msg", "未登录"));
        Json.find(users, "userid", str(me, "userid")).addProperty("avatar", r.param("imageurl"));
        data.write(USERS, users);
        return Response.json(obj("error", 0));
    }

    private JsonObject byName(String name) {
        for (JsonObject u : Json.objects(data.array(USERS))) {
            if (!name.isEmpty() && (name.equalsIgnoreCase(str(u, "userid")) || name.equals(str(u, "username")))) return u;
        }
        return null;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
