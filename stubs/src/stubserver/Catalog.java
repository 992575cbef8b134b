// Stand-in for the catalogue behind the app's gateway: titles, genres, countries, actors, channels, slides and the
// rest, read from stubs/data/catalog.json (stubs directory: system property stubs.dir, default "stubs").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalog {
    /** The stubs directory; media files are under data/media. */
    public final Path dir;
    private final JsonObject root;
    private final Map<String, JsonObject> titles = new LinkedHashMap<>();
    private final Map<String, JsonObject> episodes = new LinkedHashMap<>();

    private Catalog(Path dir, JsonObject root) {
        this.dir = dir;
        this.root = root;
        for (JsonElement e : root.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            titles.put(str(t, "id"), t);
            if (t.has("seasons")) for (JsonElement s : t.getAsJsonArray("seasons"))
                for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) episodes.put(str(ep.getAsJsonObject(), "id"), ep.getAsJsonObject());
        }
    }

    public static Catalog load() throws IOException {
        Path dir = Path.of(System.getProperty("stubs.dir", "stubs"));
        String text = Files.readString(dir.resolve("data/catalog.json"), StandardCharsets.UTF_8);
        return new Catalog(dir, JsonParser.parseString(text).getAsJsonObject());
    }

    /** Raw title records (id, title, title_en, type movie|serie, genres/countries as id lists, year, image, views, created ...). */
    public List<JsonObject> titles() {
        return Collections.unmodifiableList(new ArrayList<>(titles.values()));
    }

    /** The raw title record with this id, or null. */
    public JsonObject find(String id) {
        return titles.get(id);
    }

    /** The raw episode record with this id (from any series), or null. */
    public JsonObject episode(String id) {
        return episodes.get(id);
    }

    /** A top-level array of catalog.json: genres, countries, actors, channels, slides, banners, collections, comments, packages, users, subtitleLanguages. */
    public JsonArray list(String name) {
        JsonArray a = root.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** A top-level object of catalog.json (app: release, message, socialLinks), or an empty one. */
    public JsonObject object(String name) {
        JsonObject o = root.getAsJsonObject(name);
        return o == null ? new JsonObject() : o;
    }

    JsonArray legacyBanners(String name) {
        return root.getAsJsonObject("legacyBanners").getAsJsonArray(name);
    }

    public JsonObject genre(String id) {
        return byId("genres", id);
    }

    public JsonObject country(String id) {
        return byId("countries", id);
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement e : list(list)) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    /** A title as the app's SimbaPoster list item: plain fields plus genres [{id,title}] and country [{id,title,image}]. */
    public JsonObject card(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "title", "type", "description", "classification", "year", "duration", "rating", "imdb", "image", "cover"})
            if (t.has(k)) o.add(k, t.get(k));
        o.add("genres", refs(t, "genres", "genres"));
        o.add("country", refs(t, "countries", "countries"));
        return o;
    }

    /** A title as the detail answer: the card plus sources and trailer. */
    public JsonObject detail(JsonObject t) {
        JsonObject o = card(t);
        o.add("sources", t.has("sources") ? t.get("sources") : new JsonArray());
        if (t.has("trailer")) o.add("trailer", t.get("trailer"));
        return o;
    }

    /** A channel as the app's SimbaChannel. */
    public JsonObject channel(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "title", "description", "image", "playas", "sources", "categories", "isLive"})
            if (c.has(k)) o.add(k, c.get(k));
        o.add("country", refs(c, "countries", "countries"));
        return o;
    }

    private JsonArray refs(JsonObject t, String field, String list) {
        JsonArray out = new JsonArray();
        if (t.has(field)) for (JsonElement id : t.getAsJsonArray(field)) {
            JsonObject g = byId(list, id.getAsString());
            if (g != null) out.add(g);
        }
        return out;
    }

    public static String str(JsonObject o, String name) {
        return Json.str(o, name, "");
    }

    /** The address media paths are made absolute with: the Host the request came to. */
    public static String origin(Req r) {
        String host = r.header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + r.exchange.getLocalAddress().getPort());
    }

    /** A copy of e with every string starting "/media/" made absolute on origin. */
    public static JsonElement abs(JsonElement e, String origin) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/"))
            return new JsonPrimitive(origin + e.getAsString());
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(abs(x, origin));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), abs(en.getValue(), origin));
            return o;
        }
        return e;
    }
}
