// Stand-in for the catalogue gateway: GET /v1/gateway/upstream?path=<legacy catalogue path>, /v1/app/banners,
// /v1/actors/search, sign-in and subscription under /v1/gateway/, /v1/health, and the /media/ files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

final class GatewayStub implements StubServer.Handler {
    private static final int PAGE = 30, SEARCH_PAGE = 20, ACTOR_PAGE = 20, HOME_ROW = 10;
    private static final Reply EMPTY = Reply.bytes("application/json; charset=utf-8", new byte[0]);
    private final StubServer server;
    private final Catalog catalog;
    private final Map<String, Integer> searches = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    GatewayStub(StubServer server, Catalog catalog) {
        this.server = server;
        this.catalog = catalog;
    }

    @Override
    public Reply handle(Req r) throws IOException {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        JsonElement out;
        if (get && p.startsWith("/media/")) return media(p.substring(7));
        if (get && p.equals("/v1/gateway/upstream")) {
            try {
                return upstream(r, r.q("path"));
            } catch (NumberFormatException e) {
                return Reply.json(400, Json.error("bad number: " + e.getMessage()));
            }
        } else if (get && p.equals("/v1/health")) out = health();
        else if (get && p.equals("/v1/app/banners")) {
            JsonObject d = new JsonObject();
            d.add("banners", catalog.list("banners"));
            out = Json.data(d);
        } else if (get && p.equals("/v1/actors/search")) out = actors(r.q("q"), 1);
        else if (post && p.startsWith("/v1/gateway/auth/")) out = auth(r, p.substring(17), r.json());
        else if (get && p.equals("/v1/gateway/subscription/status")) out = status(r.q("userId"), r.q("token"));
        else if (get && p.equals("/v1/gateway/subscription/packages")) out = catalog.list("packages");
        else if (post && p.equals("/v1/gateway/subscription/purchase")) out = purchase(r.json());
        else return null;
        return Reply.ok(Catalog.abs(out, Catalog.origin(r)));
    }

    // ---- catalogue (C1..C21) ----

    private Reply upstream(Req r, String raw) {
        if (raw == null || raw.isBlank()) return Reply.json(400, Json.error("path missing"));
        int qi = raw.indexOf('?');
        String p = (qi < 0 ? raw : raw.substring(0, qi)).replaceAll("^/+|/+$", "");
        Map<String, String> q = Req.parseQuery(qi < 0 ? null : raw.substring(qi + 1));
        if (p.startsWith("api-user/")) p = "user/" + p.substring(9);
        else if (p.startsWith("api/")) p = p.substring(4);
        String[] s = p.split("/");
        for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
        String head = s.length > 2 ? s[0] + "/" + s[1] + "/" + s[2] : p;
        JsonElement out;
        if (p.equals("first")) out = home();
        else if (p.equals("user/newapi/like.php")) {
            String action = q.getOrDefault("action", ""), text = q.getOrDefault("q", "");
            int page = Math.max(1, Integer.parseInt(q.getOrDefault("pageno", "1")));
            switch (action) {
                case "search-trand": out = trending(page); break;
                case "search-movie": case "search-movie-en": out = search(text, action.endsWith("-en"), page); break;
                case "all-actor": out = actors("", page); break;
                case "starsearch": out = actors(text, page); break;
                default: return Reply.json(400, Json.error("unknown action: " + action));
            }
        } else if (p.equals("user/newapi/bartar.php")) out = curatedLinks("best");
        else if (p.equals("user/newapi/pishnahad.php")) out = curatedLinks("pishnahad");
        else if (p.equals("user/newapi/collection.php")) out = collection(q.getOrDefault("id", ""), Integer.parseInt(q.getOrDefault("pageno", "1")));
        else if (p.equals("user/msg.php")) out = catalog.legacyBanners("msg");
        else if (p.equals("user/ads.php")) out = catalog.legacyBanners("ads");
        else if (p.equals("genre/all")) out = genres();
        else if (p.equals("country/all")) out = catalog.list("countries");
        else if (p.equals("package/all")) out = catalog.list("packages");
        else if (s.length == 6 && head.equals("channel/by/filtres")) out = channels(s[3], s[4], Integer.parseInt(s[5]));
        else if (s.length == 6 && head.equals("movie/by/filtres")) out = titlePage("movie", s[3], "0", s[4], Integer.parseInt(s[5]));
        else if (s.length == 6 && head.equals("serie/by/filtres")) out = titlePage("serie", s[3], "0", s[4], Integer.parseInt(s[5]));
        else if (s.length == 7 && head.equals("poster/by/filtres")) out = titlePage(null, s[3], s[4], s[5], Integer.parseInt(s[6]));
        else if (s.length == 3 && p.startsWith("movie/by/")) {
            JsonObject t = catalog.find(s[2]);
            if (t == null) return EMPTY;
            out = catalog.detail(t);
        } else if (s.length == 4 && head.equals("season/by/serie")) out = seasons(s[3]);
        else if (s.length == 4 && head.equals("comments/by/poster")) out = comments(s[3]);
        else if (s.length == 4 && p.startsWith("subtitles/by/")) out = subtitles(s[2], s[3]);
        else return Reply.json(404, Json.error("unknown upstream path: " + p));
        return Reply.ok(Catalog.abs(out, Catalog.origin(r)));
    }

    private JsonObject home() {
        JsonObject h = new JsonObject();
        JsonArray slides = new JsonArray();
        for (JsonElement e : catalog.list("slides")) {
            JsonObject sl = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[] {"id", "title", "type", "image", "url", "category"}) if (sl.has(k)) o.add(k, sl.get(k));
            JsonObject t = sl.has("poster") ? catalog.find(Catalog.str(sl, "poster")) : null;
            if (t != null) o.add("poster", catalog.card(t));
            if (sl.has("genre")) o.add("genre", catalog.genre(Catalog.str(sl, "genre")));
            if (sl.has("channel")) for (JsonElement c : catalog.list("channels"))
                if (Catalog.str(c.getAsJsonObject(), "id").equals(Catalog.str(sl, "channel"))) o.add("channel", catalog.channel(c.getAsJsonObject()));
            slides.add(o);
        }
        h.add("slides", slides);
        h.add("channels", channels("0", "0", 1));
        h.add("actors", actors("", 1));
        h.add("countries", catalog.list("countries"));
        JsonArray genres = genres();
        for (JsonElement g : genres) {
            String id = Catalog.str(g.getAsJsonObject(), "id");
            g.getAsJsonObject().add("posters", cards(sorted(t -> ids(t, "genres").contains(id), "created"), 1, HOME_ROW));
        }
        h.add("genres", genres);
        h.add("posters", cards(sorted(t -> true, "created"), 1, HOME_ROW));
        return h;
    }

    private JsonArray genres() {
        JsonArray a = new JsonArray();
        for (JsonElement g : catalog.list("genres")) a.add(g.deepCopy());
        return a;
    }

    /** C12-C14: page is 0-based, PAGE titles a page; "0" for genre or country means any. */
    private JsonArray titlePage(String kind, String genre, String country, String sort, int page) {
        return cards(sorted(t -> (kind == null || kind.equals(Catalog.str(t, "type")))
                && (genre.equals("0") || ids(t, "genres").contains(genre))
                && (country.equals("0") || ids(t, "countries").contains(country)), sort), page + 1, PAGE);
    }

    private List<JsonObject> sorted(Predicate<JsonObject> filter, String sort) {
        Comparator<JsonObject> by;
        switch (sort) {
            case "views": case "imdb": case "rating": case "year": by = Comparator.comparingDouble((JsonObject t) -> num(t, sort)).reversed(); break;
            case "title": by = Comparator.comparing((JsonObject t) -> Catalog.str(t, "title"), Collator.getInstance(Locale.forLanguageTag("fa"))); break;
            default: by = Comparator.comparing((JsonObject t) -> Catalog.str(t, "created")).reversed();
        }
        return catalog.titles().stream().filter(filter).sorted(by.thenComparing(t -> Catalog.str(t, "id"))).collect(Collectors.toList());
    }

    private static double num(JsonObject t, String k) {
        try {
            return Double.parseDouble(Catalog.str(t, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> ids(JsonObject t, String field) {
        List<String> out = new ArrayList<>();
        if (t.has(field)) for (JsonElement e : t.getAsJsonArray(field)) out.add(e.getAsString());
        return out;
    }

    /** Page page (1-based) of size items. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonArray cards(List<JsonObject> titles, int page, int size) {
        JsonArray a = new JsonArray();
        for (JsonObject t : page(titles, page, size)) a.add(catalog.card(t));
        return a;
    }

    /** For matching: lower case, Arabic yeh/kaf as Persian, Persian digits as ASCII, no spaces or ZWNJ. */
    private static String norm(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toLowerCase(Locale.ROOT).toCharArray())
            if (c != '\u200c' && !Character.isWhitespace(c)) b.append(c == 'ي' ? 'ی' : c == 'ك' ? 'ک' : c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c);
        return b.toString();
    }

    /** C15: Persian search matches either title, English only title_en (and answers with it); SEARCH_PAGE a page. */
    private JsonArray search(String text, boolean english, int page) {
        String q = norm(text);
        if (q.isEmpty()) return new JsonArray();
        if (page == 1) searches.merge(text.trim().replaceAll("\\s+", " "), 1, Integer::sum);
        JsonArray out = cards(sorted(t -> norm(Catalog.str(t, "title_en")).contains(q)
                || !english && norm(Catalog.str(t, "title")).contains(q), "views"), page, SEARCH_PAGE);
        if (english) for (JsonElement e : out) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("title", Catalog.str(catalog.find(Catalog.str(c, "id")), "title_en"));
        }
        return out;
    }

    /** C2: what people searched most here, then the most viewed titles. */
    private JsonArray trending(int page) {
        Set<String> terms = new LinkedHashSet<>();
        searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> terms.add(e.getKey()));
        for (JsonObject t : sorted(t -> true, "views")) terms.add(Catalog.str(t, "title"));
        JsonArray a = new JsonArray();
        for (String s : page(new ArrayList<>(terms), page, SEARCH_PAGE)) a.add(s);
        return a;
    }

    /** C16, C17, G2: actors whose Persian or English name holds the text, ACTOR_PAGE a page. */
    private JsonArray actors(String text, int page) {
        String q = norm(text == null ? "" : text);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : catalog.list("actors")) {
            JsonObject a = e.getAsJsonObject();
            if (norm(Catalog.str(a, "star_name")).contains(q) || norm(Catalog.str(a, "name_en")).contains(q)) {
                JsonObject o = a.deepCopy();
                o.remove("name_en");
                hits.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : page(hits, page, ACTOR_PAGE)) out.add(a);
        return out;
    }

    /** C3, C4: one {title:[...], link:[...]} pair of lists; each link leads to C5 (collection.php). */
    private JsonArray curatedLinks(String kind) {
        JsonArray titles = new JsonArray(), links = new JsonArray();
        for (JsonElement e : catalog.list("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (!kind.equals(Catalog.str(c, "kind"))) continue;
            titles.add(Catalog.str(c, "title"));
            links.add("/api-user/newapi/collection.php?id=" + Catalog.str(c, "id"));
        }
        JsonObject o = new JsonObject();
        o.add("title", titles);
        o.add("link", links);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** C5: a curated list's titles in its order, pageno 1-based, PAGE a page. */
    private JsonArray collection(String id, int page) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement e : catalog.list("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(Catalog.str(c, "id"))) for (String t : ids(c, "ids")) if (catalog.find(t) != null) titles.add(catalog.find(t));
        }
        return cards(titles, page, PAGE);
    }

    /** C6: channels of a category and country ("0" = any), page 1-based. */
    private JsonArray channels(String category, String country, int page) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : catalog.list("channels")) {
            JsonObject c = e.getAsJsonObject();
            boolean inCategory = category.equals("0");
            for (JsonElement k : c.getAsJsonArray("categories")) inCategory |= category.equals(Catalog.str(k.getAsJsonObject(), "id"));
            if (inCategory && (country.equals("0") || ids(c, "countries").contains(country))) hits.add(catalog.channel(c));
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : page(hits, page, PAGE)) out.add(c);
        return out;
    }

    /** C19: a series' seasons with their episodes; [] for an unknown id or a movie. */
    private JsonArray seasons(String id) {
        JsonObject t = catalog.find(id);
        JsonArray out = new JsonArray();
        if (t == null || !t.has("seasons")) return out;
        for (JsonElement s : t.getAsJsonArray("seasons")) {
            JsonObject season = s.getAsJsonObject().deepCopy();
            for (JsonElement ep : season.getAsJsonArray("episodes")) ep.getAsJsonObject().remove("subs");
            out.add(season);
        }
        return out;
    }

    /** C20: the title's legacy comments, newest first, text Base64 as the app decodes it. */
    private JsonArray comments(String id) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : catalog.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!id.equals(Catalog.str(c, "poster"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsLong());
            o.addProperty("user", Catalog.str(c, "user"));
            o.addProperty("content", Base64.getEncoder().encodeToString(Catalog.str(c, "text").getBytes(StandardCharsets.UTF_8)));
            o.add("enabled", c.get("enabled"));
            o.addProperty("image", Catalog.str(c, "image"));
            o.addProperty("created", Catalog.str(c, "created"));
            hits.add(o);
        }
        hits.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        hits.forEach(out::add);
        return out;
    }

    /** C21: subtitles/by/{movie|episode}/{id}, one group per language the item has. */
    private JsonArray subtitles(String kind, String id) {
        JsonObject item = kind.equals("movie") ? catalog.find(id) : kind.equals("episode") ? catalog.episode(id) : null;
        JsonArray out = new JsonArray();
        if (item == null) return out;
        List<String> langs = ids(item, "subs");
        for (JsonElement e : catalog.list("subtitleLanguages")) {
            JsonObject l = e.getAsJsonObject();
            String lang = Catalog.str(l, "id");
            if (!langs.contains(lang)) continue;
            JsonObject sub = new JsonObject(), group = new JsonObject();
            sub.addProperty("id", id + "-" + lang);
            sub.add("type", l.get("type"));
            sub.add("url", l.get("url"));
            sub.addProperty("language", lang);
            JsonArray subs = new JsonArray();
            subs.add(sub);
            group.addProperty("id", lang);
            group.add("image", l.get("image"));
            group.add("language", l.get("language"));
            group.add("subtitles", subs);
            out.add(group);
        }
        return out;
    }

    // ---- health, sign-in, subscription ----

    private JsonObject health() {
        JsonObject f = new JsonObject();
        for (String k : new String[] {"banners", "stories", "comments", "reactions", "library", "ai"}) f.addProperty(k, true);
        f.addProperty("aiProvider", "stub");
        f.addProperty("aiModel", "catalogue");
        f.addProperty("storyTtlHours", 24);
        JsonObject d = new JsonObject();
        d.addProperty("version", "stub-1");
        d.add("features", f);
        // the probe reads the top level, SocialRepository.health() reads data: both carry it
        JsonObject o = Json.data(d.deepCopy());
        o.addProperty("version", "stub-1");
        o.add("features", f);
        return o;
    }

    /** Sign-in and subscription envelope: {"ok":bool,"message":str,"data":{string values}}. */
    private static JsonObject answer(boolean ok, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private JsonObject auth(Req r, String action, JsonObject b) {
        switch (action) {
            case "send-code": {
                String phone = Users.phone(Json.str(b, "phone", ""));
                if (phone == null) return answer(false, "شماره موبایل معتبر نیست.", null);
                if (server.users.byPhone(phone) != null) return answer(false, "این شماره قبلا ثبت‌نام کرده است؛ وارد شوید.", null);
                server.users.sendCode(phone, r.header("X-Simba-Device"));
                return answer(true, "کد تایید ارسال شد.", null);
            }
            case "check-code": {
                String phone = server.users.checkCode(Json.str(b, "code", "").trim(), r.header("X-Simba-Device"));
                return phone == null ? answer(false, "کد تایید درست نیست.", null) : answer(true, "کد تایید شد.", null);
            }
            case "register": {
                String phone = Users.phone(Json.str(b, "username", "")), password = Json.str(b, "password", "");
                if (phone == null) return answer(false, "شماره موبایل معتبر نیست.", null);
                if (password.isBlank()) return answer(false, "رمز عبور را وارد کنید.", null);
                if (!server.users.verified(phone)) return answer(false, "ابتدا شماره موبایل را با کد تایید، تایید کنید.", null);
                Users.User u = server.users.create(phone, password);
                return u == null ? answer(false, "این شماره قبلا ثبت‌نام کرده است.", null) : answer(true, "ثبت‌نام انجام شد.", session(u));
            }
            case "login": {
                Users.User u = server.users.byPhone(Json.str(b, "mobile", ""));
                if (u == null || !u.password.equals(Json.str(b, "password", ""))) return answer(false, "شماره موبایل یا رمز عبور درست نیست.", null);
                return answer(true, "ورود انجام شد.", session(u));
            }
            case "reset":
                if (Users.phone(Json.str(b, "mobile", "")) == null) return answer(false, "شماره موبایل معتبر نیست.", null);
                return answer(true, "اگر شماره در سیستم باشد، راهنمای بازیابی ارسال می‌شود.", null);
            default:
                return answer(false, "درخواست نامعتبر است.", null);
        }
    }

    private static JsonObject session(Users.User u) {
        JsonObject d = new JsonObject();
        d.addProperty("id", u.id);
        d.addProperty("token", u.token);
        d.addProperty("salt", "");
        d.addProperty("name", u.name);
        d.addProperty("username", u.phone);
        d.addProperty("url", u.avatar);
        d.addProperty("type", "user");
        d.addProperty("enabled", String.valueOf(u.enabled));
        return d;
    }

    private Users.User sessionUser(String userId, String token) {
        Users.User u = server.users.byId(userId);
        return u != null && u.token.equals(token) ? u : null;
    }

    /** A3: SUBSCRIBED is TRUE only while subscribedUntil (set by test code alone) lies ahead. */
    private JsonObject status(String userId, String token) {
        Users.User u = sessionUser(userId, token);
        if (u == null) return answer(false, "نشست معتبر نیست؛ دوباره وارد شوید.", null);
        long left = u.subscribedUntil - System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("SUBSCRIBED", left > 0 ? "TRUE" : "FALSE");
        d.addProperty("SUBSCRIBED_DAYS", left > 0 ? String.valueOf((left + 86_399_999L) / 86_400_000L) : u.subscribedUntil > 0 ? "FINISH" : "0");
        return answer(true, "", d);
    }

    /** A6: payment is not rebuilt here, so a purchase always answers unpaid (ok:false). */
    private JsonObject purchase(JsonObject b) {
        if (sessionUser(Json.str(b, "userId", ""), Json.str(b, "token", "")) == null) return answer(false, "نشست معتبر نیست؛ دوباره وارد شوید.", null);
        boolean known = false;
        for (JsonElement e : catalog.list("packages")) known |= Catalog.str(e.getAsJsonObject(), "id").equals(Json.str(b, "packageId", ""));
        if (!known) return answer(false, "بسته اشتراک پیدا نشد.", null);
        return answer(false, "پرداخت در این نسخه در دسترس نیست.", null);
    }

    // ---- media ----

    /** A file from data/media, or for a missing *.png a generated solid-colour placeholder. */
    private Reply media(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9][A-Za-z0-9._-]*")) return null;
        Path f = catalog.dir.resolve("data/media").resolve(name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".srt") ? "application/x-subrip; charset=utf-8" : "application/octet-stream";
        if (Files.isRegularFile(f)) return Reply.bytes(type, Files.readAllBytes(f));
        return name.endsWith(".png") ? Reply.bytes(type, pngs.computeIfAbsent(name, GatewayStub::png)) : null;
    }

    private static byte[] png(String name) {
        boolean wide = name.matches("(cover|banner|slide|ep|ads|msg)-.*"), tall = name.startsWith("poster-");
        BufferedImage img = new BufferedImage(wide ? 96 : 48, wide ? 54 : tall ? 72 : 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.6f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
