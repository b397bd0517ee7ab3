// Stand-in for the maker's device socket: the ops and pushes that SnnClient sends and reads, each computed from
// the in-memory CloudState. One instance per StubServer; connections are Java-WebSocket WebSockets.
package com.quameto.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.quameto.stubserver.CloudState.str;

class SocketApi {

    private final CloudState state;
    private final Map<WebSocket, Conn> conns = new ConcurrentHashMap<>();

    private static class Conn {
        String snn;
        final Set<String> types = new HashSet<>();
        boolean updates;
    }

    /** A push that waits for the reply to go first, to the sockets of one account that asked for it. */
    private static class Push {
        String snn, event, type;   // type: device type for <T>.updated, null = needs updates.subscribe
        JsonElement data;
    }

    private static Push push(String snn, String event, String type, JsonElement data) {
        Push p = new Push();
        p.snn = snn;
        p.event = event;
        p.type = type;
        p.data = data;
        return p;
    }

    SocketApi(CloudState state) { this.state = state; }

    void closed(WebSocket ws) { conns.remove(ws); }

    /** Answers one request, then sends its pushes; under the state lock so frames keep their order. */
    void handle(WebSocket ws, String text) {
        synchronized (state) {
            answer(ws, text);
        }
    }

    private void answer(WebSocket ws, String text) {
        Conn c = conns.computeIfAbsent(ws, k -> new Conn());
        List<Push> out = new ArrayList<>();
        JsonObject reply = new JsonObject();
        String op = "";
        try {
            JsonObject req = new Gson().fromJson(text, JsonObject.class);
            reply.add("id", req.get("id"));
            op = str(req, "op");
            JsonObject args = req.has("args") && req.get("args").isJsonObject() ? req.getAsJsonObject("args") : new JsonObject();
            JsonElement data = op(c, op, args, out);
            reply.addProperty("ok", true);
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (RuntimeException e) {
            reply.addProperty("ok", false);
            reply.addProperty("message", e instanceof StubServer.Fail ? e.getMessage() : "bad request: " + e);
        }
        ws.send(reply.toString());
        send(out);
    }

    private void send(List<Push> out) {
        for (Push p : out)
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
                Conn to = e.getValue();
                if (p.snn.equals(to.snn) && (p.type == null ? to.updates : to.types.contains(p.type)) && e.getKey().isOpen()) {
                    JsonObject frame = new JsonObject();
                    frame.addProperty("push", p.event);
                    frame.add("data", p.data);
                    e.getKey().send(frame.toString());
                }
            }
    }

    /** Plays a device reporting one state field: the cloud stores it and pushes <T>.updated. */
    void report(String device, String field, JsonElement value) {
        synchronized (state) {
            JsonObject d = state.findDevice(device);
            d.getAsJsonObject("state").add(field, value);
            List<Push> out = new ArrayList<>();
            updated(d, out, null);
            send(out);
        }
    }

    private static StubServer.Fail fail(String message) { return new StubServer.Fail(400, message); }

    private static String tag(JsonObject d) {
        String t = str(d, "type");
        return t.equals("secdev") ? "security" : t.equals("firealarm") ? "fire.alarm" : t;
    }

    private void updated(JsonObject d, List<Push> out, String except) {
        d.addProperty("modified_ts", System.currentTimeMillis());
        for (String snn : state.accountsOf(d))
            if (!snn.equals(except)) out.add(push(snn, tag(d) + ".updated", str(d, "type"), state.view(d)));
    }

    private JsonObject mine(String me, String key) {
        JsonObject d = state.findDevice(key);
        if (d == null || !state.accountsOf(d).contains(me)) throw fail("No device " + key + " on this account");
        return d;
    }

    private JsonObject mineByContract(String me, JsonObject a) {
        JsonObject d = state.deviceByContract(str(a, "contract"), str(a, "service"));
        if (d == null || !state.accountsOf(d).contains(me)) throw fail("No device with contract " + str(a, "contract") + " on this account");
        return d;
    }

    private void checkOtp(Map<String, String> pending, String me, JsonObject a) {
        if (!pending.containsKey(me)) throw fail("No PIN was requested");
        if (a.get("otp") == null || a.get("otp").getAsInt() != state.seed.get("otp").getAsInt()) throw fail("Wrong PIN");
    }

    private JsonObject sendPin(Map<String, String> pending, String me, String to) {
        pending.put(me, to);
        System.out.println("stand-in server: PIN for " + to + " is " + state.seed.get("otp").getAsInt());
        return StubServer.message("PIN sent to " + to);
    }

    private JsonElement op(Conn c, String op, JsonObject a, List<Push> out) {
        if (op.equals("authenticate")) {
            String subject = state.subject(str(a, "token"));
            if (subject == null || subject.startsWith("client:")) throw fail("Unknown or expired token");
            c.snn = subject;
            return state.accountView(subject);
        }
        if (c.snn == null) throw fail("not authenticated");
        String me = c.snn;
        JsonObject account = state.accountBySnn(me);
        JsonObject d;
        switch (op) {
            case "account":
                return state.accountView(me);
            case "services": {
                JsonObject o = new JsonObject();
                JsonArray devices = new JsonArray(), invites = new JsonArray(), tasks = new JsonArray();
                for (JsonObject x : state.devicesOf(me)) devices.add(state.view(x));
                for (JsonObject x : state.invitesTo(me)) invites.add(x);
                for (JsonObject t : state.tasks) if (str(t, "account").equals(me)) tasks.add(state.taskView(t));
                o.add("devices", devices);
                o.add("invites", invites);
                o.add("tasks", tasks);
                return o;
            }
            case "devices.subscribe": {
                c.types.add(str(a, "type"));
                JsonArray list = new JsonArray();
                for (JsonObject x : state.devicesOf(me)) if (str(x, "type").equals(str(a, "type"))) list.add(state.view(x));
                return list;
            }
            case "state.subscribe":
                return new JsonObject();
            case "updates.subscribe":
                c.updates = true;
                return new JsonObject();
            case "faults.metadata": {
                JsonObject o = new JsonObject();
                o.add("items", state.seed.getAsJsonArray("faultMetadata").deepCopy());
                return o;
            }
            case "providers": {
                JsonObject o = new JsonObject(), all = state.seed.getAsJsonObject("providers");
                for (JsonObject x : state.devicesOf(me))
                    if (all.has(str(x, "provider"))) o.add(str(x, "provider"), all.get(str(x, "provider")).deepCopy());
                return o;
            }
            case "events":
                d = mine(me, str(a, "snn"));
                return state.history(state.events, d, a.get("start").getAsDouble(), a.has("end") && !a.get("end").isJsonNull() ? a.get("end").getAsDouble() : null,
                        a.has("limit") ? a.get("limit").getAsInt() : 1000, a.has("ascending") && a.get("ascending").getAsBoolean());
            case "commands":
                d = mine(me, str(a, "snn"));
                return state.history(state.commands, d, a.get("start").getAsDouble(), null, a.has("limit") ? a.get("limit").getAsInt() : 1000, false);
            case "notifications.get":
            case "notifications.set": {
                if (!str(a, "user").equals(me)) throw fail("Notification settings belong to the signed-in account only");
                String key = me + "|" + str(a, "type");
                if (op.equals("notifications.set")) {
                    JsonObject m = new JsonObject();
                    m.addProperty("email", a.get("email").getAsBoolean());
                    m.addProperty("push", a.get("push").getAsBoolean());
                    state.notificationMeta.put(key, m);
                }
                JsonObject o = new JsonObject();
                o.add("content", state.notificationMeta.containsKey(key) ? state.notificationMeta.get(key).deepCopy()
                        : new Gson().fromJson("{\"email\":true,\"push\":true}", JsonObject.class));
                return o;
            }
            case "friends.list": {
                d = mineByContract(me, a);
                JsonObject o = new JsonObject();
                o.add("deviceStub", state.view(d).get("deviceStub"));
                o.add("invites", CloudState.inviteStubs(d));
                return o;
            }
            case "friends.delete": {
                d = mineByContract(me, a);
                String user = str(a, "user");
                if (!me.equals(str(d, "owner")) && !me.equals(user)) throw fail("Only the owner can remove other co-owners");
                if (!d.getAsJsonArray("friends").remove(new com.google.gson.JsonPrimitive(user))) throw fail("That account is not a co-owner");
                updated(d, out, null);
                JsonObject gone = new JsonObject();
                gone.addProperty("id", str(d, "snn"));
                gone.addProperty("deviceId", str(d, "serial"));
                out.add(push(user, tag(d) + ".deleted", null, gone));
                return new JsonObject();
            }
            case "friends.invite.add": {
                d = mineByContract(me, a);
                String invitee = str(a, "invitee");
                if (!invitee.matches("\\+\\d{9,15}")) throw fail("Invalid cell number " + invitee);
                JsonObject inv = null;
                for (JsonElement e : d.getAsJsonArray("invites"))
                    if (str(e.getAsJsonObject(), "firstName").equals(invitee)) inv = e.getAsJsonObject();
                if (inv == null) {
                    inv = new JsonObject();
                    inv.addProperty("id", "invite-" + UUID.randomUUID().toString().substring(0, 8));
                    inv.addProperty("firstName", invitee);
                    inv.addProperty("lastName", "Invite pending");
                    d.getAsJsonArray("invites").add(inv);
                }
                inv.addProperty("sent", inv.has("sent") ? inv.get("sent").getAsInt() + 1 : 1);
                updated(d, out, null);
                for (JsonObject x : state.accounts)
                    if (str(x, "mobileNo").equals(invitee)) out.add(push(str(x, "snn"), "invite.received", null, state.receivedInvite(d, inv)));
                return new JsonObject();
            }
            case "friends.invite.delete":
                d = mineByContract(me, a);
                if (!CloudState.removeInvite(d, "firstName", str(a, "invitee"))) throw fail("No pending invite for " + str(a, "invitee"));
                updated(d, out, null);
                return new JsonObject();
            case "invites.accept":
            case "invites.decline": {
                d = state.deviceOfInvite(str(a, "id"));
                boolean toMe = false;
                if (d != null)
                    for (JsonObject x : state.invitesTo(me)) toMe |= str(x, "id").equals(str(a, "id"));
                if (!toMe) throw fail("No invite " + str(a, "id") + " for this account");
                CloudState.removeInvite(d, "id", str(a, "id"));
                if (op.equals("invites.accept")) {
                    d.getAsJsonArray("friends").add(me);
                    out.add(push(me, tag(d) + ".created", null, state.view(d)));
                }
                updated(d, out, me);
                return new JsonObject();
            }
            case "device.rename":
                d = mineByContract(me, a);
                if (str(a, "name").trim().isEmpty()) throw fail("The name may not be empty");
                d.addProperty("name", str(a, "name").trim());
                state.addCommand(d, "setName");
                updated(d, out, null);
                return new JsonObject();
            case "device.users":
                d = mineByContract(me, a);
                if (a.get("count").getAsInt() < 1) throw fail("At least one user is needed");
                d.addProperty("users", a.get("count").getAsInt());
                return new JsonObject();
            case "device.schedule": {
                d = mine(me, str(a, "serial"));
                JsonArray s = a.getAsJsonArray("schedule");
                if (!str(d, "type").equals("geyser") || s == null || s.size() != 7) throw fail("A geyser schedule has 7 entries");
                List<String> entries = new ArrayList<>();
                for (JsonElement e : s) {
                    if (!e.getAsString().matches("\\d{16}")) throw fail("Invalid schedule entry " + e.getAsString());
                    entries.add(e.getAsString());
                }
                d.getAsJsonObject("state").addProperty("schedule", String.join(",", entries));
                state.addCommand(d, "setSchedule");
                updated(d, out, null);
                return new JsonObject();
            }
            case "device.switchoff": {
                d = mine(me, str(a, "serial"));
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                JsonObject st = d.getAsJsonObject("state");
                st.addProperty("holiday", true);
                st.addProperty("holidayEnd", f.format(new Date(a.get("until").getAsLong())));
                st.addProperty("masterDisable", true);
                state.addCommand(d, "switchOff");
                updated(d, out, null);
                return new JsonObject();
            }
            case "phone.verify":
                if (!str(a, "mobileNo").matches("\\+\\d{9,15}")) throw fail("Invalid cell number " + str(a, "mobileNo"));
                return sendPin(state.pendingPhone, me, str(a, "mobileNo"));
            case "otp.verify":
            case "phone.otp.verify": {
                checkOtp(state.pendingPhone, me, a);
                String mobile = state.pendingPhone.remove(me);
                account.addProperty("mobileNo", mobile);
                account.addProperty("isMobileVerified", true);
                int added = 0;
                if (op.equals("otp.verify"))
                    for (JsonObject x : state.devices)
                        if (str(x, "owner").isEmpty() && str(x, "claimPhone").equals(mobile)) {
                            x.addProperty("owner", me);
                            x.remove("claimPhone");
                            out.add(push(me, tag(x) + ".created", null, state.view(x)));
                            added++;
                        }
                out.add(push(me, "account.updated", null, state.accountView(me)));
                return StubServer.message("Cell number " + mobile + " verified" + (added > 0 ? ", " + added + " device(s) added" : ""));
            }
            case "email.change":
                if (!str(a, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("Invalid email address");
                if (state.accountByEmail(str(a, "email")) != null) throw fail("That email address is already in use");
                return sendPin(state.pendingEmail, me, str(a, "email"));
            case "email.otp.verify": {
                checkOtp(state.pendingEmail, me, a);
                String email = state.pendingEmail.remove(me);
                account.addProperty("emailAddress", email);
                account.addProperty("username", email);
                out.add(push(me, "account.updated", null, state.accountView(me)));
                return StubServer.message("Email address changed to " + email);
            }
            case "push.register":
                if (str(a, "token").isEmpty()) throw fail("Missing token");
                state.pushTokens.put(me, state.lastPushToken = str(a, "token"));
                return new JsonObject();
            case "groups.subscribe":
                account.add("groups", a.has("enabled") && a.get("enabled").getAsBoolean() ? a.get("groups") : new JsonArray());
                return new JsonObject();
            case "logout":
                c.snn = null;
                c.types.clear();
                c.updates = false;
                return new JsonObject();
            default:
                throw fail("unknown op " + op);
        }
    }
}
