// Part of the local server stand-in (see LocalServer): the data folder, one JSON file per kind of record.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Data {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public final File dir;

    public Data(File dir) {
        this.dir = dir;
    }

    /** The parsed file, or null when there is none. Read on every call: tests may change files at any time. */
    public JsonElement read(String file) {
        File f = new File(dir, file);
        try {
            return f.isFile() ? Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file's array, or a new empty one. */
    public JsonArray array(String file) {
        JsonElement e = read(file);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The file's object, or a new empty one. */
    public JsonObject object(String file) {
        JsonElement e = read(file);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public void write(String file, JsonElement json) {
        File f = new File(dir, file);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
