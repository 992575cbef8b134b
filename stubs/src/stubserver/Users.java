// Stand-in for the gateway's account store: users in memory, seeded from catalog.json "users". No SMS exists here,
// so a sign-up code is printed and readable through lastCode(phone); payment is not rebuilt, so nobody is paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Users {
    public static final class User {
        public final String id, phone, token;
        public final String password;
        public volatile String name, avatar;
        public volatile boolean enabled = true;
        /** Why the social backend blocks this account (catalog.json "blocked"), or null. */
        public volatile String blocked;
        /** Paid until (epoch ms); 0 = never paid. Only test code sets it: the payment stand-in answers unpaid. */
        public volatile long subscribedUntil;

        User(String id, String phone, String password, String token, String name, String avatar) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.token = token;
            this.name = name;
            this.avatar = avatar;
        }
    }

    private static final Pattern PHONE = Pattern.compile("^(?:\\+?98|0098|0)?(9\\d{9})$");
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> devicePhone = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    Users(JsonArray seed) {
        for (JsonElement e : seed) {
            JsonObject o = e.getAsJsonObject();
            User u = new User(Catalog.str(o, "id"), phone(Catalog.str(o, "phone")), Catalog.str(o, "password"), token(),
                    Catalog.str(o, "name"), Catalog.str(o, "avatar"));
            u.enabled = !o.has("enabled") || o.get("enabled").getAsBoolean();
            if (o.has("blocked")) u.blocked = Catalog.str(o, "blocked");
            users.put(u.id, u);
        }
    }

    /** A mobile number as 09xxxxxxxxx, or null when it is not one. */
    static String phone(String raw) {
        Matcher m = PHONE.matcher(raw == null ? "" : raw.replaceAll("[\\s-]", ""));
        return m.matches() ? "0" + m.group(1) : null;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    public synchronized User byId(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User byToken(String token) {
        for (User u : users.values()) if (u.token.equals(token)) return u;
        return null;
    }

    public synchronized User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone(phone))) return u;
        return null;
    }

    public synchronized List<User> all() {
        return new ArrayList<>(users.values());
    }

    /** The last sign-up code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone(phone));
    }

    synchronized String sendCode(String phone, String device) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(phone, code);
        if (device != null) devicePhone.put(device, phone);
        System.out.println("[stub] sign-up code for " + phone + ": " + code);
        return code;
    }

    /** The phone this code was sent to (to this device when it is known), now verified; null when it matches none. */
    synchronized String checkCode(String code, String device) {
        String phone = device == null ? null : devicePhone.get(device);
        if (phone == null) {
            for (Map.Entry<String, String> e : codes.entrySet()) if (e.getValue().equals(code)) phone = e.getKey();
        } else if (!code.equals(codes.get(phone))) {
            phone = null;
        }
        if (phone != null) verified.add(phone);
        return phone;
    }

    synchronized boolean verified(String phone) {
        return verified.contains(phone);
    }

    /** A new user for a phone that has none, or null. */
    synchronized User create(String phone, String password) {
        if (byPhone(phone) != null) return null;
        String id = String.valueOf(++nextId);
        User u = new User(id, phone, password, token(), "کاربر " + phone.substring(7), "/media/avatar-" + id + ".png");
        users.put(id, u);
        return u;
    }
}
