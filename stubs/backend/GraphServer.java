// Stand-in for Facebook's Graph server, a sign-in service that is not rebuilt: a small HTTPS server on 127.0.0.1 that
// answers the Graph calls of the app and the Facebook SDK (me, me/friends in pages, me/friends/{id}, the app's own
// node) for the Facebook users of facebook.json, each with its access token and friends. Its TLS key is the JVM's
// javax.net.ssl.keyStore (build/resources.sh makes one for 127.0.0.1). An unknown or missing token gets Graph's
// OAuth error.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class GraphServer {

    /** Friends per page of me/friends, small so that the app follows paging.next. */
    static final int PAGE = 2;
    /** The profile fields the app reads from "me" when it names none. */
    static final String ME_FIELDS = "id,name,first_name,last_name,email,birthday";

    private final HttpsServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonArray users = users();

    private GraphServer(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()) {
            @Override
            public void configure(HttpsParameters params) {
                // Agrees HTTP/1.1 by ALPN, as Facebook's server does.
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                ssl.setApplicationProtocols(new String[] {"http/1.1"});
                params.setSSLParameters(ssl);
            }
        });
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
    public static GraphServer start(int port) {
        try {
            return new GraphServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The Facebook domain that makes the SDK's https://graph.DOMAIN this server. */
    public String domain() {
        return "x@127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).domain());
    }

    /** The Facebook users: facebook.json beside the backend's catalog. */
    static JsonArray users() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data",
                    "stubs/backend/catalog.json")).resolveSibling("facebook.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The ids of a user's friends, in the file's order: those the user lists and those who list the user. */
    static List<String> friends(JsonArray users, String id) {
        List<String> r = new ArrayList<>();
        JsonObject me = find(users, "id", id);
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (me != null && (me.getAsJsonArray("friends").contains(u.get("id"))
                    || u.getAsJsonArray("friends").contains(me.get("id")))) r.add(BackendServer.str(u, "id"));
        }
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8"));
        }
        // The path after the version: me, me/friends, me/friends/{id}, or a node such as the app's id.
        String path = ex.getRequestURI().getPath().replaceFirst("^/v[0-9.]+/", "");
        JsonObject me = find(users, "access_token", q.get("access_token"));
        String asked = q.getOrDefault("fields", "id,name");
        int status = 200;
        JsonObject out = new JsonObject();
        if (!path.equals("me") && !path.startsWith("me/")) {
            out.addProperty("id", path);
        } else if (me == null || !path.matches("me(/friends(/[0-9]+)?)?")) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("message", me == null ? "Invalid OAuth access token." : "Unknown path components: " + path);
            error.addProperty("type", "OAuthException");
            error.addProperty("code", me == null ? 190 : 2500);
            out.add("error", error);
        } else if (path.equals("me")) {
            out = fields(me, q.getOrDefault("fields", ME_FIELDS));
        } else {
            List<String> ids = friends(users, BackendServer.str(me, "id"));
            String friend = path.substring("me/friends".length()).replace("/", "");
            int offset = friend.isEmpty() ? Integer.parseInt(q.getOrDefault("offset", "0")) : 0;
            if (!friend.isEmpty()) ids.retainAll(Collections.singleton(friend));
            JsonArray data = new JsonArray();
            for (String id : ids.subList(Math.min(offset, ids.size()), Math.min(offset + PAGE, ids.size()))) {
                data.add(fields(find(users, "id", id), asked));
            }
            out.add("data", data);
            if (offset + PAGE < ids.size()) {
                String next = "https://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + "?"
                        + query.replaceAll("&?offset=[0-9]*", "") + "&offset=" + (offset + PAGE);
                out.add("paging", BackendServer.obj("next", new JsonPrimitive(next)));
            }
        }
        byte[] body = BackendServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The user's values of the named fields (comma-separated) that the data holds. */
    private static JsonObject fields(JsonObject user, String names) {
        JsonObject r = new JsonObject();
        for (String f : names.split(",")) {
            if (user.has(f.trim())) r.add(f.trim(), user.get(f.trim()));
        }
        return r;
    }

    private static JsonObject find(JsonArray users, String key, String value) {
        for (JsonElement e : users) {
            if (value != null && value.equals(BackendServer.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }
}
