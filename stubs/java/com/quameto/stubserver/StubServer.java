// Stand-in for the maker's cloud, which commands other machines and is not rebuilt here: its OAuth
// and account REST API (JDK com.sun.net.httpserver) and its device socket (Java-WebSocket). State
// lives in memory (CloudState), seeded from stubs/server/seed.json or the file named by the system
// property "stubserver.seed". Binds localhost only.
package com.quameto.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class StubServer {

    private final CloudState state;
    private final HttpServer http;
    private final Socket socket;

    private StubServer(int restPort, int socketPort) throws IOException {
        state = new CloudState(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress("localhost", restPort), 0);
        http.createContext("/", this::handle);
        socket = new Socket(new InetSocketAddress("localhost", socketPort));
    }

    public static StubServer start(int restPort, int socketPort) throws IOException, InterruptedException {
        StubServer s = new StubServer(restPort, socketPort);
        s.http.start();
        s.socket.setReuseAddr(true);
        s.socket.start();
        s.socket.started.await();
        if (s.socket.failure != null) {
            s.http.stop(0);
            throw new IOException(s.socket.failure);
        }
        return s;
    }

    public int restPort() { return http.getAddress().getPort(); }

    public int socketPort() { return socket.getPort(); }

    public CloudState state() { return state; }

    /** Plays a device reporting a state field (e.g. "alarm", true): stored, and pushed to its accounts. */
    public void report(String device, String field, Object value) {
        socket.api.report(device, field, new Gson().toJsonTree(value));
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        socket.stop(1000);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(8080, 8081);
        System.out.println("stand-in server: REST http://localhost:" + s.restPort() + "/, socket ws://localhost:" + s.socketPort() + "/socket");
    }

    // ---- REST ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? state.subject(auth.substring(7).trim()) : null;
            String method = ex.getRequestMethod();
            synchronized (state) {
                if (method.equals("POST") && path.equals("/oauth/token")) out = token(form(body));
                else if (method.equals("POST") && path.equals("/oauth/revoke")) out = revoke(form(body));
                else if (method.equals("POST") && path.startsWith("/api/accounts/")) out = accounts(path.substring(14), json(body), bearer);
                else if (method.equals("GET") && path.equals("/api/versions")) {
                    out = new JsonObject();
                    JsonObject v = new JsonObject();
                    v.addProperty("smarthome-android-app", CloudState.str(state.seed, "minimumAppVersion"));
                    out.add("MinimumApplicationVersions", v);
                } else if (method.equals("GET") && path.equals("/api/events/metadata")) out = state.seed.getAsJsonObject("eventsMetadata").deepCopy();
                else if (path.startsWith("/api/devices/") && path.contains("/installer")) out = installer(method, path, json(body), bearer);
                else throw new Fail(404, "No such endpoint: " + method + " " + path);
            }
        } catch (Fail f) {
            code = f.code;
            out = f.body;
        } catch (RuntimeException e) {
            code = 400;
            out = message("Bad request: " + e);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject token(Map<String, String> f) {
        if (!state.goodClient(f.get("client_id"), f.get("client_secret"))) throw oauth(401, "invalid_client", "Unknown client or wrong secret");
        String grant = String.valueOf(f.get("grant_type"));
        if (grant.equals("password")) {
            JsonObject a = state.accountByEmail(f.get("username"));
            if (a == null || !CloudState.str(a, "password").equals(f.get("password"))) throw oauth(400, "invalid_grant", "Wrong email address or password");
            if (CloudState.str(a, "status").equals("UNVERIFIED")) throw oauth(400, "unverified_account", "Please verify your email address first");
            return state.issue(CloudState.str(a, "snn"), true);
        } else if (grant.equals("refresh_token")) {
            String snn = state.refreshTokens.get(f.get("refresh_token"));
            if (snn == null) throw oauth(400, "invalid_grant", "Unknown or revoked refresh token");
            return state.issue(snn, false);
        } else if (grant.equals("client_credentials")) {
            return state.issue("client:" + f.get("client_id"), false);
        }
        throw oauth(400, "unsupported_grant_type", "Unsupported grant type " + grant);
    }

    private JsonObject revoke(Map<String, String> f) {
        if (!state.goodClient(f.get("client_id"), f.get("client_secret"))) throw oauth(401, "invalid_client", "Unknown client or wrong secret");
        state.revoke(f.get("token"));
        return new JsonObject();
    }

    private JsonObject accounts(String what, JsonObject b, String bearer) {
        if (what.equals("register")) {
            if (bearer == null) throw new Fail(401, "A valid client token is required");
            for (String k : new String[]{"firstName", "lastName", "emailAddress", "mobileNo", "password"})
                if (CloudState.str(b, k).trim().isEmpty()) throw new Fail(400, "Missing " + k);
            if (state.accountByEmail(CloudState.str(b, "emailAddress")) != null) throw new Fail(409, "An account with this email address already exists");
            JsonObject a = new JsonObject();
            String snn = "snn:account:" + java.util.UUID.randomUUID();
            a.addProperty("snn", snn);
            for (String k : new String[]{"firstName", "lastName", "emailAddress", "mobileNo", "password"}) a.addProperty(k, CloudState.str(b, k).trim());
            a.addProperty("username", CloudState.str(b, "emailAddress").trim());
            a.addProperty("isMobileVerified", false);
            a.addProperty("status", "UNVERIFIED");
            state.accounts.add(a);
            if (b.has("fcmToken")) state.pushTokens.put(snn, state.lastPushToken = CloudState.str(b, "fcmToken"));
            // No email is sent, though the reply says one was; the account is stored as
            // UNVERIFIED, and the password grant refuses that status.
            return message("Registration successful. We sent a verification email to " + CloudState.str(a, "emailAddress"));
        }
        JsonObject a = state.accountByEmail(CloudState.str(b, "username"));
        if (what.equals("verification")) {
            if (a == null) throw new Fail(404, "No account with this email address");
            if (!CloudState.str(a, "status").equals("UNVERIFIED")) throw new Fail(400, "This account is already verified");
            // This sends no email either; it only counts requests in the account's
            // verificationEmails, starting at 1.
            a.addProperty("verificationEmails", a.has("verificationEmails") ? a.get("verificationEmails").getAsInt() + 1 : 1);
            return message("Verification email sent to " + CloudState.str(a, "emailAddress"));
        } else if (what.equals("password")) {
            if (a == null) throw new Fail(404, "No account with this email address");
            // This sends nothing and changes no password; passwordResets only counts the requests,
            // starting at 1.
            a.addProperty("passwordResets", a.has("passwordResets") ? a.get("passwordResets").getAsInt() + 1 : 1);
            return message("Password reset instructions sent to " + CloudState.str(a, "emailAddress"));
        } else if (what.equals("profile")) {
            a = bearer != null ? state.accountBySnn(bearer) : state.accountByEmail(CloudState.str(b, "emailAddress"));
            if (a == null || (bearer == null && !CloudState.str(a, "password").equals(CloudState.str(b, "password")))) throw new Fail(401, "Not signed in");
            if (!CloudState.str(b, "firstname").isEmpty()) a.addProperty("firstName", CloudState.str(b, "firstname"));
            if (!CloudState.str(b, "lastname").isEmpty()) a.addProperty("lastName", CloudState.str(b, "lastname"));
            if (b.has("gcmToken")) state.pushTokens.put(CloudState.str(a, "snn"), state.lastPushToken = CloudState.str(b, "gcmToken"));
            return message("Profile updated");
        }
        throw new Fail(404, "No such endpoint: " + what);
    }

    private JsonObject installer(String method, String path, JsonObject b, String bearer) {
        String id = path.substring(13, path.indexOf("/installer"));
        if (bearer == null || bearer.startsWith("client:")) throw installerFail(401, "Not signed in");
        JsonObject t = state.task(id);
        if (t == null || !CloudState.str(t, "account").equals(bearer)) throw installerFail(400, "No installer for device " + id);
        if (method.equals("POST") && path.endsWith("/installer/rating")) {
            JsonElement score = b.has("score") ? b.get("score") : b.get("rating");
            if (score == null) throw installerFail(400, "Missing score");
            if (!t.get("rating").isJsonNull()) throw installerFail(400, "The installer was already rated");
            t.add("rating", score);
            if (b.has("comment")) t.add("ratingComment", b.get("comment"));
            return message("Thank you for rating " + CloudState.str(t, "installerName"));
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "companyName", "ref", "taskType", "installerName", "imageUrl", "mobileNumber", "phoneNumber", "date"})
            o.add(k, t.get(k));
        o.add("deviceId", t.get("device"));
        if (!t.get("rating").isJsonNull()) o.add("score", t.get("rating"));
        return o;
    }

    // ---- helpers ----

    static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("message", m);
        return o;
    }

    private static Fail oauth(int code, String error, String m) {
        Fail f = new Fail(code, m);
        f.body.addProperty("error", error);
        return f;
    }

    private static Fail installerFail(int code, String m) {
        Fail f = new Fail(code, m);
        JsonObject e = message(m);
        e.addProperty("statusCode", code);
        f.body.add("error", e);
        return f;
    }

    private static JsonObject json(String body) {
        return body.trim().isEmpty() ? new JsonObject() : new Gson().fromJson(body, JsonObject.class);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, String m) {
            super(m);
            this.code = code;
            this.body = message(m);
        }
    }

    // ---- device socket ----

    private class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;
        final SocketApi api = new SocketApi(state);

        Socket(InetSocketAddress address) { super(address); }

        @Override public void onStart() { started.countDown(); }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }

        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { api.closed(conn); }

        @Override public void onMessage(WebSocket conn, String message) { api.handle(conn, message); }

        @Override public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }
    }
}
