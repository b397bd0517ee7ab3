// Stand-in for the maker's cloud data (accounts, OAuth tokens, devices, shares, events): the
// in-memory state of StubServer, seeded from stubs/server/seed.json. Every answer is computed here.
package com.quameto.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudState {

    final JsonObject seed;
    final List<JsonObject> accounts = new ArrayList<>();
    final List<JsonObject> devices = new ArrayList<>();
    final List<JsonObject> tasks = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> commands = new ArrayList<>();
    final Map<String, String> accessTokens = new HashMap<>();   // token -> account snn or "client:<id>"
    final Map<String, Long> accessExpiry = new HashMap<>();     // token -> epoch ms
    final Map<String, String> refreshTokens = new HashMap<>();  // token -> account snn
    final Map<String, JsonObject> notificationMeta = new HashMap<>(); // snn|type -> {email,push}
    final Map<String, String> pushTokens = new HashMap<>();     // snn -> FCM token
    final Map<String, String> pendingPhone = new HashMap<>();   // snn -> number waiting for its OTP
    final Map<String, String> pendingEmail = new HashMap<>();   // snn -> new email waiting for its OTP
    String lastPushToken;

    CloudState(String seedPath) throws IOException {
        try (Reader r = new FileReader(seedPath)) {
            seed = new Gson().fromJson(r, JsonObject.class);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("accounts")) accounts.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            JsonObject st = d.getAsJsonObject("state");
            if (st.has("lastTestAgoMin")) st.addProperty("lastTestTimestamp", now - st.remove("lastTestAgoMin").getAsLong() * 60000L);
            d.addProperty("modified_ts", now);
            devices.add(d);
        }
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("date", now + t.remove("dateInDays").getAsLong() * 86400000L);
            tasks.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("events")) events.add(stamped(e.getAsJsonObject(), now));
        for (JsonElement e : seed.getAsJsonArray("commands")) commands.add(stamped(e.getAsJsonObject(), now));
    }

    private static JsonObject stamped(JsonObject o, long now) {
        JsonObject c = o.deepCopy();
        c.addProperty("timestamp", now - c.remove("agoMin").getAsLong() * 60000L);
        return c;
    }

    // ---- test accessors: read what a test left on the server ----

    public synchronized String lastPushToken() { return lastPushToken; }

    public synchronized List<String> schedule(String deviceId) {
        List<String> out = new ArrayList<>();
        for (String s : str(device(deviceId).getAsJsonObject("state"), "schedule").split(",")) out.add(s);
        return out;
    }

    /** Rating stored for the installer task of a device (or task id); null before rating. */
    public synchronized Number rating(String deviceOrTaskId) {
        JsonObject t = task(deviceOrTaskId);
        return t == null || t.get("rating").isJsonNull() ? null : t.get("rating").getAsNumber();
    }

    /** Copy of a stored device (name, owner, friends, invites, state ...). */
    public synchronized JsonObject device(String idSnnOrSerial) {
        JsonObject d = findDevice(idSnnOrSerial);
        return d == null ? null : d.deepCopy();
    }

    /** Copy of a stored account by email address. */
    public synchronized JsonObject account(String email) {
        JsonObject a = accountByEmail(email);
        return a == null ? null : a.deepCopy();
    }

    /** Whether a refresh token is issued and not revoked. */
    public synchronized boolean refreshTokenLive(String token) { return refreshTokens.containsKey(token); }

    /** Stored notification settings {email,push} of an account for a device type, or null. */
    public synchronized JsonObject notificationSettings(String accountSnn, String type) {
        JsonObject m = notificationMeta.get(accountSnn + "|" + type);
        return m == null ? null : m.deepCopy();
    }

    /** Plays the user's click on the emailed verification link. */
    public synchronized void verifyEmail(String email) {
        accountByEmail(email).addProperty("status", "VERIFIED");
    }

    // ---- lookups ----

    JsonObject accountByEmail(String email) {
        for (JsonObject a : accounts) if (str(a, "emailAddress").equalsIgnoreCase(email == null ? "" : email.trim())) return a;
        return null;
    }

    JsonObject accountBySnn(String snn) {
        for (JsonObject a : accounts) if (str(a, "snn").equals(snn)) return a;
        return null;
    }

    JsonObject findDevice(String key) {
        for (JsonObject d : devices)
            if (str(d, "snn").equals(key) || str(d, "serial").equals(key)) return d;
        return null;
    }

    /** Task by its id or by its device's snn/serial. */
    JsonObject task(String key) {
        JsonObject d = findDevice(key);
        for (JsonObject t : tasks) if (str(t, "id").equals(key) || (d != null && str(t, "device").equals(str(d, "serial")))) return t;
        return null;
    }

    /** Device by its contract snn and/or service snn. */
    JsonObject deviceByContract(String contract, String service) {
        for (JsonObject d : devices) if (str(d, "service").equals(service)) return d;
        for (JsonObject d : devices) if (str(d, "contract").equals(contract)) return d;
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- OAuth ----

    boolean goodClient(String id, String secret) {
        return str(seed, "clientId").equals(id) && str(seed, "clientSecret").equals(secret);
    }

    synchronized JsonObject issue(String subject, boolean withRefresh) {
        String access = UUID.randomUUID().toString();
        long expiresIn = seed.get("tokenExpiresIn").getAsLong();
        accessTokens.put(access, subject);
        accessExpiry.put(access, System.currentTimeMillis() + expiresIn * 1000L);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", expiresIn);
        if (withRefresh) {
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, subject);
            o.addProperty("refresh_token", refresh);
        }
        return o;
    }

    /** Subject (account snn or "client:<id>") of a live access token, else null. */
    synchronized String subject(String accessToken) {
        Long exp = accessExpiry.get(accessToken);
        if (exp == null || exp < System.currentTimeMillis()) return null;
        return accessTokens.get(accessToken);
    }

    synchronized void revoke(String token) {
        accessTokens.remove(token);
        accessExpiry.remove(token);
        refreshTokens.remove(token);
    }

    // ---- views sent to the app ----

    JsonObject stub(String snn) {
        JsonObject a = accountBySnn(snn);
        JsonObject s = new JsonObject();
        s.addProperty("snn", snn);
        if (a != null) {
            s.addProperty("firstName", str(a, "firstName"));
            s.addProperty("lastName", str(a, "lastName"));
        }
        return s;
    }

    /** AccountData: the stored account without its password and counters. */
    JsonObject accountView(String snn) {
        JsonObject a = accountBySnn(snn).deepCopy();
        for (String k : new String[]{"password", "verificationEmails", "passwordResets"}) a.remove(k);
        return a;
    }

    /** The device as the app receives it (SnnClient reads it into a Device). */
    JsonObject view(JsonObject d) {
        JsonObject v = new JsonObject(), st = d.getAsJsonObject("state");
        for (String k : new String[]{"id", "snn"}) v.addProperty(k, str(d, "snn"));
        for (String k : new String[]{"deviceId", "serial", "serialNumber"}) v.addProperty(k, str(d, "serial"));
        for (String k : new String[]{"type", "name"}) v.addProperty(k, str(d, k));
        v.addProperty("providerId", str(d, "provider"));
        v.add("lastUpdated", d.get("modified_ts"));
        v.addProperty("connected", !st.has("connected") || str(st, "connected").equals("true"));
        if (d.has("users")) v.add("users", d.get("users"));
        JsonObject owner = stub(str(d, "owner"));
        JsonObject contract = contractPart(str(d, "contract"), str(owner, "firstName") + " " + str(owner, "lastName"), str(d, "contractType"), owner);
        contract.addProperty("provider", str(d, "provider"));
        v.add("contract", contract);
        JsonObject service = contractPart(str(d, "service"), str(d, "name"), str(d, "type"), owner);
        service.add("friends", d.getAsJsonArray("friends").deepCopy());
        JsonArray friendStubs = new JsonArray();
        for (JsonElement f : d.getAsJsonArray("friends")) friendStubs.add(stub(f.getAsString()));
        service.add("friendsStubs", friendStubs);
        v.add("deviceStub", service);
        v.add("invites", inviteStubs(d));
        v.add("state", st.deepCopy());
        return v;
    }

    private static JsonObject contractPart(String snn, String name, String type, JsonObject owner) {
        JsonObject c = new JsonObject();
        c.addProperty("snn", snn);
        c.addProperty("ref", snn.substring(snn.lastIndexOf(':') + 1));
        c.addProperty("name", name);
        c.addProperty("type", type);
        c.add("customer", owner.get("snn"));
        c.add("customerStub", owner);
        return c;
    }

    static JsonArray inviteStubs(JsonObject d) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("invites")) {
            JsonObject s = new JsonObject();
            s.add("firstName", e.getAsJsonObject().get("firstName"));
            s.addProperty("lastName", "Invite pending");
            out.add(s);
        }
        return out;
    }

    /** Installer task with its booking (SnnClient reads it into a Task). */
    JsonObject taskView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("account");
        JsonObject location = new JsonObject();
        for (String k : new String[]{"address", "latitude", "longitude"}) location.add(k, v.remove(k));
        JsonObject installation = new JsonObject();
        installation.add("location", location);
        JsonObject device = new JsonObject();
        device.add("installation", installation);
        v.add("device", device);
        v.addProperty("deviceId", str(t, "device"));
        return v;
    }

    /** Devices the account owns or co-owns. */
    List<JsonObject> devicesOf(String snn) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices) if (accountsOf(d).contains(snn)) out.add(d);
        return out;
    }

    /** Accounts that see a device: its owner and co-owners. */
    List<String> accountsOf(JsonObject d) {
        List<String> out = new ArrayList<>();
        if (!str(d, "owner").isEmpty()) out.add(str(d, "owner"));
        for (JsonElement f : d.getAsJsonArray("friends")) out.add(f.getAsString());
        return out;
    }

    /** Invite to this account (by its mobile number), as the app receives it. */
    JsonObject receivedInvite(JsonObject d, JsonObject inv) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(inv, "id"));
        o.addProperty("deviceType", str(d, "type"));
        o.addProperty("deviceName", str(d, "name"));
        o.add("from", stub(str(d, "owner")));
        return o;
    }

    List<JsonObject> invitesTo(String snn) {
        String mobile = str(accountBySnn(snn), "mobileNo");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices)
            for (JsonElement e : d.getAsJsonArray("invites"))
                if (str(e.getAsJsonObject(), "firstName").equals(mobile)) out.add(receivedInvite(d, e.getAsJsonObject()));
        return out;
    }

    JsonObject deviceOfInvite(String inviteId) {
        for (JsonObject d : devices)
            for (JsonElement e : d.getAsJsonArray("invites"))
                if (str(e.getAsJsonObject(), "id").equals(inviteId)) return d;
        return null;
    }

    /** Removes the invites whose field key equals value; true if one was there. */
    static boolean removeInvite(JsonObject d, String key, String value) {
        JsonArray invites = d.getAsJsonArray("invites");
        boolean found = false;
        for (int i = invites.size() - 1; i >= 0; i--)
            if (str(invites.get(i).getAsJsonObject(), key).equals(value)) {
                invites.remove(i);
                found = true;
            }
        return found;
    }

    /** Events or commands of one device in [start, end], newest first unless ascending, at most limit. */
    JsonArray history(List<JsonObject> list, JsonObject d, double start, Double end, int limit, boolean ascending) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : list) {
            long ts = e.get("timestamp").getAsLong();
            if (str(e, "device").equals(str(d, "serial")) && ts >= start && (end == null || ts <= end)) hits.add(e);
        }
        hits.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()) * (ascending ? 1 : -1));
        JsonArray out = new JsonArray();
        for (JsonObject e : hits.subList(0, Math.min(limit, hits.size()))) {
            JsonObject o = e.deepCopy();
            o.remove("device");
            out.add(o);
        }
        return out;
    }

    void addCommand(JsonObject d, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("device", str(d, "serial"));
        c.addProperty("name", name);
        c.addProperty("timestamp", System.currentTimeMillis());
        commands.add(c);
        d.addProperty("modified_ts", System.currentTimeMillis());
    }
}
