// Stand-in for the app's servers, which can't be had here: the catalogue gateway (with login and
// subscription) and the social backend, on 127.0.0.1, with the JDK's own HTTP server. Its data
// comes from stubs/data/catalog.json; what the app posts lives in memory while it runs.
// Start: java stubserver.StubServer [port] (0 = any free port); tests call StubServer.start(0).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One part of the server: answers the requests it knows, returns null for the rest. */
    public interface Handler {
        Reply handle(Req req) throws IOException;
    }

    private final HttpServer http;
    private final List<Handler> handlers = new ArrayList<>();
    /** Accounts of the sign-in stand-in (see Users). */
    public final Users users;

    private StubServer(HttpServer http, Users users) {
        this.http = http;
        this.users = users;
    }

    public static StubServer start(int port) throws IOException {
        Catalog catalog = Catalog.load();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, new Users(catalog.list("users")));
        server.handlers.add(new GatewayStub(server, catalog));
        server.handlers.add(new SocialStub(server, catalog));
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's setting takes (SharedPreferences simba_social, key manual_base_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = Req.read(ex);
            Reply reply = null;
            for (Handler h : handlers) {
                reply = h.handle(req);
                if (reply != null) break;
            }
            if (reply == null) reply = Reply.json(404, Json.error("not found: " + req.path));
            reply.send(ex);
        } catch (RuntimeException e) {
            Reply.json(500, Json.error(String.valueOf(e))).send(ex);
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server on " + server.baseUrl());
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
