// Stand-in server (see StubServer): JSON helpers shared by its parts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {}

    /** The social backend's envelope: {"ok":true,"data":{...}}. */
    public static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.add("data", data);
        return o;
    }

    /** The social backend's error envelope: {"ok":false,"error":{"message":...}}. */
    public static JsonObject error(String message) {
        JsonObject err = new JsonObject();
        err.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.add("error", err);
        return o;
    }

    public static String str(JsonObject o, String name, String fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }
}
