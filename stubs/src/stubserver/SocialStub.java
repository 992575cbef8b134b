// Stand-in for the app's social backend (simba-social, paths /v1/...): sessions, profiles, follows, posts,
// reactions, lists, parties, duels, rankings and library sync, kept in memory and computed from the requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class SocialStub implements StubServer.Handler {
    static final long DAY = 86_400_000L;
    static final int MAX_DEVICES = 4;
    static final List<String> EMOJIS = List.of("❤️", "😂", "😮", "😢", "😡", "🔥", "👏", "👍", "💔", "🍿");
    static final Map<String, String> POLICY = Map.of("playMovie", "free", "playSerie", "free",
            "downloadMovie", "subscriber", "downloadSerie", "subscriber");
    static final String[] LEVELS = {"تازه‌کار", "تماشاگر", "سینمادوست", "فیلم‌باز", "منتقد", "استاد"};

    interface H { Object run(Ctx c) throws IOException; }
    record Route(String method, Pattern path, H h) {}
    record Ev(long user, String key, long at, long amount) {}

    static final class Fail extends RuntimeException {
        final int status; final String code; boolean login, sub; String mode = "";
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    static final class U {
        long id, joinedAt; String simbaId, name, avatar, birthDate = "", city = "", gender = "";
        boolean priv; JsonArray genres = new JsonArray(), countries = new JsonArray(); JsonObject lib = new JsonObject();
    }
    static final class Dev { long id, seen; U user; String deviceId, name, platform, appVersion; }
    static final class Sess { U user; Dev dev; long exp; }
    static final class Rx {
        final Map<Long, String> react = new HashMap<>(), emoji = new HashMap<>();
        void apply(long uid, String reaction, String e) {
            switch (reaction) {
                case "like", "dislike" -> react.put(uid, reaction);
                case "emoji" -> {
                    if (!EMOJIS.contains(e)) throw new Fail(400, "bad_emoji", "این ایموجی پذیرفته نیست.");
                    emoji.put(uid, e);
                }
                case "none" -> { if (e == null || e.isBlank()) react.remove(uid); else emoji.remove(uid); }
                default -> throw new Fail(400, "bad_reaction", "واکنش نامعتبر است.");
            }
        }
        long count(String r) { return react.values().stream().filter(r::equals).count(); }
        JsonArray emojis() {
            Map<String, Long> n = emoji.values().stream().collect(Collectors.groupingBy(x -> x, LinkedHashMap::new, Collectors.counting()));
            JsonArray a = new JsonArray();
            n.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue()))
                    .forEach(x -> a.add(o("emoji", x.getKey(), "count", x.getValue())));
            return a;
        }
        JsonObject into(JsonObject o, U me) {
            put(o, "likes", count("like"), "dislikes", count("dislike"), "emojis", emojis(),
                    "myReaction", me == null ? null : react.get(me.id), "myEmoji", me == null ? null : emoji.get(me.id));
            return o;
        }
    }
    static final class Post {
        long id, at, expires; Long parent; U user; int rating; boolean spoiler;
        String type, kind, contentId, title, image, body, pollQuestion;
        JsonArray pollOptions; final Map<Long, Integer> votes = new HashMap<>(); final Set<String> viewers = new HashSet<>();
        final Rx rx = new Rx();
    }
    static final class Content {
        String kind, id, title = "", image, year, genre = "", country = ""; final Rx rx = new Rx();
        final Set<Long> recommenders = new LinkedHashSet<>();
    }
    static final class Party {
        String code, kind, contentId, title, image, access; U host; int max; long position; boolean playing;
        final Set<Long> members = new LinkedHashSet<>(); final List<JsonObject> reactions = new ArrayList<>();
    }
    static final class Duel { long id; String kind; Title a, b; final Map<Long, String> votes = new HashMap<>(); }
    record Title(String id, String kind, String title, String image, String year, List<String> genres, List<String> countries) {}
    record PL(String id, U owner, JsonObject pl) {}

    final class Ctx {
        final Req req; final Matcher m; final Sess sess; final U me; JsonObject body;
        Ctx(Req req, Matcher m) { this.req = req; this.m = m; sess = sessionOf(req); me = sess == null ? null : sess.user; }
        String g(int i) { return m.group(i); }
        long id(int i) { return Long.parseLong(m.group(i)); }
        JsonObject b() { return body == null ? body = req.json() : body; }
        String s(String k) { JsonElement e = b().get(k); return e == null || !e.isJsonPrimitive() ? "" : e.getAsString(); }
        boolean bool(String k) { JsonElement e = b().get(k); return e != null && e.isJsonPrimitive() && e.getAsBoolean(); }
        String q(String k) { String v = req.q(k); return v == null ? "" : v.trim(); }
        int qi(String k, int def) { try { return Integer.parseInt(q(k)); } catch (NumberFormatException e) { return def; } }
        U need() {
            if (me != null) return me;
            Fail f = new Fail(401, "login_required", "ابتدا وارد حساب شوید."); f.login = true; throw f;
        }
    }

    private final StubServer server;
    private final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private long seq;
    private final Map<Long, U> users = new LinkedHashMap<>();
    private final Map<String, Sess> sessions = new HashMap<>();
    private final Map<Long, Dev> devices = new LinkedHashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final Map<Long, long[]> followRequests = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<String, Content> contents = new HashMap<>();
    private final Map<String, Rx> listRx = new HashMap<>();
    private final Map<String, Set<Long>> listFollowers = new HashMap<>();
    private final Map<String, Party> parties = new LinkedHashMap<>();
    private final List<Duel> duels = new ArrayList<>();
    private final List<Ev> views = new ArrayList<>(), pings = new ArrayList<>(), searches = new ArrayList<>();
    private final Map<String, long[]> actorPicks = new LinkedHashMap<>();
    private final Map<String, String> actorImages = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<Long, Object[]> uploads = new HashMap<>();

    SocialStub(StubServer server, Catalog catalog) {
        this.server = server;
        this.catalog = catalog;
        String c = "/v1/content/(movie|serie)/([^/]+)";
        on("POST", "/v1/auth/session", this::session);
        on("GET", "/v1/account/status", c1 -> {
            Users.User u = c1.me == null ? null : server.users.byId(c1.me.simbaId);
            return u == null ? o("banned", false) : o("banned", !u.enabled || u.blocked != null, "reason", u.blocked);
        });
        on("GET", "/v1/policy", c1 -> o("policy", policy()));
        on("POST", "/v1/access/check", this::access);
        on("POST", "/v1/media/ticket", c1 -> { access(c1); return o("url", c1.s("url")); });
        on("GET", "/v1/config", c1 -> o("allowedEmojis", arr(EMOJIS)));
        on("GET", "/v1/app/update", c1 -> {
            JsonObject latest = catalog.object("app").getAsJsonObject("release");
            return latest != null && c1.qi("versionCode", 0) < latest.get("versionCode").getAsInt() ? o("update", latest) : o();
        });
        on("GET", "/v1/app/social-links", c1 -> catalog.object("app").getAsJsonObject("socialLinks"));
        on("GET", "/v1/app/message", c1 -> o("message", catalog.object("app").get("message")));
        on("GET", "/v1/avatars", c1 -> o("avatars", arr(presetAvatars())));
        on("GET", "/v1/banners", this::banners);
        on("GET", "/v1/uploads/(\\d+)", c1 -> {
            Object[] f = uploads.get(c1.id(1));
            if (f == null) throw new Fail(404, "not_found", "فایل پیدا نشد.");
            return Reply.bytes((String) f[0], (byte[]) f[1]);
        });
        on("GET", "/v1/devices", this::devicesList);
        on("DELETE", "/v1/devices/(\\d+)", this::revokeDevice);
        on("GET", "/v1/users/(\\d+|me)/profile", c1 -> o("profile", profile(user(c1, 1), c1.me)));
        on("GET", "/v1/users/(\\d+)/activity", this::activity);
        on("PUT", "/v1/users/me/profile", this::updateProfile);
        on("PUT", "/v1/users/me/avatar", c1 -> {
            U u = c1.need();
            String a = c1.s("avatar").trim();
            if (a.isEmpty()) throw new Fail(400, "bad_avatar", "عکس انتخاب نشده است.");
            u.avatar = a;
            return o("user", sessionUser(u));
        });
        on("POST", "/v1/users/me/avatar-upload", this::uploadAvatar);
        on("PUT", "/v1/users/me/privacy", c1 -> { U u = c1.need(); u.priv = c1.bool("private"); return o("private", u.priv); });
        on("POST", "/v1/users/(\\d+)/follow", this::toggleFollow);
        on("GET", "/v1/follow/requests", this::followRequestList);
        on("POST", "/v1/follow/requests/approve", c1 -> resolveRequest(c1, true));
        on("POST", "/v1/follow/requests", c1 -> resolveRequest(c1, false));
        on("GET", "/v1/fun/me", c1 -> fun(c1.need()));
        on("GET", "/v1/tweets", this::tweets);
        on("POST", "/v1/tweets", this::createTweet);
        on("DELETE", "/v1/tweets/(\\d+)", c1 -> deletePost(c1, "tweet"));
        on("POST", "/v1/tweets/(\\d+)/react", c1 -> react(c1, post(c1.id(1), "tweet")));
        on("POST", "/v1/tweets/(\\d+)/poll-vote", this::pollVote);
        on("GET", c + "/comments", this::comments);
        on("POST", c + "/comments", this::createComment);
        on("GET", "/v1/comments/(\\d+)/replies", this::replies);
        on("DELETE", "/v1/comments/(\\d+)", c1 -> deletePost(c1, "comment"));
        on("POST", "/v1/comments/(\\d+)/react", c1 -> react(c1, post(c1.id(1), "comment")));
        on("GET", "/v1/stories", this::stories);
        on("POST", "/v1/stories", this::createStory);
        on("DELETE", "/v1/stories/(\\d+)", c1 -> deletePost(c1, "story"));
        on("POST", "/v1/stories/(\\d+)/view", this::viewStory);
        on("POST", "/v1/stories/(\\d+)/react", this::reactStory);
        on("GET", c + "/social", c1 -> o("reactions", summary(content(c1.g(1), c1.g(2)), c1.me)));
        on("POST", c + "/react", this::reactContent);
        on("POST", c + "/recommend", this::recommend);
        on("POST", c + "/view", this::logView);
        on("POST", c + "/issue-report", c1 -> { reports.add(report(c1, "issue", c1.g(1) + ":" + c1.g(2))); return o(); });
        on("GET", c + "/reviews", this::reviews);
        on("POST", c + "/reviews", this::submitReview);
        on("GET", c + "/lists", this::contentLists);
        on("POST", "/v1/reports", this::reportPost);
        on("GET", "/v1/recommendations", this::suggestions);
        on("GET", "/v1/library", c1 -> library(c1.need()));
        on("PUT", "/v1/library", this::pushLibrary);
        on("GET", "/v1/lists", this::lists);
        on("GET", "/v1/lists/([^/]+)", c1 -> o("list", listJson(list(c1, c1.g(1)), c1.me, true)));
        on("POST", "/v1/lists/([^/]+)/follow", this::followList);
        on("POST", "/v1/lists/([^/]+)/react", c1 -> {
            U u = c1.need();
            String id = list(c1, c1.g(1)).id;
            Rx rx = listRx.computeIfAbsent(id, k -> new Rx());
            rx.apply(u.id, c1.s("reaction"), null);
            JsonObject out = rx.into(o(), u);
            out.remove("emojis");
            out.remove("myEmoji");
            return out;
        });
        on("GET", "/v1/home/community", this::community);
        on("GET", "/v1/home/community/all", c1 -> { c1.need(); return paged(o(), "items", communityItems(c1.me, 0), c1, 30, x -> x); });
        on("GET", "/v1/home/recommended", c1 -> paged(o(), "items", recommendedItems(), c1, 30, x -> x));
        on("POST", "/v1/party/create", this::createParty);
        on("POST", "/v1/party/join", this::joinParty);
        on("GET", "/v1/party/list", this::partyList);
        on("GET", "/v1/party/([A-Za-z0-9]+)", c1 -> o("party", partyJson(member(c1), c1.me, c1.qi("after", 0))));
        on("POST", "/v1/party/([A-Za-z0-9]+)/state", this::partyState);
        on("POST", "/v1/party/([A-Za-z0-9]+)/reaction", c1 -> {
            Party p = member(c1);
            String e = c1.s("emoji");
            if (e.isBlank()) throw new Fail(400, "bad_emoji", "ایموجی خالی است.");
            p.reactions.add(o("id", ++seq, "emoji", e, "name", c1.me.name));
            return o();
        });
        on("POST", "/v1/party/([A-Za-z0-9]+)/leave", c1 -> {
            Party p = member(c1);
            if (p.host == c1.me) parties.remove(p.code); else p.members.remove(c1.me.id);
            return o();
        });
        on("POST", "/v1/party/([A-Za-z0-9]+)/stop", c1 -> {
            Party p = member(c1);
            if (p.host != c1.me) throw new Fail(403, "not_host", "فقط میزبان می‌تواند پخش را متوقف کند.");
            parties.remove(p.code);
            return o();
        });
        on("GET", "/v1/duels", c1 -> { JsonArray a = new JsonArray(); duels().forEach(d -> a.add(duelJson(d, c1.me))); return o("items", a); });
        on("POST", "/v1/duels/vote", this::voteDuel);
        on("POST", "/v1/watch/ping", this::ping);
        on("GET", "/v1/watch/leaderboard", this::leaderboard);
        on("GET", "/v1/rankings/actors", this::actorRankings);
        on("POST", "/v1/rankings/actor-select", c1 -> {
            String name = c1.s("name").trim();
            if (name.isEmpty()) throw new Fail(400, "bad_name", "نام بازیگر خالی است.");
            actorPicks.computeIfAbsent(name, k -> new long[1])[0]++;
            if (!c1.s("image").isBlank()) actorImages.put(name, c1.s("image"));
            return o();
        });
        on("GET", "/v1/rankings/content", this::contentRankings);
        on("GET", "/v1/content/top", c1 -> hits(c1, "all"));
        on("GET", "/v1/content/trends", c1 -> hits(c1, c1.q("scope")));
        on("GET", "/v1/countdowns", this::countdowns);
        on("GET", "/v1/search/hot", this::hotSearches);
        on("POST", "/v1/search/log", c1 -> {
            String q = c1.s("query").trim();
            if (q.length() >= 2) searches.add(new Ev(c1.me == null ? 0 : c1.me.id, q, now(), 1));
            return o();
        });
        on("POST", "/v1/ai/chat", this::aiChat);
    }

    private void on(String method, String path, H h) { routes.add(new Route(method, Pattern.compile(path), h)); }

    @Override
    public Reply handle(Req req) throws IOException {
        for (Route r : routes) {
            Matcher m = r.path.matcher(req.path);
            if (!r.method.equalsIgnoreCase(req.method) || !m.matches()) continue;
            synchronized (this) {
                try {
                    Object out = r.h.run(new Ctx(req, m));
                    return out instanceof Reply reply ? reply : Reply.ok(Json.data(Catalog.abs((JsonElement) out, Catalog.origin(req))));
                } catch (Fail f) {
                    JsonObject err = o("message", f.getMessage(), "code", f.code, "loginRequired", f.login,
                            "subscriptionRequired", f.sub, "mode", f.mode);
                    return Reply.json(f.status, o("ok", false, "error", err));
                }
            }
        }
        return null;
    }

    // ---- sessions and users ----

    private static String bearer(Req req) {
        String h = req.header("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
    }

    private Sess sessionOf(Req req) {
        Sess s = sessions.get(bearer(req));
        if (s == null || s.exp < now() || !devices.containsKey(s.dev.id)) return null;
        s.dev.seen = now();
        return s;
    }

    /** The Simba identity token: "<header>.<base64url JSON {"userID" or "sub", "exp" seconds}>.<signature>"; the signature is not checked. */
    static String identity(String token) {
        String[] p = token.split("\\.");
        if (p.length < 2) return null;
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            long exp = claims.has("exp") ? claims.get("exp").getAsLong() : 0;
            String id = Json.str(claims, "userID", Json.str(claims, "sub", ""));
            return id.isBlank() || (exp > 0 && exp * 1000 < now()) ? null : id;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject session(Ctx c) {
        String simbaId = identity(bearer(c.req));
        if (simbaId == null || !knownSimbaUser(simbaId)) {
            Fail f = new Fail(401, "bad_identity", "هویت سیمبا معتبر نیست."); f.login = true; throw f;
        }
        U u = users.values().stream().filter(x -> x.simbaId.equals(simbaId)).findFirst().orElse(null);
        if (u == null) {
            u = new U();
            u.id = users.size() + 1L;
            u.simbaId = simbaId;
            u.joinedAt = now();
            users.put(u.id, u);
        }
        String name = c.s("name").trim();
        if (u.name == null || u.name.isBlank()) u.name = name.isEmpty() ? server.users.byId(simbaId).name : name;
        if (u.avatar == null) u.avatar = c.s("avatar").isBlank() ? server.users.byId(simbaId).avatar : c.s("avatar");
        String deviceId = c.s("deviceId").isBlank() ? Objects.toString(c.req.header("X-Simba-Device"), "") : c.s("deviceId");
        final U owner = u;
        Dev d = devices.values().stream().filter(x -> x.user == owner && x.deviceId.equals(deviceId)).findFirst().orElse(null);
        if (d == null) {
            if (devices.values().stream().filter(x -> x.user == owner).count() >= MAX_DEVICES)
                throw new Fail(403, "device_limit", "حداکثر " + MAX_DEVICES + " دستگاه می‌تواند به حساب وصل باشد.");
            d = new Dev();
            d.id = ++seq;
            d.user = u;
            d.deviceId = deviceId;
            devices.put(d.id, d);
        }
        d.name = c.s("deviceName");
        d.platform = c.s("platform");
        d.appVersion = c.s("appVersion");
        d.seen = now();
        Sess s = new Sess();
        s.user = u;
        s.dev = d;
        s.exp = now() + 7 * DAY;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return o("token", token, "expiresAt", s.exp, "user", sessionUser(u));
    }

    private U user(Ctx c, int group) {
        U u = c.g(group).equals("me") ? c.need() : users.get(c.id(group));
        if (u == null) throw new Fail(404, "not_found", "کاربر پیدا نشد.");
        return u;
    }

    private static JsonObject sessionUser(U u) {
        return o("id", u.id, "simbaId", u.simbaId, "name", u.name, "avatar", u.avatar, "private", u.priv, "verified", false);
    }

    private JsonObject brief(U u) {
        JsonObject f = fun(u);
        return o("id", u.id, "name", u.name, "avatar", u.avatar, "title", f.get("title"), "level", f.get("level"),
                "levelName", f.get("levelName"), "verified", false);
    }

    private boolean follows(U a, U b) { return a != null && follows.contains(a.id + ">" + b.id); }

    private boolean canSee(U me, U owner) { return owner == me || !owner.priv || follows(me, owner); }

    private long countFollow(U u, boolean followers) {
        String k = (followers ? ">" : "") + u.id + (followers ? "" : ">");
        return follows.stream().filter(x -> followers ? x.endsWith(k) : x.startsWith(k)).count();
    }

    private JsonObject profile(U u, U me) {
        boolean access = canSee(me, u);
        JsonObject stats = o();
        for (String p : List.of("day", "week", "month", "all")) stats.add(p, o("minutes", minutes(u, p), "rank", watchRank(u, p)));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject counts = o("watched", lib(u, "watched").size(), "liked", reacted(u, "like").size(),
                "disliked", reacted(u, "dislike").size(), "saved", lib(u, "saved").size(), "playlists", lib(u, "playlists").size(),
                "tweets", posts("tweet").filter(p -> p.user == u && p.parent == null).count(),
                "recommended", contents.values().stream().filter(x -> x.recommenders.contains(u.id)).count());
        return o("id", u.id, "name", u.name, "avatar", u.avatar, "isPrivate", u.priv, "isMe", u == me, "verified", false,
                "access", access, "joinedAt", iso(u.joinedAt), "birthDate", u.birthDate, "city", u.city, "gender", u.gender,
                "favoriteGenres", u.genres, "favoriteCountries", u.countries, "watchMinutes", minutes(u, "all"),
                "birthdayToday", u.birthDate.length() >= 10 && u.birthDate.substring(5, 10).equals(today.toString().substring(5)),
                "watchStats", stats,
                "follow", o("followers", countFollow(u, true), "following", countFollow(u, false), "isFollowing", follows(me, u),
                        "requested", me != null && pendingRequest(me, u) != null),
                "counts", access ? counts : null, "fun", fun(u));
    }

    private JsonObject updateProfile(Ctx c) {
        U u = c.need();
        String name = c.s("name").trim();
        if (name.isEmpty() || name.length() > 120) throw new Fail(400, "bad_name", "نام معتبر نیست.");
        u.name = name;
        u.birthDate = c.s("birthDate").trim();
        u.city = c.s("city").trim();
        u.gender = c.s("gender").trim();
        u.genres = firstStrings(c.b().get("favoriteGenres"));
        u.countries = firstStrings(c.b().get("favoriteCountries"));
        return o("user", sessionUser(u));
    }

    private static JsonArray firstStrings(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (out.size() < 4 && x.isJsonPrimitive()) out.add(x.getAsString());
        return out;
    }

    private JsonObject uploadAvatar(Ctx c) {
        U u = c.need();
        String type = Objects.toString(c.req.header("Content-Type"), "");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) throw new Fail(400, "bad_upload", "درخواست چندبخشی نیست.");
        String raw = new String(c.req.body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote("--" + bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"avatar\"")) continue;
            Matcher tm = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part.substring(0, split));
            String mime = tm.find() ? tm.group(1) : "";
            byte[] bytes = part.substring(split + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            if (!mime.startsWith("image/") || bytes.length == 0 || bytes.length > 6 * 1024 * 1024)
                throw new Fail(400, "bad_image", "عکس معتبر نیست.");
            long id = ++seq;
            uploads.put(id, new Object[] {mime, bytes});
            u.avatar = Catalog.origin(c.req) + "/v1/uploads/" + id;
            return o("user", sessionUser(u));
        }
        throw new Fail(400, "bad_upload", "بخش avatar پیدا نشد.");
    }

    private JsonObject devicesList(Ctx c) {
        U u = c.need();
        JsonArray a = new JsonArray();
        devices.values().stream().filter(d -> d.user == u).sorted((x, y) -> Long.compare(y.seen, x.seen)).forEach(d ->
                a.add(o("id", d.id, "name", d.name, "platform", d.platform, "appVersion", d.appVersion, "lastSeenAt", d.seen,
                        "current", d == c.sess.dev)));
        return o("devices", a, "maxDevices", MAX_DEVICES);
    }

    private JsonObject revokeDevice(Ctx c) {
        U u = c.need();
        Dev d = devices.get(c.id(1));
        if (d == null || d.user != u) throw new Fail(404, "not_found", "دستگاه پیدا نشد.");
        devices.remove(d.id);
        sessions.values().removeIf(s -> s.dev == d);
        return o();
    }

    // ---- follows ----

    private Long pendingRequest(U from, U to) {
        return followRequests.entrySet().stream().filter(e -> e.getValue()[0] == from.id && e.getValue()[1] == to.id)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    private JsonObject toggleFollow(Ctx c) {
        U me = c.need(), target = user(c, 1);
        if (target == me) throw new Fail(400, "self_follow", "نمی‌توانید خودتان را دنبال کنید.");
        Long pending = pendingRequest(me, target);
        if (follows(me, target)) follows.remove(me.id + ">" + target.id);
        else if (pending != null) followRequests.remove(pending);
        else if (target.priv) followRequests.put(++seq, new long[] {me.id, target.id, now()});
        else follows.add(me.id + ">" + target.id);
        return o("following", follows(me, target), "requested", pendingRequest(me, target) != null, "followers", countFollow(target, true));
    }

    private JsonObject followRequestList(Ctx c) {
        U me = c.need();
        JsonArray a = new JsonArray();
        followRequests.forEach((id, r) -> {
            if (r[1] != me.id) return;
            U f = users.get(r[0]);
            a.add(o("id", id, "followerId", f.id, "name", f.name, "avatar", f.avatar, "createdAt", iso(r[2])));
        });
        return o("requests", a);
    }

    private JsonObject resolveRequest(Ctx c, boolean approve) {
        U me = c.need();
        long id = c.b().has("id") ? c.b().get("id").getAsLong() : 0;
        long[] r = followRequests.get(id);
        if (r == null || r[1] != me.id) throw new Fail(404, "not_found", "درخواست پیدا نشد.");
        followRequests.remove(id);
        if (approve) follows.add(r[0] + ">" + r[1]);
        return o();
    }

    // ---- posts: tweets, comments, stories, reviews ----

    private java.util.stream.Stream<Post> posts(String type) { return posts.values().stream().filter(p -> p.type.equals(type)); }

    private Post post(long id, String type) {
        Post p = posts.get(id);
        if (p == null || !p.type.equals(type)) throw new Fail(404, "not_found", "مورد پیدا نشد.");
        return p;
    }

    private Post newPost(String type, U u, String kind, String contentId) {
        Post p = new Post();
        p.id = ++seq;
        p.at = now();
        p.type = type;
        p.user = u;
        p.kind = kind;
        p.contentId = contentId;
        posts.put(p.id, p);
        return p;
    }

    private List<Post> children(Post p) { return posts(p.type).filter(x -> Objects.equals(x.parent, p.id)).toList(); }

    private JsonObject deletePost(Ctx c, String type) {
        U me = c.need();
        Post p = post(c.id(1), type);
        if (p.user != me) throw new Fail(403, "forbidden", "فقط نویسنده می‌تواند حذف کند.");
        remove(p);
        return o();
    }

    private void remove(Post p) {
        children(p).forEach(this::remove);
        posts.remove(p.id);
    }

    private JsonObject react(Ctx c, Post p) {
        U me = c.need();
        p.rx.apply(me.id, c.s("reaction"), c.s("emoji"));
        return p.rx.into(o(), me);
    }

    private JsonObject tweetJson(Post p, U me) {
        List<Post> replies = children(p);
        JsonObject o = o("id", p.id, "parentId", p.parent, "contentId", p.contentId, "kind", p.kind, "title", p.title, "image", p.image,
                "body", p.body, "createdAt", iso(p.at), "user", brief(p.user), "mine", p.user == me, "replyCount", replies.size());
        p.rx.into(o, me);
        JsonArray rs = new JsonArray();
        replies.forEach(r -> rs.add(tweetJson(r, me)));
        o.add("replies", rs);
        if (p.pollOptions != null) {
            JsonArray opts = new JsonArray();
            for (int i = 0; i < p.pollOptions.size(); i++) {
                JsonObject x = p.pollOptions.get(i).getAsJsonObject().deepCopy();
                final int idx = i;
                x.addProperty("votes", p.votes.values().stream().filter(v -> v == idx).count());
                opts.add(x);
            }
            o.add("poll", o("question", p.pollQuestion, "options", opts, "myVote", me == null ? null : p.votes.get(me.id)));
        }
        return o;
    }

    private JsonObject tweets(Ctx c) {
        String id = c.q("contentId"), kind = c.q("kind");
        List<Post> all = posts("tweet").filter(p -> p.parent == null && canSee(c.me, p.user)
                && (id.isEmpty() || (p.contentId.equals(id) && (kind.isEmpty() || p.kind.equals(kind)))))
                .sorted((a, b) -> Long.compare(b.at, a.at)).toList();
        return paged(o(), "tweets", all, c, 20, p -> tweetJson(p, c.me));
    }

    private JsonObject createTweet(Ctx c) {
        U me = c.need();
        String body = c.s("body").trim();
        if (body.isEmpty()) throw new Fail(400, "empty", "متن توییت خالی است.");
        Long parent = c.b().has("parentId") ? c.b().get("parentId").getAsLong() : null;
        if (parent != null) post(parent, "tweet");
        Post p = newPost("tweet", me, kindOf(c.s("kind")), c.s("contentId"));
        p.parent = parent;
        p.title = c.s("title");
        p.image = c.s("image").isBlank() ? null : c.s("image");
        p.body = body;
        JsonElement opts = c.b().get("pollOptions");
        if (!c.s("pollQuestion").isBlank() && opts != null && opts.isJsonArray()) {
            if (opts.getAsJsonArray().size() < 2 || opts.getAsJsonArray().size() > 5) throw new Fail(400, "bad_poll", "نظرسنجی باید ۲ تا ۵ گزینه داشته باشد.");
            p.pollQuestion = c.s("pollQuestion");
            p.pollOptions = new JsonArray();
            for (JsonElement e : opts.getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                p.pollOptions.add(o("text", Json.str(x, "text", ""), "id", Json.str(x, "id", ""), "kind", Json.str(x, "kind", "movie"),
                        "image", Json.str(x, "image", ""), "type", Json.str(x, "type", "content")));
            }
        }
        return o("tweet", tweetJson(p, me));
    }

    private JsonObject pollVote(Ctx c) {
        U me = c.need();
        Post p = post(c.id(1), "tweet");
        int option = c.b().has("option") ? c.b().get("option").getAsInt() : -1;
        if (p.pollOptions == null || option < 0 || option >= p.pollOptions.size()) throw new Fail(400, "bad_option", "گزینه نامعتبر است.");
        p.votes.put(me.id, option);
        JsonArray counts = new JsonArray();
        for (int i = 0; i < p.pollOptions.size(); i++) {
            final int idx = i;
            counts.add(p.votes.values().stream().filter(v -> v == idx).count());
        }
        return o("counts", counts, "myVote", option);
    }

    private JsonObject commentJson(Post p, U me, boolean withReplies) {
        List<Post> replies = children(p);
        JsonObject o = o("id", p.id, "parentId", p.parent, "body", p.body, "createdAt", iso(p.at), "user", brief(p.user),
                "mine", p.user == me, "spoiler", p.spoiler, "replyCount", replies.size());
        p.rx.into(o, me);
        if (withReplies) {
            JsonArray rs = new JsonArray();
            replies.stream().limit(3).forEach(r -> rs.add(commentJson(r, me, false)));
            o.add("replies", rs);
            o.addProperty("repliesHasMore", replies.size() > 3);
        }
        return o;
    }

    private JsonObject comments(Ctx c) {
        String kind = c.g(1), id = c.g(2);
        List<Post> all = posts("comment").filter(p -> p.parent == null && p.kind.equals(kind) && p.contentId.equals(id))
                .sorted((a, b) -> Long.compare(b.at, a.at)).toList();
        JsonObject out = paged(o(), "comments", all, c, 20, p -> commentJson(p, c.me, true));
        out.addProperty("total", all.size());
        return out;
    }

    private JsonObject replies(Ctx c) {
        List<Post> all = children(post(c.id(1), "comment"));
        JsonObject out = paged(o(), "comments", all, c, 20, p -> commentJson(p, c.me, false));
        out.addProperty("total", all.size());
        return out;
    }

    private JsonObject createComment(Ctx c) {
        U me = c.need();
        String body = c.s("body").trim();
        if (body.isEmpty()) throw new Fail(400, "empty", "متن نظر خالی است.");
        Post root = null;
        if (c.b().has("parentId")) {
            root = post(c.b().get("parentId").getAsLong(), "comment");
            if (root.parent != null) root = posts.get(root.parent);
        }
        Post p = newPost("comment", me, c.g(1), c.g(2));
        p.parent = root == null ? null : root.id;
        p.body = body;
        p.spoiler = c.bool("spoiler");
        content(c.g(1), c.g(2));
        return o("comment", commentJson(p, me, true));
    }

    private JsonObject storyJson(Post p, U me, String visitor) {
        JsonObject o = o("id", p.id, "contentId", p.contentId, "kind", p.kind, "title", p.title, "image", p.image, "caption", p.body,
                "createdAt", iso(p.at), "expiresAt", iso(p.expires), "views", p.viewers.size(),
                "viewed", (me != null && p.viewers.contains("u" + me.id)) || (!visitor.isEmpty() && p.viewers.contains("v" + visitor)),
                "mine", p.user == me, "likes", p.rx.emoji.size(), "myLike", me != null && p.rx.emoji.containsKey(me.id),
                "emojis", p.rx.emojis(), "myEmoji", me == null ? null : p.rx.emoji.get(me.id));
        return o;
    }

    private JsonObject stories(Ctx c) {
        Map<U, List<Post>> byUser = posts("story").filter(p -> p.expires > now() && canSee(c.me, p.user))
                .collect(Collectors.groupingBy(p -> p.user, LinkedHashMap::new, Collectors.toList()));
        JsonArray groups = new JsonArray();
        byUser.entrySet().stream().sorted(Comparator.comparing((Map.Entry<U, List<Post>> e) -> e.getKey() != c.me)
                        .thenComparing(e -> -e.getValue().get(e.getValue().size() - 1).at))
                .forEach(e -> {
                    JsonArray items = new JsonArray();
                    e.getValue().forEach(p -> items.add(storyJson(p, c.me, c.q("visitor_id"))));
                    groups.add(o("user", brief(e.getKey()), "mine", e.getKey() == c.me, "items", items));
                });
        return o("groups", groups);
    }

    private JsonObject createStory(Ctx c) {
        U me = c.need();
        if (c.s("contentId").isBlank()) throw new Fail(400, "bad_content", "عنوان انتخاب نشده است.");
        Post p = newPost("story", me, kindOf(c.s("kind")), c.s("contentId"));
        p.title = c.s("title");
        p.image = c.s("image").isBlank() ? null : c.s("image");
        p.body = c.s("caption");
        p.expires = p.at + DAY;
        return o("story", storyJson(p, me, ""));
    }

    private JsonObject viewStory(Ctx c) {
        Post p = post(c.id(1), "story");
        if (c.me != null && c.me != p.user) p.viewers.add("u" + c.me.id);
        else if (c.me == null && !c.s("visitorId").isBlank()) p.viewers.add("v" + c.s("visitorId"));
        return o();
    }

    private JsonObject reactStory(Ctx c) {
        U me = c.need();
        Post p = post(c.id(1), "story");
        String e = c.s("emoji");
        p.rx.apply(me.id, e.isBlank() || e.equals("none") ? "none" : "emoji", e.isBlank() || e.equals("none") ? "-" : e);
        JsonObject s = storyJson(p, me, "");
        return o("likes", s.get("likes"), "myLike", s.get("myLike"), "emojis", s.get("emojis"), "myEmoji", s.get("myEmoji"));
    }

    private JsonObject reviewJson(Post p, U me) {
        return o("id", p.id, "contentId", p.contentId, "kind", p.kind, "rating", p.rating, "body", p.body, "spoiler", p.spoiler,
                "mine", p.user == me, "createdAt", iso(p.at), "user", brief(p.user));
    }

    private JsonObject reviewSummary(String kind, String id, U me) {
        List<Post> all = posts("review").filter(p -> p.kind.equals(kind) && p.contentId.equals(id)).toList();
        Post mine = all.stream().filter(p -> p.user == me && me != null).findFirst().orElse(null);
        return o("count", all.size(), "average", all.stream().mapToInt(p -> p.rating).average().orElse(0),
                "mine", mine == null ? null : reviewJson(mine, me));
    }

    private JsonObject reviews(Ctx c) {
        List<Post> all = posts("review").filter(p -> p.kind.equals(c.g(1)) && p.contentId.equals(c.g(2)))
                .sorted((a, b) -> Long.compare(b.at, a.at)).toList();
        return paged(o("summary", reviewSummary(c.g(1), c.g(2), c.me)), "reviews", all, c, 20, p -> reviewJson(p, c.me));
    }

    private JsonObject submitReview(Ctx c) {
        U me = c.need();
        int rating = c.b().has("rating") ? c.b().get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 10) throw new Fail(400, "bad_rating", "امتیاز باید بین ۱ تا ۱۰ باشد.");
        String kind = c.g(1), id = c.g(2);
        Post p = posts("review").filter(x -> x.user == me && x.kind.equals(kind) && x.contentId.equals(id)).findFirst()
                .orElseGet(() -> newPost("review", me, kind, id));
        p.at = now();
        p.rating = rating;
        p.body = c.s("body").trim();
        p.spoiler = c.bool("spoiler");
        meta(content(kind, id), c);
        return o("review", reviewJson(p, me), "summary", reviewSummary(kind, id, me));
    }

    private JsonObject reportPost(Ctx c) {
        c.need();
        String type = c.s("targetType");
        if (!List.of("comment", "story", "tweet").contains(type)) throw new Fail(400, "bad_target", "نوع گزارش نامعتبر است.");
        post(c.b().has("targetId") ? c.b().get("targetId").getAsLong() : 0, type);
        if (c.s("reason").isBlank()) throw new Fail(400, "bad_reason", "دلیل گزارش خالی است.");
        reports.add(report(c, type, c.s("targetId")));
        return o();
    }

    private JsonObject report(Ctx c, String type, String target) {
        JsonObject r = c.b().deepCopy();
        put(r, "type", type, "target", target, "userId", c.me == null ? null : c.me.id, "at", now());
        return r;
    }

    // ---- content: reactions, recommendations, views, suggestions ----

    private static String kindOf(String k) { return k.equals("serie") || k.equals("series") ? "serie" : "movie"; }

    private Content content(String kind, String id) {
        return contents.computeIfAbsent(kind + ":" + id, k -> {
            Content ct = new Content();
            ct.kind = kind;
            ct.id = id;
            Title t = title(id);
            if (t != null) {
                ct.title = t.title();
                ct.image = t.image();
                ct.year = t.year();
                ct.genre = String.join(",", t.genres());
                ct.country = String.join(",", t.countries());
            }
            return ct;
        });
    }

    private void meta(Content ct, Ctx c) {
        if (!c.s("title").isBlank()) ct.title = c.s("title");
        if (!c.s("image").isBlank()) ct.image = c.s("image");
        if (!c.s("year").isBlank()) ct.year = c.s("year");
        if (ct.genre.isEmpty()) ct.genre = c.s("genre");
        if (ct.country.isEmpty()) ct.country = c.s("country");
    }

    private JsonObject summary(Content ct, U me) {
        JsonObject r = reviewSummary(ct.kind, ct.id, me);
        JsonObject o = o("emojiTotal", ct.rx.emoji.size(),
                "comments", posts("comment").filter(p -> p.kind.equals(ct.kind) && p.contentId.equals(ct.id)).count(),
                "recommendations", ct.recommenders.size(), "recommended", me != null && ct.recommenders.contains(me.id),
                "reviewCount", r.get("count"), "reviewAverage", r.get("average"));
        return ct.rx.into(o, me);
    }

    private JsonObject reactContent(Ctx c) {
        U me = c.need();
        Content ct = content(c.g(1), c.g(2));
        meta(ct, c);
        ct.rx.apply(me.id, c.s("reaction"), c.s("emoji"));
        return o("reactions", summary(ct, me));
    }

    private JsonObject recommend(Ctx c) {
        U me = c.need();
        Content ct = content(c.g(1), c.g(2));
        meta(ct, c);
        if (!ct.recommenders.remove(me.id)) ct.recommenders.add(me.id);
        return o("count", ct.recommenders.size(), "recommended", ct.recommenders.contains(me.id));
    }

    private JsonObject logView(Ctx c) {
        Content ct = content(c.g(1), c.g(2));
        meta(ct, c);
        views.add(new Ev(c.me == null ? 0 : c.me.id, c.g(1) + ":" + c.g(2), now(), 1));
        return o();
    }

    private JsonObject suggestions(Ctx c) {
        String id = c.q("contentId"), kind = kindOf(c.q("kind"));
        int limit = Math.max(1, c.qi("limit", 12));
        Title t = title(id);
        JsonArray ai = new JsonArray();
        if (t != null) titles().stream().filter(x -> !x.id().equals(id) && x.kind().equals(kind))
                .filter(x -> x.genres().stream().anyMatch(t.genres()::contains))
                .sorted(Comparator.comparing((Title x) -> -x.genres().stream().filter(t.genres()::contains).count())
                        .thenComparing(Title::year, Comparator.reverseOrder()))
                .limit(limit).forEach(x -> ai.add(o("id", x.id(), "kind", x.kind(), "title", x.title(), "image", x.image(), "year", x.year())));
        Set<Long> fans = fans(kind + ":" + id);
        Map<String, Long> co = new HashMap<>();
        for (Content ct : contents.values()) {
            if ((ct.kind + ":" + ct.id).equals(kind + ":" + id)) continue;
            long n = fans(ct.kind + ":" + ct.id).stream().filter(fans::contains).count();
            if (n > 0) co.put(ct.kind + ":" + ct.id, n);
        }
        JsonArray us = new JsonArray();
        co.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(limit).forEach(e -> {
            Content ct = contents.get(e.getKey());
            us.add(o("id", ct.id, "kind", ct.kind, "title", ct.title, "image", ct.image, "year", ct.year, "users", e.getValue()));
        });
        return o("ai", ai, "users", us);
    }

    /** Users who liked or recommended a title, or saved it in their library. */
    private Set<Long> fans(String key) {
        Set<Long> out = new HashSet<>();
        Content ct = contents.get(key);
        if (ct != null) {
            out.addAll(ct.recommenders);
            ct.rx.react.forEach((u, r) -> { if (r.equals("like")) out.add(u); });
        }
        for (U u : users.values())
            for (JsonElement e : lib(u, "saved"))
                if (key.equals(kindOf(Json.str(e.getAsJsonObject(), "kind", "movie")) + ":" + Json.str(e.getAsJsonObject(), "id", ""))) out.add(u.id);
        return out;
    }

    private List<Content> reacted(U u, String reaction) {
        return contents.values().stream().filter(ct -> reaction.equals(ct.rx.react.get(u.id))).toList();
    }

    // ---- access ----

    private JsonObject policy() {
        JsonObject p = o("forceLogin", false);
        POLICY.forEach(p::addProperty);
        return p;
    }

    private JsonObject access(Ctx c) {
        String purpose = c.s("purpose").equals("download") ? "download" : "play";
        String rule = POLICY.get(purpose + (kindOf(c.s("kind")).equals("serie") ? "Serie" : "Movie"));
        if (rule.equals("free")) return o("allowed", true, "mode", rule);
        Fail f;
        if (c.me == null) {
            f = new Fail(401, "login_required", "برای دانلود ابتدا با حساب سیمبا وارد شوید.");
            f.login = true;
        } else if (!subscribed(c.me)) {
            f = new Fail(403, "subscription_required", "دانلود فقط با اشتراک فعال سیمبا امکان‌پذیر است. پخش آنلاین رایگان است.");
            f.sub = true;
        } else {
            return o("allowed", true, "mode", rule);
        }
        f.mode = rule;
        throw f;
    }

    // ---- library and public lists ----

    private static JsonArray lib(U u, String key) {
        JsonElement e = u.lib.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject library(U u) {
        JsonObject o = o();
        for (String k : List.of("watched", "progress", "saved", "playlists", "downloads")) o.add(k, lib(u, k));
        return o;
    }

    private JsonObject pushLibrary(Ctx c) {
        U u = c.need();
        for (String k : List.of("watched", "progress", "saved", "playlists", "downloads")) {
            JsonElement e = c.b().get(k);
            if (e != null && e.isJsonArray()) u.lib.add(k, e.deepCopy());
        }
        return o();
    }

    private List<PL> allLists() {
        List<PL> out = new ArrayList<>();
        for (U u : users.values())
            for (JsonElement e : lib(u, "playlists"))
                out.add(new PL(u.id + "-" + Json.str(e.getAsJsonObject(), "id", ""), u, e.getAsJsonObject()));
        return out;
    }

    private PL list(Ctx c, String id) {
        return allLists().stream().filter(l -> l.id.equals(id) && canSee(c.me, l.owner)).findFirst()
                .orElseThrow(() -> new Fail(404, "not_found", "لیست پیدا نشد."));
    }

    private static JsonArray items(PL l) {
        JsonElement e = l.pl.get("items");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject listJson(PL l, U me, boolean withItems) {
        JsonArray items = items(l);
        Set<Long> f = listFollowers.getOrDefault(l.id, Set.of());
        JsonObject o = o("id", l.id, "name", Json.str(l.pl, "name", ""), "itemCount", items.size(),
                "cover", items.isEmpty() ? null : Json.str(items.get(0).getAsJsonObject(), "image", null),
                "createdAt", l.pl.has("createdAt") ? l.pl.get("createdAt").getAsLong() : 0,
                "isFollowing", me != null && f.contains(me.id), "followers", f.size(),
                "owner", o("id", l.owner.id, "name", l.owner.name, "simbaId", l.owner.simbaId, "avatar", l.owner.avatar));
        listRx.getOrDefault(l.id, new Rx()).into(o, me);
        o.remove("emojis");
        o.remove("myEmoji");
        if (withItems) o.add("items", items);
        return o;
    }

    private JsonObject lists(Ctx c) {
        String q = c.q("q").toLowerCase(Locale.ROOT);
        int min = Math.max(1, c.qi("minItems", 1));
        long following = c.qi("following", 0);
        List<PL> all = allLists().stream().filter(l -> canSee(c.me, l.owner) && items(l).size() >= min)
                .filter(l -> q.isEmpty() || Json.str(l.pl, "name", "").toLowerCase(Locale.ROOT).contains(q) || l.owner.name.toLowerCase(Locale.ROOT).contains(q))
                .filter(l -> following == 0 || listFollowers.getOrDefault(l.id, Set.of()).contains(following))
                .sorted(Comparator.comparing((PL l) -> -listFollowers.getOrDefault(l.id, Set.of()).size())
                        .thenComparing(l -> -listRx.getOrDefault(l.id, new Rx()).count("like")))
                .toList();
        return paged(o("following", following), "lists", all, c, 30, l -> listJson(l, c.me, false));
    }

    private JsonObject contentLists(Ctx c) {
        JsonArray a = new JsonArray();
        // Public lists only, as /v1/lists with the app's minItems: at least five titles.
        allLists().stream().filter(l -> canSee(c.me, l.owner) && items(l).size() >= 5).filter(l -> {
            for (JsonElement e : items(l))
                if (Json.str(e.getAsJsonObject(), "id", "").equals(c.g(2)) && kindOf(Json.str(e.getAsJsonObject(), "kind", "movie")).equals(c.g(1))) return true;
            return false;
        }).forEach(l -> {
            JsonObject o = listJson(l, c.me, false);
            a.add(o("id", o.get("id"), "name", o.get("name"), "itemCount", o.get("itemCount"), "cover", o.get("cover"), "owner", o.get("owner")));
        });
        return o("lists", a);
    }

    private JsonObject followList(Ctx c) {
        U me = c.need();
        PL l = list(c, c.g(1));
        Set<Long> f = listFollowers.computeIfAbsent(l.id, k -> new LinkedHashSet<>());
        if (c.bool("following")) f.add(me.id); else f.remove(me.id);
        return o("following", f.contains(me.id), "followers", f.size());
    }

    private List<JsonObject> communityItems(U me, int seed) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (PL l : allLists()) {
            if (l.owner == me || !canSee(me, l.owner)) continue;
            for (JsonElement e : items(l)) {
                JsonObject x = e.getAsJsonObject();
                out.putIfAbsent(kindOf(Json.str(x, "kind", "movie")) + ":" + Json.str(x, "id", ""), o("id", Json.str(x, "id", ""),
                        "kind", kindOf(Json.str(x, "kind", "movie")), "title", Json.str(x, "title", ""), "image", Json.str(x, "image", null),
                        "year", Json.str(x, "year", null), "source", "list", "listName", Json.str(l.pl, "name", ""), "ownerName", l.owner.name));
            }
        }
        for (U u : users.values()) {
            if (u == me || !canSee(me, u)) continue;
            for (JsonElement e : lib(u, "saved")) {
                JsonObject x = e.getAsJsonObject();
                out.putIfAbsent(kindOf(Json.str(x, "kind", "movie")) + ":" + Json.str(x, "id", ""), o("id", Json.str(x, "id", ""),
                        "kind", kindOf(Json.str(x, "kind", "movie")), "title", Json.str(x, "title", ""), "image", Json.str(x, "image", null),
                        "cover", Json.str(x, "cover", null), "year", Json.str(x, "year", null), "source", "saved", "ownerName", u.name));
            }
        }
        List<JsonObject> list = new ArrayList<>(out.values());
        if (seed != 0) Collections.shuffle(list, new Random(seed));
        return list;
    }

    private List<JsonObject> recommendedItems() {
        return contents.values().stream().filter(ct -> !ct.recommenders.isEmpty())
                .sorted(Comparator.comparing((Content ct) -> -ct.recommenders.size()))
                .map(ct -> o("id", ct.id, "kind", ct.kind, "title", ct.title, "image", ct.image, "year", ct.year,
                        "source", "recommended", "users", ct.recommenders.size()))
                .toList();
    }

    private JsonObject community(Ctx c) {
        JsonObject a = paged(o(), "items", communityItems(c.me, c.qi("seed", 0)), c, 30, x -> x);
        JsonObject b = paged(o(), "items", recommendedItems(), c, 30, x -> x);
        return o("items", a.get("items"), "hasMoreItems", a.get("hasMore"), "recommended", b.get("items"),
                "hasMoreRecommended", b.get("hasMore"), "page", a.get("page"));
    }

    // ---- profile activity ----

    private JsonObject activity(Ctx c) {
        U u = user(c, 1);
        String type = c.q("type");
        List<JsonElement> items = new ArrayList<>();
        if (canSee(c.me, u)) switch (type) {
            case "tweets" -> posts("tweet").filter(p -> p.user == u).sorted((a, b) -> Long.compare(b.at, a.at)).forEach(p -> items.add(tweetJson(p, c.me)));
            case "stories" -> posts("story").filter(p -> p.user == u).sorted((a, b) -> Long.compare(b.at, a.at)).forEach(p -> items.add(storyJson(p, c.me, "")));
            case "comments" -> posts("comment").filter(p -> p.user == u).sorted((a, b) -> Long.compare(b.at, a.at)).forEach(p -> items.add(
                    o("id", p.id, "contentId", p.contentId, "kind", p.kind, "parentId", p.parent, "body", p.body,
                            "likes", p.rx.count("like"), "dislikes", p.rx.count("dislike"), "createdAt", iso(p.at))));
            case "playlists" -> lib(u, type).forEach(items::add);
            case "saved" -> lib(u, type).forEach(e -> {
                JsonObject x = e.getAsJsonObject().deepCopy();
                x.add("at", x.get("addedAt"));
                items.add(x);
            });
            case "watched" -> lib(u, "watched").forEach(e -> {
                JsonObject x = e.getAsJsonObject().deepCopy();
                x.add("id", x.get("contentId"));
                x.add("at", x.get("watchedAt"));
                items.add(x);
            });
            case "liked", "disliked" -> reacted(u, type.equals("liked") ? "like" : "dislike").forEach(ct -> items.add(
                    o("id", ct.id, "kind", ct.kind, "title", ct.title, "image", ct.image, "year", ct.year, "reaction", ct.rx.react.get(u.id),
                            "emoji", ct.rx.emoji.get(u.id))));
            case "bestMovies", "bestSeries" -> posts("review").filter(p -> p.user == u && p.kind.equals(type.equals("bestMovies") ? "movie" : "serie"))
                    .sorted((a, b) -> b.rating - a.rating).forEach(p -> {
                        Content ct = content(p.kind, p.contentId);
                        items.add(o("id", ct.id, "kind", ct.kind, "title", ct.title, "image", ct.image, "year", ct.year, "at", p.at));
                    });
            default -> throw new Fail(400, "bad_type", "نوع فعالیت نامعتبر است.");
        }
        return paged(o("profile", profile(u, c.me)), "items", items, c, 20, x -> x);
    }

    // ---- watch parties ----

    private JsonObject partyJson(Party p, U me, long after) {
        JsonArray rs = new JsonArray();
        p.reactions.stream().filter(r -> r.get("id").getAsLong() > after).forEach(rs::add);
        return o("code", p.code, "contentId", p.contentId, "kind", p.kind, "title", p.title, "image", p.image, "access", p.access,
                "maxPeople", p.max, "members", p.members.size(), "isHost", p.host == me, "position", p.position, "playing", p.playing,
                "reactions", rs);
    }

    private Party member(Ctx c) {
        U me = c.need();
        Party p = parties.get(c.g(1).toUpperCase(Locale.ROOT));
        if (p == null || !p.members.contains(me.id)) throw new Fail(404, "not_found", "پخش گروهی پیدا نشد.");
        return p;
    }

    private JsonObject createParty(Ctx c) {
        U me = c.need();
        if (c.s("contentId").isBlank()) throw new Fail(400, "bad_content", "عنوان انتخاب نشده است.");
        Party p = new Party();
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
            p.code = sb.toString();
        } while (parties.containsKey(p.code));
        p.host = me;
        p.kind = kindOf(c.s("kind"));
        p.contentId = c.s("contentId");
        p.title = c.s("title");
        p.image = c.s("image");
        p.access = c.s("access").isBlank() ? "invite" : c.s("access");
        p.max = c.b().has("maxPeople") ? Math.max(0, c.b().get("maxPeople").getAsInt()) : 2;
        p.members.add(me.id);
        parties.put(p.code, p);
        return o("party", partyJson(p, me, 0));
    }

    private JsonObject joinParty(Ctx c) {
        U me = c.need();
        Party p = parties.get(c.s("code").trim().toUpperCase(Locale.ROOT));
        if (p == null) throw new Fail(404, "not_found", "پخش گروهی با این کد پیدا نشد.");
        if (!p.members.contains(me.id) && p.max > 0 && p.members.size() >= p.max) throw new Fail(409, "full", "ظرفیت این پخش گروهی پر است.");
        p.members.add(me.id);
        return o("party", partyJson(p, me, 0));
    }

    private JsonObject partyState(Ctx c) {
        Party p = member(c);
        if (p.host != c.me) throw new Fail(403, "not_host", "فقط میزبان وضعیت پخش را تعیین می‌کند.");
        if (c.b().has("position")) p.position = c.b().get("position").getAsLong();
        if (c.b().has("playing")) p.playing = c.bool("playing");
        return o("party", partyJson(p, c.me, c.b().has("after") ? c.b().get("after").getAsLong() : 0));
    }

    private JsonObject partyList(Ctx c) {
        String q = c.q("q").toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        parties.values().stream().filter(p -> p.access.equals("public"))
                .filter(p -> q.isEmpty() || p.title.toLowerCase(Locale.ROOT).contains(q) || p.code.equalsIgnoreCase(q))
                .forEach(p -> a.add(o("code", p.code, "title", p.title, "image", p.image, "kind", p.kind, "members", p.members.size(),
                        "maxPeople", p.max, "mine", p.host == c.me, "host", o("name", p.host.name, "avatar", p.host.avatar))));
        return o("parties", a);
    }

    // ---- duels ----

    private List<Duel> duels() {
        if (duels.isEmpty()) {
            for (String kind : List.of("movie", "serie")) {
                List<Title> ts = titles().stream().filter(t -> t.kind().equals(kind)).toList();
                for (int i = 0; i + 1 < ts.size(); i += 2) {
                    Duel d = new Duel();
                    d.id = duels.size() + 1L;
                    d.kind = kind;
                    d.a = ts.get(i);
                    d.b = ts.get(i + 1);
                    duels.add(d);
                }
            }
        }
        return duels;
    }

    private JsonObject duelJson(Duel d, U me) {
        Function<String, JsonObject> side = k -> {
            Title t = k.equals("a") ? d.a : d.b;
            return o("id", t.id(), "title", t.title(), "image", t.image(), "votes", d.votes.values().stream().filter(k::equals).count());
        };
        return o("id", d.id, "kind", d.kind, "a", side.apply("a"), "b", side.apply("b"), "totalVotes", d.votes.size(),
                "myVote", me == null ? null : d.votes.get(me.id));
    }

    private JsonObject voteDuel(Ctx c) {
        U me = c.need();
        long id = c.b().has("id") ? c.b().get("id").getAsLong() : 0;
        Duel d = duels().stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(404, "not_found", "دوئل پیدا نشد."));
        String choice = c.s("choice");
        if (!choice.equals("a") && !choice.equals("b")) throw new Fail(400, "bad_choice", "گزینه نامعتبر است.");
        d.votes.put(me.id, choice);
        return o();
    }

    // ---- watch time, fun stats, leaderboards ----

    private static long since(String period) {
        return switch (period) {
            case "day" -> now() - DAY;
            case "week" -> now() - 7 * DAY;
            case "month" -> now() - 30 * DAY;
            default -> 0;
        };
    }

    private int minutes(U u, String period) {
        long from = since(period);
        return (int) (pings.stream().filter(p -> p.user == u.id && p.at >= from).mapToLong(Ev::amount).sum() / 60);
    }

    private List<U> watchOrder(String period) {
        return users.values().stream().filter(u -> minutes(u, period) > 0)
                .sorted(Comparator.comparing((U u) -> -minutes(u, period))).toList();
    }

    private int watchRank(U u, String period) { return watchOrder(period).indexOf(u) + 1; }

    /** Watch time counts only for a signed-in viewer; an anonymous ping is accepted and not counted. */
    private JsonObject ping(Ctx c) {
        int seconds = c.b().has("seconds") ? c.b().get("seconds").getAsInt() : 0;
        if (seconds <= 0 || c.s("contentId").isBlank()) throw new Fail(400, "bad_ping", "اطلاعات تماشا نامعتبر است.");
        content(kindOf(c.s("kind")), c.s("contentId"));
        if (c.me != null) pings.add(new Ev(c.me.id, kindOf(c.s("kind")) + ":" + c.s("contentId"), now(), seconds));
        return o();
    }

    /** Minutes a user watched per genre or country name (field "genre" or "country" of the titles). */
    private Map<String, Long> watchedBy(U u, boolean genre) {
        Map<String, Long> m = new HashMap<>();
        for (Ev p : pings) {
            if (p.user != u.id) continue;
            Content ct = contents.get(p.key);
            for (String g : (genre ? ct.genre : ct.country).split(",")) if (!g.isBlank()) m.merge(g, p.amount / 60, Long::sum);
        }
        return m;
    }

    private static String top(Map<String, Long> m) {
        return m.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("");
    }

    private JsonObject fun(U u) {
        int minutes = minutes(u, "all");
        long tweets = posts("tweet").filter(p -> p.user == u).count(), reviews = posts("review").filter(p -> p.user == u).count();
        long xp = minutes + 5 * tweets + 10 * reviews + 3 * posts("comment").filter(p -> p.user == u).count()
                + 2 * posts("story").filter(p -> p.user == u).count();
        int level = (int) (1 + xp / 100);
        String levelName = LEVELS[Math.min(level, LEVELS.length) - 1];
        Set<Long> days = pings.stream().filter(p -> p.user == u.id).map(p -> p.at / DAY).collect(Collectors.toSet());
        long day = now() / DAY;
        if (!days.contains(day)) day--;
        int streak = 0;
        while (days.contains(day - streak)) streak++;
        String genre = top(watchedBy(u, true));
        int genreRank = genre.isEmpty() ? 0 : 1 + (int) users.values().stream()
                .filter(x -> watchedBy(x, true).getOrDefault(genre, 0L) > watchedBy(u, true).get(genre)).count();
        JsonArray badges = new JsonArray();
        if (minutes >= 600) badges.add(o("icon", "🎬", "label", "۱۰ ساعت تماشا"));
        if (streak >= 7) badges.add(o("icon", "🔥", "label", "۷ روز پیاپی"));
        if (reviews >= 5) badges.add(o("icon", "✍️", "label", "منتقد"));
        return o("xp", xp, "level", level, "levelName", levelName, "title", genre.isEmpty() ? "" : "طرفدار " + genre,
                "streak", streak, "watchedMinutes", minutes, "topGenre", genre, "genreRank", genreRank, "badges", badges);
    }

    private JsonObject leaderboard(Ctx c) {
        String period = c.q("period").isEmpty() ? "week" : c.q("period");
        List<U> order = watchOrder(period);
        JsonArray items = new JsonArray();
        order.stream().limit(Math.max(1, c.qi("limit", 100))).forEach(u -> {
            JsonObject f = fun(u);
            JsonArray badges = new JsonArray();
            f.getAsJsonArray("badges").forEach(b -> badges.add(Json.str(b.getAsJsonObject(), "icon", "") + " " + Json.str(b.getAsJsonObject(), "label", "")));
            items.add(o("rank", order.indexOf(u) + 1, "userId", u.id, "name", u.name, "avatar", u.avatar, "minutes", minutes(u, period),
                    "title", f.get("title"), "level", f.get("level"), "levelName", f.get("levelName"), "streak", f.get("streak"),
                    "topGenre", f.get("topGenre"), "genreRank", f.get("genreRank"), "topCountry", top(watchedBy(u, false)), "badges", badges));
        });
        boolean ranked = c.me != null && order.contains(c.me);
        return o("period", period, "items", items, "myRank", ranked ? order.indexOf(c.me) + 1 : null,
                "myMinutes", c.me == null ? null : minutes(c.me, period));
    }

    // ---- rankings, trends, search ----

    private JsonObject actorRankings(Ctx c) {
        Set<String> names = new LinkedHashSet<>(actorNames());
        names.addAll(actorPicks.keySet());
        record A(String name, long searches, long picks) {}
        List<A> all = names.stream().map(n -> new A(n, searches.stream().filter(s -> s.key.equalsIgnoreCase(n)).count(),
                        actorPicks.getOrDefault(n, new long[1])[0]))
                .filter(a -> a.searches + a.picks > 0).sorted(Comparator.comparing((A a) -> -(a.searches + a.picks))).toList();
        JsonArray items = new JsonArray();
        all.stream().limit(Math.max(1, c.qi("limit", 20))).forEach(a -> items.add(o("rank", items.size() + 1, "name", a.name, "term", a.name,
                "image", actorImages.getOrDefault(a.name, actorImage(a.name)), "searches", a.searches, "selections", a.picks)));
        return o("items", items);
    }

    private JsonObject contentRankings(Ctx c) {
        String country = c.q("country"), kind = kindOf(c.q("kind"));
        List<Integer> years = titles().stream().filter(t -> t.kind().equals(kind)).map(t -> parseInt(t.year())).filter(y -> y > 0)
                .distinct().sorted(Comparator.reverseOrder()).toList();
        int year = c.qi("year", 0) > 0 ? c.qi("year", 0) : years.isEmpty() ? 0 : years.get(0);
        record R(Title t, long views, long likes, long recs, long score) {}
        List<R> rs = titles().stream().filter(t -> t.kind().equals(kind) && parseInt(t.year()) == year)
                .filter(t -> inScope(country, String.join(",", t.genres()) + "," + String.join(",", t.countries()), t.year()))
                .map(t -> {
                    Content ct = contents.get(kind + ":" + t.id());
                    long v = views.stream().filter(e -> e.key.equals(kind + ":" + t.id())).count();
                    long l = ct == null ? 0 : ct.rx.count("like") - ct.rx.count("dislike"), r = ct == null ? 0 : ct.recommenders.size();
                    return new R(t, v, ct == null ? 0 : ct.rx.count("like"), r, v + 3 * l + 5 * r);
                }).sorted(Comparator.comparing((R r) -> -r.score).thenComparing(r -> r.t.title())).toList();
        JsonArray items = new JsonArray();
        rs.stream().limit(Math.max(1, c.qi("limit", 100))).forEach(r -> items.add(o("rank", items.size() + 1, "id", r.t.id(), "kind", kind,
                "title", r.t.title(), "image", r.t.image(), "year", year, "score", r.score, "views", r.views, "likes", r.likes, "recommendations", r.recs)));
        JsonArray ys = new JsonArray();
        years.forEach(ys::add);
        return o("year", year, "years", ys, "items", items);
    }

    private static final Map<String, List<String>> SCOPES = Map.ofEntries(Map.entry("turkey", List.of("ترکیه", "ترکی")),
            Map.entry("korea", List.of("کره")), Map.entry("usa", List.of("آمریکا", "امریکا")), Map.entry("china", List.of("چین")),
            Map.entry("japan", List.of("ژاپن")), Map.entry("animation", List.of("انیمیشن", "انیمه")), Map.entry("india", List.of("هند")),
            Map.entry("spain", List.of("اسپانیا")), Map.entry("france", List.of("فرانسه")), Map.entry("russia", List.of("روسیه")),
            Map.entry("uk", List.of("انگلیس", "بریتانیا")));

    /** Whether a title with these genre and country names and year falls in a trend or ranking scope ("all", "year", a country key...). */
    private static boolean inScope(String scope, String names, String year) {
        return switch (scope) {
            case "all", "", "0" -> true;
            case "year" -> String.valueOf(LocalDate.now(ZoneOffset.UTC).getYear()).equals(year);
            case "foreign" -> !names.contains("ایران");
            default -> SCOPES.getOrDefault(scope, List.of(scope)).stream().anyMatch(names::contains);
        };
    }

    private JsonObject hits(Ctx c, String scope) {
        String kind = kindOf(c.q("kind"));
        long from = since(c.q("period"));
        Map<String, Long> n = views.stream().filter(v -> v.at >= from && v.key.startsWith(kind + ":"))
                .collect(Collectors.groupingBy(Ev::key, Collectors.counting()));
        JsonArray items = new JsonArray();
        n.entrySet().stream().map(e -> contents.get(e.getKey())).filter(ct -> inScope(scope, ct.genre + "," + ct.country, ct.year)).sorted(Comparator.comparing((Content ct) -> -n.get(ct.kind + ":" + ct.id)))
                .limit(Math.max(1, c.qi("limit", 20)))
                .forEach(ct -> items.add(o("id", ct.id, "kind", ct.kind, "title", ct.title, "image", ct.image, "hits", n.get(ct.kind + ":" + ct.id))));
        return o("items", items);
    }

    private JsonObject hotSearches(Ctx c) {
        long from = now() - 7 * DAY;
        Map<String, List<Ev>> n = searches.stream().filter(s -> s.at >= from)
                .collect(Collectors.groupingBy(s -> s.key.toLowerCase(Locale.ROOT)));
        JsonArray terms = new JsonArray();
        n.values().stream().sorted(Comparator.comparing((List<Ev> l) -> -l.size()).thenComparing(l -> -l.get(l.size() - 1).at))
                .limit(Math.min(30, Math.max(1, c.qi("limit", 10)))).forEach(l -> terms.add(l.get(l.size() - 1).key));
        return o("terms", terms);
    }

    private JsonObject banners(Ctx c) {
        JsonArray a = new JsonArray();
        List<Post> active = posts("story").filter(p -> p.expires > now() && canSee(c.me, p.user)).toList();
        if (!active.isEmpty()) a.add(o("id", 1, "title", "استوری‌های تازه",
                "subtitle", active.size() + " استوری از " + active.stream().map(p -> p.user).distinct().count() + " کاربر",
                "image", active.get(active.size() - 1).image, "actionType", "stories"));
        views.stream().filter(v -> v.at >= since("week")).collect(Collectors.groupingBy(Ev::key, Collectors.counting()))
                .entrySet().stream().max(Map.Entry.comparingByValue()).map(e -> contents.get(e.getKey())).ifPresent(ct ->
                        a.add(o("id", 2, "title", ct.title, "subtitle", "پربازدیدترین این هفته", "image", ct.image,
                                "actionType", "film", "actionValue", ct.id + "|" + ct.kind)));
        catalog.list("socialBanners").forEach(a::add);
        return o("banners", a);
    }

    /** Series of the data file with a weekly airing ("airs": day, time in Tehran, label), soonest first; the next airing is always ahead of now. */
    private JsonObject countdowns(Ctx c) {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Tehran"));
        Map<JsonObject, java.time.ZonedDateTime> next = new HashMap<>();
        for (JsonObject t : catalog.titles()) if (t.has("airs")) {
            JsonObject airs = t.getAsJsonObject("airs");
            java.time.ZonedDateTime at = now.with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.valueOf(Catalog.str(airs, "day"))))
                    .with(java.time.LocalTime.parse(Catalog.str(airs, "time")));
            next.put(t, at.isAfter(now) ? at : at.plusWeeks(1));
        }
        JsonArray items = new JsonArray();
        next.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(e -> items.add(o("contentId", Catalog.str(e.getKey(), "id"),
                "kind", Catalog.str(e.getKey(), "type"), "title", Catalog.str(e.getKey(), "title"), "image", e.getKey().get("image"),
                "nextAt", e.getValue().toOffsetDateTime().toString(), "label", e.getKey().getAsJsonObject("airs").get("label"))));
        return o("items", items);
    }

    // ---- AI chat: picks titles of the catalogue the app sends whose fields match words of the question ----

    private JsonObject aiChat(Ctx c) {
        JsonArray messages = c.b().has("messages") && c.b().get("messages").isJsonArray() ? c.b().getAsJsonArray("messages") : new JsonArray();
        String question = "";
        for (JsonElement m : messages) if (Json.str(m.getAsJsonObject(), "role", "").equals("user")) question = Json.str(m.getAsJsonObject(), "content", "");
        if (question.isBlank()) throw new Fail(400, "empty", "پیامی فرستاده نشده است.");
        Set<String> words = Arrays.stream(question.toLowerCase(Locale.ROOT).split("[\\s,.،؟?!:;()]+")).filter(w -> w.length() >= 2).collect(Collectors.toSet());
        if (words.stream().anyMatch(w -> w.startsWith("سریال"))) words.add("serie");
        if (words.stream().anyMatch(w -> w.startsWith("فیلم"))) words.add("movie");
        record Pick(JsonObject item, long score) {}
        List<Pick> picks = new ArrayList<>();
        JsonElement cat = c.b().get("catalog");
        if (cat != null && cat.isJsonArray()) for (JsonElement e : cat.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            String hay = String.join(" ", Json.str(x, "title", ""), Json.str(x, "type", ""), Json.str(x, "year", ""), Json.str(x, "genres", ""))
                    .toLowerCase(Locale.ROOT);
            long score = words.stream().filter(hay::contains).count();
            if (score > 0) picks.add(new Pick(x, score));
        }
        picks.sort(Comparator.comparing((Pick p) -> -p.score));
        StringBuilder sb = new StringBuilder();
        if (picks.isEmpty()) sb.append("در فهرست فعلی عنوانی با این مشخصات پیدا نشد.");
        else sb.append("پیشنهادهای من از فهرست شما:");
        picks.stream().limit(5).forEach(p -> sb.append("\n• ").append(Json.str(p.item, "title", ""))
                .append(Json.str(p.item, "year", "").isBlank() ? "" : " (" + Json.str(p.item, "year", "") + ")")
                .append(Json.str(p.item, "genres", "").isBlank() ? "" : " – " + Json.str(p.item, "genres", "")));
        return o("message", o("role", "assistant", "content", sb.toString()), "model", "catalogue-match", "provider", "stand-in");
    }

    // ---- catalogue and login users (from Catalog / the gateway's users) ----

    private List<Title> titles() { return catalog.titles().stream().map(this::toTitle).toList(); }

    private Title title(String id) {
        JsonObject t = catalog.find(id);
        return t == null ? null : toTitle(t);
    }

    private Title toTitle(JsonObject t) {
        return new Title(Catalog.str(t, "id"), kindOf(Catalog.str(t, "type")), Catalog.str(t, "title"), Catalog.str(t, "image"),
                Catalog.str(t, "year"), names(t, "genres"), names(t, "countries"));
    }

    private List<String> names(JsonObject t, String field) {
        List<String> out = new ArrayList<>();
        if (t.has(field)) for (JsonElement id : t.getAsJsonArray(field)) {
            JsonObject x = field.equals("genres") ? catalog.genre(id.getAsString()) : catalog.country(id.getAsString());
            if (x != null) out.add(Catalog.str(x, "title"));
        }
        return out;
    }


    private List<String> actorNames() {
        List<String> out = new ArrayList<>();
        catalog.list("actors").forEach(a -> out.add(Catalog.str(a.getAsJsonObject(), "star_name")));
        return out;
    }

    private String actorImage(String name) {
        for (JsonElement a : catalog.list("actors"))
            if (Catalog.str(a.getAsJsonObject(), "star_name").equals(name)) return Catalog.str(a.getAsJsonObject(), "img");
        return null;
    }

    /** The avatars of the catalogue's users and actors. */
    private List<String> presetAvatars() {
        Set<String> out = new LinkedHashSet<>();
        catalog.list("users").forEach(u -> out.add(Catalog.str(u.getAsJsonObject(), "avatar")));
        catalog.list("actors").forEach(a -> out.add(Catalog.str(a.getAsJsonObject(), "img")));
        out.remove("");
        return new ArrayList<>(out);
    }

    private boolean knownSimbaUser(String simbaId) {
        Users.User u = server.users.byId(simbaId);
        return u != null && u.enabled;
    }

    private boolean subscribed(U u) {
        Users.User s = server.users.byId(u.simbaId);
        return s != null && s.subscribedUntil > now();
    }

    // ---- helpers ----

    static long now() { return System.currentTimeMillis(); }

    static String iso(long ms) { return Instant.ofEpochMilli(ms).toString(); }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static <X> JsonObject paged(JsonObject out, String key, List<X> all, Ctx c, int defLimit, Function<X, JsonElement> f) {
        int page = Math.max(1, c.qi("page", 1)), limit = Math.min(100, Math.max(1, c.qi("limit", defLimit)));
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        JsonArray a = new JsonArray();
        all.subList(from, to).forEach(x -> a.add(f.apply(x)));
        return put(out, key, a, "page", page, "hasMore", to < all.size());
    }

    private static JsonArray arr(List<String> xs) {
        JsonArray a = new JsonArray();
        xs.forEach(a::add);
        return a;
    }

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }
}
