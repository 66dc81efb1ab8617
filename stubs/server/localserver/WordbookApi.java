// Part of the local server stand-in (see LocalServer): word-book downloads and word sounds.
// Data: wordbooks.json {"<billId>": {"info": {title, creator, description, ...}, "data": [{word, definition
// ("<br>" for line breaks)}, ...]}}; the answer adds info.name (= billId), info.num and each word's dictname.
// voice.wav: the clip served for any word of a book (other words 404).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import static localserver.Json.obj;

public class WordbookApi {
    private static final String BOOKS = "wordbooks.json";
    private final Data data;

    WordbookApi(LocalServer s) {
        data = s.data;
        s.route("dict.service.example/wordbook/vocab", this::vocab);
        s.route("dict.voice.example/sound", this::voice);
    }

    /** {code: 0, info, data} for the book named by dictname, else {code: 1}. */
    private Response vocab(Request r) {
        String key = r.param("dictname");
        JsonObject book = data.object(BOOKS).getAsJsonObject(key);
        if (book == null || !"view".equals(r.param("method"))) return Response.json(obj("code", 1, "msg", "no such word book"));
        JsonObject info = book.has("info") ? book.getAsJsonObject("info") : new JsonObject();
        JsonArray words = book.has("data") ? book.getAsJsonArray("data") : new JsonArray();
        info.addProperty("name", key);
        info.addProperty("num", words.size());
        for (JsonObject w : Json.objects(words)) w.addProperty("dictname", key);
        return Response.json(obj("code", 0, "info", info, "data", words));
    }

    private Response voice(Request r) {
        for (Map.Entry<String, JsonElement> e : data.object(BOOKS).entrySet()) {
            JsonObject book = e.getValue().getAsJsonObject();
            if (book.has("data") && Json.find(book.getAsJsonArray("data"), "word", r.param("word")) != null) {
                try {
                    return new Response(200, "audio/wav", Files.readAllBytes(data.dir.toPath().resolve("voice.wav")));
                } catch (IOException x) {
                    throw new UncheckedIOException(x);
                }
            }
        }
        return null;
    }
}
