// Part of the local server stand-in (see LocalServer): small helpers on Gson's tree model.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Json {
    private Json() {}

    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    /** An object from name/value pairs; values are JsonElements, Strings, Numbers or Booleans. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    private static JsonElement el(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
    }

    public static JsonObject obj(Map<String, String> map) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : map.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /** A string member, or "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    /** The objects of an array (other elements are skipped). */
    public static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    /** The first object of the array whose member key has the given value (compared as strings), or null. */
    public static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : objects(a)) if (str(o, key).equals(value)) return o;
        return null;
    }

    /** A copy of the named members: strings absent or null sent as "" (clients crash on null), others when present. */
    public static JsonObject pick(JsonObject o, String[] strings, String... others) {
        JsonObject out = new JsonObject();
        for (String k : strings) out.addProperty(k, str(o, k));
        for (String k : others) if (o.has(k) && !o.get(k).isJsonNull()) out.add(k, o.get(k).deepCopy());
        return out;
    }
}
