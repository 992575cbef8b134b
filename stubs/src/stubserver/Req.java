// Stand-in server (see StubServer): one request, read whole.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final byte[] body;
    public final HttpExchange exchange;

    private Req(String method, String path, Map<String, String> query, byte[] body, HttpExchange exchange) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.exchange = exchange;
    }

    static Req read(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
        return new Req(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()),
                StubServer.readAll(ex.getRequestBody()), ex);
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    public String q(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The JSON body as an object; {} when there is none or it is not an object. */
    public JsonObject json() {
        if (body.length == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(StubServer.utf8(body));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public boolean is(String method, String path) {
        return this.method.equalsIgnoreCase(method) && this.path.equals(path);
    }
}
