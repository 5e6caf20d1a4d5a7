// Stand-in for the app's backend (the /api/v1 JSON API the app calls): a small HTTP server on 127.0.0.1 that keeps
// users, tokens, points, activity records, codes, referrals, proximity and push channels in memory and serves the
// catalog from catalog.json. "{base}" in that file becomes this server's base URL, and "media:NAME" a media asset.
// Under /accelerator/v1 it also stands in for the location library's venue service, with the venues of venues.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String API = "/api/v1";
    static final long TOKEN_LIFE_S = 30 * 86400L, LOCK_S = 900, NEAR_S = 600;
    static final int MAX_FAILS = 5;
    static final double NEAR_M = 100;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** The web side's script that the app injects into every page it shows: it tells the app the page is ready. */
    static final byte[] PAGE_SCRIPT = ("if (document.readyState === 'complete') location.href = 'host://ready';\n"
            + "else addEventListener('load', function () { location.href = 'host://ready'; });\n").getBytes(StandardCharsets.UTF_8);
    static final String[] PROFILE = {"first_name", "last_name", "email_address", "date_of_birth", "postal_code",
            "receive_email_updates", "lang_pref", "facebook_user_id", "date_fb_token_expires"};

    /** Answers one request with a JsonElement (sent as JSON with status 200) or a Reply. */
    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static class Call {
        String path, query, auth;
        JsonObject body;
        U user;

        String param(String name) throws UnsupportedEncodingException {
            for (String kv : query == null ? new String[0] : query.split("&")) {
                String[] p = kv.split("=", 2);
                if (p[0].equals(name)) return URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8");
            }
            return null;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Fail extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Fail(int status, String error, String en, String es) {
            super(error);
            this.status = status;
            body.addProperty("error", error);
            body.addProperty("message", en);
            body.addProperty("message_es_US", es);
        }
    }

    /** A registered user; p is the "user" object the API sends. */
    static class U {
        final JsonObject p = new JsonObject();
        final JsonArray records = new JsonArray();
        final Map<String, Integer> codes = new HashMap<>();
        final Map<String, String> push = new HashMap<>();
        final Set<String> friends = new HashSet<>();
        String password;
        int fails;
        long lockedUntil, seen;
        boolean referred;
        double lat, lng;

        String fb() {
            return str(p, "facebook_user_id");
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject catalog;
    private final JsonArray venues;
    /** Every route, keyed "METHOD /path"; a key ending in "/" serves every path below it. */
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<U> users = new ArrayList<>();
    private final Map<String, U> tokens = new HashMap<>(), webSessions = new HashMap<>();
    private final Map<String, Long> expiry = new HashMap<>();
    private final Set<String> frames = new HashSet<>(), accessories = new HashSet<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Path file = Paths.get(System.getProperty("backend.data", "stubs/backend/catalog.json"));
        String data = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        venues = JsonParser.parseString(new String(Files.readAllBytes(file.resolveSibling("venues.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        catalog = expand(JsonParser.parseString(data.replace("{base}", baseUrl()))).getAsJsonObject();
        for (JsonElement e : catalog.getAsJsonArray("users")) users.add(newUser(e.getAsJsonObject()));
        for (JsonElement l : catalog.getAsJsonArray("media_accessories")) {
            for (JsonElement m : l.getAsJsonObject().getAsJsonArray("media_accessories")) {
                JsonObject accessory = m.getAsJsonObject();
                String media = str(accessory.getAsJsonObject("media"), "id");
                ("frame".equals(str(accessory, "type")) ? frames : accessories).add(media);
            }
        }

        on("POST", API + "/authenticate", this::authenticate);
        on("DELETE", API + "/authenticate", c -> {
            tokens.remove(bearer(c.auth));
            return ok();
        });
        on("POST", API + "/register", this::register);
        on("GET", API + "/me", c -> obj("user", c.user.p));
        on("PUT", API + "/me", this::putMe);
        on("GET", API + "/me/activity", c -> c.user.records);
        on("POST", API + "/me/activity", this::postActivity);
        on("GET", API + "/me/session/transfer", this::sessionTransfer);
        on("POST", API + "/me/redeem/code", this::redeemCode);
        on("POST", API + "/me/referral", this::referral);
        on("POST", API + "/me/proximity/detect", this::detect);
        on("PUT", API + "/me/proximity/detect", this::detect);
        on("DELETE", API + "/me/proximity/detect", c -> {
            c.user.seen = 0;
            return ok();
        });
        on("PUT", API + "/me/proximity/friends", this::friends);
        on("POST", API + "/me/push", c -> {
            String channel = str(c.body, "channel");
            if (blank(channel)) throw bad("channel");
            c.user.push.put(channel, str(c.body, "channel_type"));
            return ok();
        });
        on("DELETE", API + "/me/push", c -> {
            if (c.body.has("channel")) c.user.push.remove(str(c.body, "channel"));
            else c.user.push.clear();
            return ok();
        });
        for (final String s : new String[]{"manifest", "actions", "reward_categories", "friendship_levels", "rewards",
                "activities", "scannables", "media_accessories"}) {
            on("GET", API + "/" + s, c -> s.equals("manifest") ? obj(s, catalog.get(s)) : catalog.get(s));
        }
        on("GET", "/web", this::webPage);
        on("POST", "/web/redeem", this::webRedeem);
        on("GET", "/inject/script.2.js", c -> new Reply(200, "application/javascript; charset=utf-8", PAGE_SCRIPT));
        on("GET", "/media/", c -> new Reply(200, "image/png", media(c.path.substring(7).replaceFirst("\\.png$", ""))));
        on("GET", "/accelerator/v1/status", c -> ok());
        on("GET", "/accelerator/v1/venues", this::venues);

        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Call c = new Call();
            c.path = ex.getRequestURI().getPath();
            c.query = ex.getRequestURI().getRawQuery();
            c.auth = ex.getRequestHeaders().getFirst("Authorization");
            String in = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!in.isEmpty() && !in.startsWith("{")) c.query = c.query == null ? in : c.query + "&" + in; // a page's form
            try {
                c.body = in.startsWith("{") ? JsonParser.parseString(in).getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw bad("body");
            }
            synchronized (this) {
                Object r = dispatch(ex.getRequestMethod(), c);
                if (r instanceof Reply) {
                    status = ((Reply) r).status;
                    type = ((Reply) r).type;
                    out = ((Reply) r).body;
                } else {
                    out = GSON.toJson((JsonElement) r).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(new Fail(500, "server_error", "Something went wrong.", "Algo salió mal.").body)
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Finds the route; API paths other than sign-in and sign-up need a valid token under /me or when one is sent. */
    private Object dispatch(String method, Call c) throws Exception {
        Handler h = routes.get(method + " " + c.path);
        if (h == null) h = routes.get(method + " " + c.path.substring(0, c.path.lastIndexOf('/') + 1));
        if (h == null) throw new Fail(404, "not_found", "Not found.", "No encontrado.");
        if (c.path.startsWith(API) && !c.path.equals(API + "/authenticate") && !c.path.equals(API + "/register")
                && (c.auth != null || (c.path + "/").startsWith(API + "/me/")) && (c.user = user(c.auth)) == null) {
            throw new Fail(401, "invalid_token", "Your session has expired. Please sign in again.",
                    "Tu sesión ha expirado. Inicia sesión de nuevo.");
        }
        return h.handle(c);
    }

    private Object authenticate(Call c) {
        JsonObject b = c.body;
        String fb = str(b, "facebook_user_id");
        U u;
        if (fb != null) {
            u = byFb(fb);
            if (u == null) throw new Fail(403, "facebook_user_id is not registered.",
                    "No account uses this Facebook profile.", "Ninguna cuenta usa este perfil de Facebook.");
            linkFacebook(u, b);
        } else {
            u = byEmail(str(b, "email_address"));
            if (u != null && u.lockedUntil > now()) {
                JsonObject locked = new JsonObject();
                locked.addProperty("success", 0);
                locked.addProperty("error", "too many failed login attempts");
                return locked;
            }
            if (u == null || u.password == null || !u.password.equals(str(b, "password"))) {
                if (u != null && ++u.fails >= MAX_FAILS) {
                    u.fails = 0;
                    u.lockedUntil = now() + LOCK_S;
                }
                throw new Fail(400, "invalid_credentials", "The email address or password is incorrect.",
                        "El correo electrónico o la contraseña no son correctos.");
            }
            u.fails = 0;
        }
        return session(u);
    }

    private Object register(Call c) {
        JsonObject b = c.body;
        String fb = str(b, "facebook_user_id"), email = str(b, "email_address"), zip = str(b, "postal_code");
        if (blank(str(b, "first_name"))) throw bad("first_name");
        if (blank(str(b, "last_name"))) throw bad("last_name");
        if (fb == null || email != null) {
            if (email == null || !email.contains("@")) throw emailFail("Email Address is invalid.");
            if (!email.matches("[A-Za-z0-9._%+@-]+")) throw emailFail("There are invalid characters in Email Address.");
            if (!email.matches("[^@]+@[^@]+\\.[A-Za-z]{2,}")) throw emailFail("Email Domain Extension is not valid.");
        }
        if (zip == null || !zip.matches("\\d{5}(-\\d{4})?")) {
            throw new Fail(400, "Invalid postal code.", "Invalid postal code.", "Código postal no válido.");
        }
        if (fb == null && blank(str(b, "password"))) throw bad("password");
        if (email != null && byEmail(email) != null) {
            throw new Fail(409, "email_address already taken.", "An account already uses this email address.",
                    "Ya existe una cuenta con este correo electrónico.");
        }
        if (fb != null && byFb(fb) != null) throw fbTaken();
        U u = newUser(b);
        if (fb != null) linkFacebook(u, b);
        users.add(u);
        return session(u);
    }

    /** Profile edits (first_name, last_name, extra_data, lang_pref) and connecting a Facebook profile. */
    private Object putMe(Call c) {
        JsonObject b = c.body, p = c.user.p;
        String fb = str(b, "facebook_user_id");
        if (fb != null) {
            U other = byFb(fb);
            if (other != null && other != c.user) throw fbTaken();
            linkFacebook(c.user, b);
        }
        for (String f : new String[] {"first_name", "last_name", "extra_data", "lang_pref"}) {
            if (b.has(f)) p.add(f, b.get(f));
        }
        return obj("user", p);
    }

    /**
     * Credits the posted num_points, else the catalog's (the scannable's when a known scannable_id is given, else the
     * activity's), bounded by what the activity's max_per_day and max_points_per_day leave of today.
     */
    private Object postActivity(Call c) {
        JsonObject a = find("activities", "id", str(c.body, "activity_id"));
        if (a == null) throw bad("activity_id");
        JsonElement e = c.body.get("extra_data");
        JsonObject extra = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        JsonObject s = find("scannables", "id", str(extra, "scannable_id"));
        int points = (int) (c.body.has("num_points") ? num(c.body, "num_points") : num(s != null ? s : a, "num_points"));
        int count = 0, earned = 0;
        for (JsonElement r : c.user.records) {
            JsonObject o = r.getAsJsonObject();
            if (o.get("activity_id").equals(a.get("id")) && day((long) num(o, "date_created")).equals(day(now()))) {
                count++;
                earned += (int) num(o, "num_points");
            }
        }
        if (a.has("max_per_day") && count >= num(a, "max_per_day")) points = 0;
        if (a.has("max_points_per_day")) points = Math.max(0, Math.min(points, (int) num(a, "max_points_per_day") - earned));
        return record(c.user, a, points, extra);
    }

    private Object sessionTransfer(Call c) throws UnsupportedEncodingException {
        String code = UUID.randomUUID().toString();
        webSessions.put(code, c.user);
        // The app appends the destination unencoded, so it is everything after "destination=".
        int i = c.query == null ? -1 : c.query.indexOf("destination=");
        String destination = i < 0 ? "" : c.query.substring(i + 12);
        return obj("url", new JsonPrimitive(baseUrl() + "/web?session=" + code + "&destination="
                + URLEncoder.encode(destination, "UTF-8")));
    }

    /** The web page of a destination; a reward's page (destination <scheme>://reward/ID) has its redeem form. */
    private Object webPage(Call c) throws UnsupportedEncodingException {
        String session = String.valueOf(c.param("session")), destination = c.param("destination");
        U u = webSessions.get(session);
        Matcher m = Pattern.compile("://reward/(.+)").matcher(String.valueOf(destination));
        JsonObject reward = u != null && m.find() ? find("rewards", "id", m.group(1)) : null;
        return html((u == null ? "" : "<h1>Hi " + esc(str(u.p, "first_name")) + "</h1><p>" + u.p.get("redeemable_points")
                + " points</p>") + "<p>" + esc(destination) + "</p>" + (reward == null ? ""
                : "<form method=\"post\" action=\"/web/redeem\"><input type=\"hidden\" name=\"session\" value=\""
                + esc(session) + "\"><input type=\"hidden\" name=\"reward\" value=\"" + esc(str(reward, "id"))
                + "\"><input type=\"number\" name=\"quantity\" value=\"1\" min=\"1\"><button>Redeem</button></form>")
                + "<script>location.href='host://ready'</script>");
    }

    /**
     * The reward page's redeem action: records the redemption among the user's activities (its points negative, which
     * lowers the user's points) and lowers the reward's quantity, then loads the app's bridge.
     */
    private Object webRedeem(Call c) throws UnsupportedEncodingException {
        U u = webSessions.get(String.valueOf(c.param("session")));
        JsonObject reward = find("rewards", "id", c.param("reward"));
        if (u == null || reward == null) throw new Fail(404, "not_found", "Not found.", "No encontrado.");
        int quantity = Integer.parseInt(c.param("quantity")), cost = quantity * reward.get("num_points").getAsInt();
        int left = reward.get("current_quantity").getAsInt(), points = u.p.get("redeemable_points").getAsInt();
        String error = quantity < 1 || quantity > left ? "Not enough of this reward is left." : points < cost
                ? "You don't have enough points." : null;
        if (error != null) return html("<p>" + error + "</p><script>location.href='host://ready'</script>");
        record(u, find("activities", "id", "act_redeem"), -cost, new JsonObject());
        reward.addProperty("current_quantity", left - quantity);
        return html("<script>location.href='host://redeemed?quantity=" + quantity + "'</script>");
    }

    static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Rewards"
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Codes come from the catalog: num_points, activity_id, optional per_user limit and url. */
    private Object redeemCode(Call c) {
        String value = str(c.body, "code_value");
        JsonObject code = null;
        for (JsonElement e : catalog.getAsJsonArray("codes")) {
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) code = e.getAsJsonObject();
        }
        if (code == null) throw new Fail(400, "invalid_code", "This code is not valid.", "Este código no es válido.");
        String key = str(code, "code");
        int used = c.user.codes.containsKey(key) ? c.user.codes.get(key) : 0;
        if (code.has("per_user") && used >= code.get("per_user").getAsInt()) {
            throw new Fail(409, "code_already_redeemed", "You have already redeemed this code.", "Ya canjeaste este código.");
        }
        c.user.codes.put(key, used + 1);
        JsonObject r = record(c.user, find("activities", "id", str(code, "activity_id")), code.get("num_points").getAsInt(),
                new JsonObject());
        if (code.has("url")) r.add("coupon_detail_url", code.get("url"));
        return r;
    }

    /**
     * The user accepted a friend's invitation: the "Invite Bonus" activity is credited once per user, and the same bonus
     * to the friend (the registered user of that Facebook id), if any, as an "Invite accepted" record (the app takes an
     * "Invite Bonus" record as its holder's finished onboarding).
     */
    private Object referral(Call c) {
        String friend = str(c.body, "friend_id");
        if (blank(friend)) throw bad("friend_id");
        if (c.user.referred) {
            throw new Fail(409, "referral_already_recorded", "An invitation was already recorded for you.",
                    "Ya se registró una invitación para ti.");
        }
        c.user.referred = true;
        JsonObject a = find("activities", "title", "Invite Bonus");
        JsonObject r = record(c.user, a, a.get("num_points").getAsInt(), obj("friend_fbuid", new JsonPrimitive(friend)));
        r.addProperty("friend_id", friend);
        U inviter = byFb(friend);
        if (inviter != null) {
            record(inviter, find("activities", "id", "act_invite_accepted"), a.get("num_points").getAsInt(),
                    obj("friend_fbuid", c.user.p.get("facebook_user_id")));
        }
        return r;
    }

    /** Stores the user's location (enrolling also refreshes the friends) and answers the friends near it. */
    private Object detect(Call c) {
        if (c.body.has("access_token")) friends(c);
        c.user.lat = num(c.body, "lat");
        c.user.lng = num(c.body, "lng");
        c.user.seen = now();
        return near(c.user);
    }

    /** Stores the user's Facebook friends, from the Graph stand-in's users (facebook.json). */
    private Object friends(Call c) {
        c.user.friends.clear();
        c.user.friends.addAll(GraphServer.friends(GraphServer.users(), c.user.fb()));
        return near(c.user);
    }

    /** Friends seen within NEAR_S seconds and NEAR_M metres of the user, as [{"id": facebook id}]. */
    private JsonArray near(U u) {
        JsonArray r = new JsonArray();
        for (U o : users) {
            if (o != u && u.friends.contains(o.fb()) && now() - u.seen < NEAR_S && now() - o.seen < NEAR_S) {
                double dLat = Math.toRadians(o.lat - u.lat), dLng = Math.toRadians(o.lng - u.lng);
                double h = Math.pow(Math.sin(dLat / 2), 2)
                        + Math.cos(Math.toRadians(u.lat)) * Math.cos(Math.toRadians(o.lat)) * Math.pow(Math.sin(dLng / 2), 2);
                if (2 * 6371000 * Math.asin(Math.sqrt(h)) <= NEAR_M) r.add(obj("id", new JsonPrimitive(o.fb())));
            }
        }
        return r;
    }

    /** Campaign venues: those with the given ids, else the nearest first to lat/lng (at most limit), else all. */
    private Object venues(Call c) throws UnsupportedEncodingException {
        List<JsonElement> r = new ArrayList<>();
        venues.forEach(r::add);
        String ids = c.param("ids"), lat = c.param("lat"), limit = c.param("limit");
        if (ids != null) {
            List<String> wanted = Arrays.asList(ids.split(","));
            r.removeIf(v -> !wanted.contains(str(v.getAsJsonObject(), "id")));
        } else if (lat != null) {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(c.param("lng"));
            r.sort(Comparator.comparingDouble(v -> metres(la, lo, num(v.getAsJsonObject(), "lat"), num(v.getAsJsonObject(), "lng"))));
            if (limit != null) r = r.subList(0, Math.min(r.size(), Integer.parseInt(limit)));
        }
        JsonArray a = new JsonArray();
        r.forEach(a::add);
        return a;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Adds an activity record and its points; answers activity_id, num_points and generated_datetime. */
    private JsonObject record(U u, JsonObject activity, int points, JsonObject extra) {
        if (!extra.has("generated_datetime")) extra.addProperty("generated_datetime", now());
        JsonObject rec = new JsonObject();
        rec.add("activity_id", activity.get("id"));
        rec.add("name", activity.get("title"));
        rec.addProperty("num_points", points);
        rec.addProperty("date_created", now());
        rec.add("extra_data", extra);
        u.records.add(rec);
        for (String k : new String[]{"total_points", "redeemable_points"}) u.p.addProperty(k, u.p.get(k).getAsInt() + points);
        JsonObject r = obj("activity_id", activity.get("id"));
        r.addProperty("num_points", points);
        r.add("generated_datetime", extra.get("generated_datetime"));
        return r;
    }

    private U newUser(JsonObject src) {
        U u = new U();
        int id = users.size() + 1;
        u.p.addProperty("id", id);
        for (String k : PROFILE) u.p.add(k, src.has(k) ? src.get(k) : JsonNull.INSTANCE);
        u.p.addProperty("email_is_verified", false);
        u.p.addProperty("total_points", 0);
        u.p.addProperty("redeemable_points", 0);
        u.p.addProperty("referral_url", baseUrl() + "/web?destination=invite%2F" + id);
        u.p.addProperty("extra_data", "{}");
        u.password = str(src, "password");
        return u;
    }

    private void linkFacebook(U u, JsonObject b) {
        if (blank(str(b, "facebook_access_token"))) throw bad("facebook_access_token");
        u.p.add("facebook_user_id", b.get("facebook_user_id"));
        u.p.add("facebook_access_token", b.get("facebook_access_token"));
        if (b.has("date_fb_token_expires")) u.p.add("date_fb_token_expires", b.get("date_fb_token_expires"));
    }

    private JsonObject session(U u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        expiry.put(token, now() + TOKEN_LIFE_S);
        JsonObject r = obj("access_token", new JsonPrimitive(token));
        r.addProperty("expires", expiry.get(token));
        r.add("user", u.p);
        return r;
    }

    private U user(String auth) {
        String token = bearer(auth);
        Long exp = expiry.get(token);
        return exp != null && exp > now() ? tokens.get(token) : null;
    }

    private U byEmail(String email) {
        for (U u : users) if (email != null && email.equalsIgnoreCase(str(u.p, "email_address"))) return u;
        return null;
    }

    private U byFb(String fb) {
        for (U u : users) if (fb.equals(u.fb())) return u;
        return null;
    }

    private JsonObject find(String section, String key, String value) {
        for (JsonElement e : catalog.getAsJsonArray(section)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Replaces every "media:NAME" string with a media asset served by /media/. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(expand(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("media:")) {
            String name = e.getAsString().substring(6), url = baseUrl() + "/media/" + name + ".png";
            JsonObject m = new JsonObject();
            String[][] fields = {{"id", name}, {"locale", "en_US"}, {"title", name}, {"type", "image"}, {"color", "#1B4D9B"},
                    {"url", url}, {"url_2x", url}, {"url_3x", url}, {"url_4x", url}};
            for (String[] f : fields) m.addProperty(f[0], f[1]);
            return m;
        }
        return e;
    }

    /**
     * A placeholder in a colour of its own for each media name: a disc; a frame's border with a transparent middle; for
     * another accessory (drawn over the whole photo), a small disc on a transparent canvas.
     */
    private byte[] media(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.75f, 0.8f));
        if (frames.contains(name)) {
            g.fillRect(0, 0, 64, 64);
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(8, 8, 48, 48);
        } else if (accessories.contains(name)) {
            g.fillOval(24, 4, 16, 16);
        } else {
            g.fillOval(0, 0, 64, 64);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) throw bad(key);
        return e.getAsDouble();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        return o;
    }

    static Fail bad(String field) {
        return new Fail(400, field + " is invalid.", field + " is invalid.", "El campo " + field + " no es válido.");
    }

    static Fail emailFail(String what) {
        return new Fail(400, "Failed Third Party Validation: " + what, "The email address is not valid.",
                "El correo electrónico no es válido.");
    }

    static Fail fbTaken() {
        return new Fail(409, "facebook_user_id already taken.", "This Facebook profile is already used by another account.",
                "Este perfil de Facebook ya lo usa otra cuenta.");
    }

    static String bearer(String auth) {
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
