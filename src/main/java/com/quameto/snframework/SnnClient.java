/*
 * Keeps one WebSocket and multiplexes JSON requests over it: send numbers each request and parks
 * its Reply in pending, and receive matches each answer by id, while messages carrying "push" go
 * to onPush instead. The expected order is connect, then authenticate (which loads the account and
 * then the services), then the subscribe* calls that load each device type. devicesLoaded becomes
 * true once every type found in devices has been loaded. The devices map is updated in place by
 * store, and each change rebuilds deviceList and settings in updateDeviceList. A closed socket
 * fails every pending reply with an error.
 */
package com.quameto.snframework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Models.AccountData;
import com.quameto.snframework.Models.GeyserFaultMetadata;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;
import com.quameto.snframework.Models.ProviderData;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The device framework client: one WebSocket to the device cloud (its ops and pushes are those
 * that the stand-in server's SocketApi answers), the account's devices, and the device
 * operations. Results reach screens as global broadcasts (com.quameto.snframework.*), which may
 * come on the socket thread, and through DeviceCallback, whose calls are handed to the main thread.
 */
public class SnnClient {

    public static final String TASK_SUBSCRIBE = "Subscribe:DeviceAdapter:subscribe";
    public static final String TASK_SUBSCRIBE_UPDATES = "Subscribe:AccountAdapter:subscribeToUpdates";
    /** Last name of the AccountStub of a pending invite. */
    public static final String PENDING_INVITE = "Invite pending";

    /**
     * Put in front of every broadcast action and extra key that this class creates.
     */
    private static final String PREFIX = "com.quameto.snframework.";
    private static final String EXTRA_DEVICE = PREFIX + "device";

    /**
     * Replaced by each initialize; getInstance returns null before the first one.
     */
    private static SnnClient instance;

    /**
     * Replaced whole on authenticate, refreshAccount and the account.updated push; null after
     * clear.
     */
    public AccountData account;
    /**
     * Keyed by the server's "id" field. Written on the socket listener thread and read from other
     * threads, hence the concurrent map. store only puts Device objects, and sortedDevices and
     * find rely on that.
     */
    public Map<String, DeviceItem> devices = new ConcurrentHashMap<String, DeviceItem>();
    /**
     * Set on all.devices.loaded, and cleared on disconnect, reset and clear.
     */
    public boolean devicesLoaded;
    public boolean reconnecting;
    /**
     * Replaced whole by updateDeviceList, so a reader holding the old object keeps a consistent
     * list that does not change.
     */
    public DeviceList deviceList = new DeviceList();
    /**
     * Replaced rather than changed in place; loadServices builds a LinkedHashMap, so the tiles
     * follow the order the server sent.
     */
    public Map<String, Task> tasks = new HashMap<String, Task>();
    public Settings settings = new Settings();

    private final Context context;
    private final FrameworkCallback callback;
    private final Gson gson;
    /**
     * Volatile because the listener thread and the callers both read it; the listener compares
     * against it to ignore events from a socket that has been replaced.
     */
    private volatile WebSocket socket;
    /**
     * The first request id is 1, and ids are never reused within one client.
     */
    private final AtomicInteger nextId = new AtomicInteger();
    /**
     * A request is in here from send until its answer comes or failPending runs. Requests sent
     * without a reply are never added, so receive drops their answers.
     */
    private final Map<Integer, Reply> pending = new ConcurrentHashMap<Integer, Reply>();
    /**
     * Tiles of the received invites; loadServices rebuilds them and inviteReply removes accepted
     * or declined ones.
     */
    private List<DeviceTile> invites = new ArrayList<DeviceTile>();
    /**
     * Synchronized because subscription answers add to it on the socket thread while reset and
     * clear empty it from the caller's thread.
     */
    private final Set<String> loadedTypes = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Empty until faults.metadata answers with items; a later answer without items keeps this
     * list.
     */
    private List<GeyserFaultMetadataItem> faultItems = new ArrayList<GeyserFaultMetadataItem>();
    /**
     * Keyed by provider id; replaced whole by each answer to providers.
     */
    private Map<String, ProviderData> providers = new HashMap<String, ProviderData>();

    /** The settings groups: one group of devices per device type, titled by the type. */
    public static class Settings {
        /**
         * Parallel to titles: groups.get(i) holds the rows for the device type titles.get(i).
         */
        public ArrayList<ArrayList<Setting>> groups = new ArrayList<ArrayList<Setting>>();
        public ArrayList<String> titles = new ArrayList<String>();

        public String getTitle(int index) {
            return titles.get(index);
        }
    }

    /** Answer to one request: data on success, error text on failure. */
    private interface Reply {
        void done(JsonElement data, String error);
    }

    /**
     * Keeps only the application context, so the client does not hold on to the screen that
     * created it.
     */
    private SnnClient(Context context, FrameworkCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        // LocalDate goes to and from JSON as its ISO text, through toString and parse; a JSON null
        // maps to null in both directions.
        this.gson = new GsonBuilder().registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
            @Override
            public void write(JsonWriter out, LocalDate value) throws IOException {
                out.value(value == null ? null : value.toString());
            }

            @Override
            public LocalDate read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return LocalDate.parse(in.nextString());
            }
        }).create();
    }

    /**
     * Each call makes a fresh client with empty state, and later getInstance calls return it.
     */
    public static SnnClient initialize(Context context, FrameworkCallback callback) {
        instance = new SnnClient(context, callback);
        return instance;
    }

    public static SnnClient getInstance() {
        return instance;
    }

    // ---- connection ----

    /** Opens the socket (blocking) and tells the callback. */
    public void connect() throws IOException, WebSocketException {
        // The "socket_url" preference comes first, then the R.string.socket_url resource if the
        // preference is unset.
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("socket_url", context.getString(R.string.socket_url));
        // The TCP connect gives up after 10000 ms.
        WebSocket ws = new WebSocketFactory().setConnectionTimeout(10000).createSocket(url);
        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                // Events from a socket that has been replaced are dropped, so only the current
                // session's answers reach pending.
                if (websocket == socket) {
                    receive(text);
                }
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                       WebSocketFrame clientCloseFrame, boolean closedByServer) {
                // The same guard keeps the late close of a replaced socket from wiping the current
                // session.
                if (websocket == socket) {
                    socket = null;
                    devicesLoaded = false;
                    // Each waiting reply gets the error "Connection closed", so no caller waits
                    // forever.
                    failPending("Connection closed");
                    // Not on the closing socket's thread: it may be interrupted, and the callback reconnects.
                    new Thread(new Runnable() {
                        public void run() {
                            callback.onDisconnected();
                        }
                    }).start();
                }
            }
        });
        // The new socket is published before the old one is closed. The old socket's
        // onDisconnected then sees websocket != socket and is ignored.
        WebSocket old = socket;
        socket = ws;
        if (old != null) {
            old.disconnect();
        }
        try {
            // Blocks until the handshake ends; on failure socket is cleared before the exception
            // goes to the caller.
            ws.connect();
        } catch (WebSocketException e) {
            socket = null;
            throw e;
        }
        Log.d("SNFramework", "connected to " + url);
        // Called on the caller's thread, after the socket is open.
        callback.onConnected();
    }

    /** Closes the socket; onDisconnected follows (at once when there is no open socket). */
    public void disconnect() {
        // Read once into a local, because the listener may set socket to null in the meantime.
        WebSocket ws = socket;
        if (ws != null && ws.isOpen()) {
            // The listener's onDisconnected then clears the session state and calls the callback.
            ws.disconnect();
        } else {
            // No listener event will follow here, so the callback is called directly on a new
            // thread; pending and devicesLoaded are left as they are in this branch.
            socket = null;
            new Thread(new Runnable() {
                public void run() {
                    callback.onDisconnected();
                }
            }).start();
        }
    }

    public boolean isConnected() {
        WebSocket ws = socket;
        return ws != null && ws.isOpen();
    }

    /** Forgets the answers of the previous session before authenticating again. */
    public void reset() {
        // Each waiting reply gets the error "Session reset", and loadedTypes is emptied, so the
        // next subscriptions have to load every type again before all.devices.loaded.
        failPending("Session reset");
        devicesLoaded = false;
        loadedTypes.clear();
    }

    /** Signs the socket in; then loads the account and the device list. */
    public void authenticate(String accessToken) {
        // A rejection answer and a closed socket both lead to onRetry. On success the order is
        // fixed: the account is stored, onReconnected runs, account.fetch.success is broadcast,
        // and then loadServices sends its request.
        try {
            send("authenticate", args("token", accessToken), new Reply() {
                public void done(JsonElement data, String error) {
                    if (error != null) {
                        callback.onRetry();
                        return;
                    }
                    account = gson.fromJson(data, AccountData.class);
                    callback.onReconnected();
                    broadcast("account.fetch.success", null);
                    loadServices();
                }
            });
        } catch (ApiException e) {
            callback.onRetry();
        }
    }

    /** Drops the account's data (on logout). */
    public void clear() {
        // Fresh collections are assigned instead of clearing the old ones, so lists handed out
        // earlier keep their contents. The final updateDeviceList leaves deviceList and settings
        // empty.
        account = null;
        devices.clear();
        tasks = new HashMap<String, Task>();
        invites = new ArrayList<DeviceTile>();
        providers = new HashMap<String, ProviderData>();
        devicesLoaded = false;
        loadedTypes.clear();
        updateDeviceList();
    }

    /** Ends the session on the server; the socket stays open until disconnect(). */
    public void logout() throws ApiException {
        // Sent with no reply, so the only failure that reaches the caller is NOT_CONNECTED.
        send("logout", args(), null);
    }

    /** The list screen stopped; the socket stays open for the screens above it. */
    public void stop() {
    }

    /** Rebuilds deviceList and settings from the devices, tasks and received invites. */
    public synchronized void updateDeviceList() {
        // Synchronized, so two rebuilds on different threads do not interleave. Everything is
        // built in locals and assigned at the end, so readers never see a half-built list. For
        // example, devices named "b" (a geyser) and "A" (a fire alarm) sort as A, b, and the
        // settings titles become [fire alarm type, geyser type], in order of first appearance.
        DeviceList list = new DeviceList();
        ArrayList<DeviceTile> deviceTiles = new ArrayList<DeviceTile>();
        ArrayList<DeviceTile> taskTiles = new ArrayList<DeviceTile>();
        Settings groups = new Settings();
        for (Device device : sortedDevices()) {
            // A fault item with a title replaces the connection text.
            String status = device.connected ? "connected" : "disconnected";
            if (device instanceof DeviceInfo && ((DeviceInfo) device).getFaultItem() != null) {
                status = ((DeviceInfo) device).getFaultItem().getTitle();
            }
            // The list row and the card are separate objects with the same content, so a change to
            // one does not reach the other.
            deviceTiles.add(new DeviceTile(DeviceTile.KIND_DEVICE, device.id, device.type, device.name, device.serial, status, false));
            list.cards.add(new DeviceTile(DeviceTile.KIND_DEVICE, device.id, device.type, device.name, device.serial, status, false));
            int group = groups.titles.indexOf(device.type);
            if (group < 0) {
                groups.titles.add(device.type);
                groups.groups.add(new ArrayList<Setting>());
                group = groups.titles.size() - 1;
            }
            Setting setting = new Setting();
            setting.title = device.name;
            setting.type = Setting.SETTINGS_GROUP;
            setting.deviceType = device.type;
            setting.deviceId = device.id;
            groups.groups.get(group).add(setting);
        }
        // Iterates in the order of the tasks map, which is the server's order after loadServices.
        for (Task task : tasks.values()) {
            taskTiles.add(new DeviceTile(DeviceTile.KIND_TASK, task.id, task.deviceType, task.getTaskType(), task.getCompanyName(), task.status, false));
        }
        // A copy of invites, so a later removal in inviteReply does not change a list that was
        // already built. Sections 0, 1 and 2 line up with DeviceList.SECTION_TITLES.
        list.sections.add(new ArrayList<DeviceTile>(invites));
        list.sections.add(deviceTiles);
        list.sections.add(taskTiles);
        deviceList = list;
        settings = groups;
    }

    // ---- subscriptions and start-up tasks ----

    public void subscribeGeysers() throws ApiException {
        // The answer goes through subscribeType, which stores the devices and may finish the
        // all-loaded check.
        subscribeType(Device.TYPE_GEYSER);
    }

    public void subscribeSecurityDevices() throws ApiException {
        subscribeType(Device.TYPE_SECURITY);
    }

    public void subscribeFireAlarms() throws ApiException {
        subscribeType(Device.TYPE_FIRE_ALARM);
    }

    public void subscribe() {
        // Sent with no reply; a NOT_CONNECTED failure is only logged and never reaches the caller.
        try {
            send("state.subscribe", args(), null);
        } catch (ApiException e) {
            Log.d("SNFramework", "subscribe: " + e.errorMessage);
        }
    }

    /** Loads the fault metadata and the providers' contact data. */
    public void getFaultMetadata(List<String> groups) throws ApiException {
        // A failed answer or one that is not an object leaves faultItems as it was.
        send("faults.metadata", args("groups", groups), new Reply() {
            public void done(JsonElement data, String error) {
                if (error == null && data.isJsonObject()) {
                    GeyserFaultMetadata metadata = gson.fromJson(data, GeyserFaultMetadata.class);
                    if (metadata.getItems() != null) {
                        faultItems = metadata.getItems();
                    }
                }
            }
        });
        // Sent right after without waiting, so the two answers come back independently and in
        // either order.
        loadProviders();
    }

    public void subscribeToUpdates() throws ApiException {
        send("updates.subscribe", args(), null);
    }

    public void registerFcmToken(String token) throws ApiException {
        send("push.register", args("token", token), null);
    }

    public void subscribeToGroups(List<String> groups, boolean enabled) {
        // A NOT_CONNECTED failure is only logged.
        try {
            send("groups.subscribe", args("groups", groups, "enabled", enabled), null);
        } catch (ApiException e) {
            Log.d("SNFramework", "subscribeToGroups: " + e.errorMessage);
        }
    }

    // ---- lookups (by id, snn, deviceId or serial) ----

    public DeviceInfo findGeyser(String id) {
        // Linear scan of devices. The first match in map order is returned, so if two devices
        // match the same key, which one comes back is not fixed.
        return find(DeviceInfo.class, id);
    }

    public Geyser findSecurityDevice(String id) {
        return find(Geyser.class, id);
    }

    public FireAlarm findFireAlarm(String id) {
        return find(FireAlarm.class, id);
    }

    /** Any kind of device; the caller's type decides which. */
    @SuppressWarnings("unchecked")
    public <T extends Device> T findDevice(String serial) {
        // The cast is unchecked: a caller that expects the wrong subclass gets a
        // ClassCastException at its own assignment.
        return (T) find(Device.class, serial);
    }

    /** Contact data by provider id, or by the id of a device of that provider. */
    public ProviderData getProviderData(String providerOrDeviceId) {
        // The key is tried as a provider id first, then as a device key whose providerId is looked
        // up. The result is null when neither matches.
        ProviderData data = providers.get(providerOrDeviceId);
        if (data == null) {
            Device device = find(Device.class, providerOrDeviceId);
            if (device != null && device.providerId != null) {
                data = providers.get(device.providerId);
            }
        }
        return data;
    }

    /**
     * Package-private access to the list, without a copy.
     */
    List<GeyserFaultMetadataItem> faultItems() {
        return faultItems;
    }

    // ---- account and verification (answers as broadcasts) ----

    public void verifyPhoneNumber(String mobileNo) throws ApiException {
        // All verify calls answer through verifyReply, as a broadcast and a FrameworkCallback call
        // together.
        send("phone.verify", args("mobileNo", mobileNo), verifyReply("verify.phone"));
    }

    public void verifyOtp(int otp) throws ApiException {
        send("otp.verify", args("otp", otp), verifyReply("verify.otp"));
    }

    public void verifyPhoneOtp(int otp) throws ApiException {
        send("phone.otp.verify", args("otp", otp), verifyReply("verify.otp"));
    }

    public void verifyEmailOtp(int otp) throws ApiException {
        send("email.otp.verify", args("otp", otp), verifyReply("verify.otp"));
    }

    public void changeEmail(String email) throws ApiException {
        send("email.change", args("email", email), verifyReply("verify.email"));
    }

    public void refreshAccount() {
        // Both an error answer and a closed socket lead to account.fetch.fail.
        try {
            send("account", args(), new Reply() {
                public void done(JsonElement data, String error) {
                    if (error != null) {
                        broadcast("account.fetch.fail", null);
                        return;
                    }
                    account = gson.fromJson(data, AccountData.class);
                    broadcast("account.fetch.success", null);
                }
            });
        } catch (ApiException e) {
            broadcast("account.fetch.fail", null);
        }
    }

    public void acceptInvite(String inviteId) throws ApiException {
        // On success the invite's tile is removed and the list rebuilt before the .success
        // broadcast.
        send("invites.accept", args("id", inviteId), inviteReply(inviteId, "accept.friend.invite"));
    }

    public void declineInvite(String inviteId) throws ApiException {
        send("invites.decline", args("id", inviteId), inviteReply(inviteId, "decline.friend.invite"));
    }

    // ---- device operations (answers through DeviceCallback) ----

    public void fetchMetadata(DeviceCallback cb, String userSnn, String type) throws ApiException {
        // The answer reaches cb as an org.json JSONObject with a null device.
        send("notifications.get", args("user", userSnn, "type", type),
                jsonReply(cb, PREFIX + "credentials.device.metadata.fetch"));
    }

    public void updateMetadata(DeviceCallback cb, String userSnn, String type, boolean email, boolean push) throws ApiException {
        send("notifications.set", args("user", userSnn, "type", type, "email", email, "push", push),
                jsonReply(cb, PREFIX + "credentials.device.metadata.update"));
    }

    /** Removes userSnn from the device's co-owners (also the signed-in user removing itself). */
    public void removeCoOwner(DeviceCallback cb, String contractSnn, String serviceSnn, String userSnn) throws ApiException {
        // Sends the same op as deleteFriend, so both report the same action.
        deleteFriend(cb, contractSnn, serviceSnn, userSnn);
    }

    public void deleteFriend(DeviceCallback cb, String contractSnn, String serviceSnn, String userSnn) throws ApiException {
        send("friends.delete", args("contract", contractSnn, "service", serviceSnn, "user", userSnn),
                actionReply(cb, null, PREFIX + "geyser.friend.delete"));
    }

    /** Invites (or re-invites) a cell number; invite rows carry it as first name. */
    public void addFriendInvite(DeviceCallback cb, String contractSnn, String serviceSnn, String invitee) throws ApiException {
        send("friends.invite.add", args("contract", contractSnn, "service", serviceSnn, "invitee", invitee),
                actionReply(cb, null, PREFIX + "geyser.friend.invite.add"));
    }

    public void deleteFriendInvite(DeviceCallback cb, String contractSnn, String serviceSnn, String invitee) throws ApiException {
        send("friends.invite.delete", args("contract", contractSnn, "service", serviceSnn, "invitee", invitee),
                actionReply(cb, null, PREFIX + "geyser.friend.invite.delete"));
    }

    /** Refreshes device.deviceStub (co-owners) and device.invites in place. */
    public void loadFriends(DeviceCallback callback, final Device device) throws ApiException {
        // device.contract and device.deviceStub must be non-null, since their snns are read before
        // sending. The device is changed on the socket thread, and only the callback is moved to
        // the main thread.
        final DeviceCallback cb = onMain(callback);
        final String action = PREFIX + "geyser.friend.list.invites";
        send("friends.list", args("contract", device.contract.getSnn(), "service", device.deviceStub.getSnn()), new Reply() {
            public void done(JsonElement data, String error) {
                if (error != null) {
                    cb.onSharingFailed(new DeviceError(error), action);
                    return;
                }
                JsonObject o = data.getAsJsonObject();
                // deviceStub is replaced only when the answer carries an object for it, while
                // invites are always replaced, even with whatever readInvites makes of a missing
                // key.
                if (o.has("deviceStub") && o.get("deviceStub").isJsonObject()) {
                    device.deviceStub.decodeGraphQL(Device.serviceFragment(o.getAsJsonObject("deviceStub")));
                }
                device.invites = Device.readInvites(o.get("invites"), gson);
                cb.onSharingEvent(device, action);
            }
        });
    }

    public void saveGeyserUsers(DeviceCallback cb, String contractSnn, String serviceSnn, int count) throws ApiException {
        send("device.users", args("contract", contractSnn, "service", serviceSnn, "count", count),
                actionReply(cb, null, PREFIX + "geyser.users.update"));
    }

    public void setDeviceName(DeviceCallback cb, String contractSnn, String serviceSnn, String name) throws ApiException {
        send("device.rename", args("contract", contractSnn, "service", serviceSnn, "name", name),
                actionReply(cb, null, PREFIX + "device.name.update"));
    }

    public void requestEvents(DeviceCallback cb, String snn, int limit, boolean ascending, Double start, Double end) {
        // A null start or end is sent as JSON null.
        listRequest(cb, "events", args("snn", snn, "limit", limit, "ascending", ascending, "start", start, "end", end),
                new TypeToken<ArrayList<DeviceEventItem>>() {}, PREFIX + "device.events.success");
    }

    public void requestCommands(DeviceCallback cb, String snn, int limit, Double start) {
        listRequest(cb, "commands", args("snn", snn, "limit", limit, "start", start),
                new TypeToken<ArrayList<DeviceCommandItem>>() {}, PREFIX + "device.commands.success");
    }

    /** A geyser command (schedule, switch-off) for one device. */
    void deviceCommand(String op, DeviceInfo geyser, String key, Object value, DeviceCallback cb) {
        // The op name also forms the action, for example op "x" gives PREFIX + "x". A closed
        // socket is reported through the callback on the main thread and is not thrown.
        String action = PREFIX + op;
        try {
            send(op, args("serial", geyser.serial, key, value), actionReply(cb, geyser, action));
        } catch (ApiException e) {
            onMain(cb).onSharingFailed(new DeviceError(e.errorMessage), action);
        }
    }

    // ---- loading ----

    private void loadServices() {
        try {
            // The answer must carry "devices", "tasks" and "invites" arrays. The device entries
            // are stored first, so that retainAll can then drop any held device the server no
            // longer lists.
            send("services", args(), new Reply() {
                public void done(JsonElement data, String error) {
                    if (error != null) {
                        broadcast("services.get.fail", null);
                        return;
                    }
                    JsonObject o = data.getAsJsonObject();
                    Set<String> seen = new HashSet<String>();
                    for (JsonElement e : o.getAsJsonArray("devices")) {
                        seen.add(store(e.getAsJsonObject()).id);
                    }
                    devices.keySet().retainAll(seen);
                    Map<String, Task> taskMap = new LinkedHashMap<String, Task>();
                    // When two tasks share an id, the later one wins.
                    for (Task task : gson.fromJson(o.get("tasks"), Task[].class)) {
                        taskMap.put(task.id, task);
                    }
                    tasks = taskMap;
                    List<DeviceTile> received = new ArrayList<DeviceTile>();
                    for (JsonElement e : o.getAsJsonArray("invites")) {
                        received.add(inviteTile(e.getAsJsonObject()));
                    }
                    invites = received;
                    updateDeviceList();
                    broadcast("services.get.success", null);
                    // With no devices, no subscription answer would ever end loading, so loading
                    // is marked finished here.
                    if (devices.isEmpty()) {
                        devicesLoaded = true;
                        broadcast("all.devices.loaded", null);
                    }
                }
            });
        } catch (ApiException e) {
            broadcast("services.get.fail", null);
        }
    }

    private void loadProviders() throws ApiException {
        send("providers", args(), new Reply() {
            public void done(JsonElement data, String error) {
                if (error == null) {
                    // The whole map is replaced on success; on error the previous providers stay.
                    providers = gson.fromJson(data, new TypeToken<HashMap<String, ProviderData>>() {}.getType());
                }
            }
        });
    }

    private void subscribeType(final String type) throws ApiException {
        // Error answers are ignored without any broadcast.
        send("devices.subscribe", args("type", type), new Reply() {
            public void done(JsonElement data, String error) {
                if (error != null) {
                    return;
                }
                List<Device> loaded = new ArrayList<Device>();
                for (JsonElement e : data.getAsJsonArray()) {
                    loaded.add(store(e.getAsJsonObject()));
                }
                updateDeviceList();
                broadcast(collectionAction(type), null);
                for (Device device : loaded) {
                    broadcast(tag(type) + ".loaded", device.deviceId);
                }
                // For example, with a geyser and a fire alarm held, the geyser answer gives
                // loadedTypes {geyser} against types {geyser, fire alarm}, so nothing is sent yet;
                // the fire alarm answer then completes the set and all.devices.loaded is
                // broadcast.
                loadedTypes.add(type);
                Set<String> types = new HashSet<String>();
                for (DeviceItem item : devices.values()) {
                    types.add(item.getType());
                }
                if (loadedTypes.containsAll(types)) {
                    devicesLoaded = true;
                    broadcast("all.devices.loaded", null);
                }
            }
        });
    }

    /** Adds the device or updates the object already held, so references stay current. */
    private Device store(JsonObject json) {
        // An object already held is updated in place, so screens holding it see the new state;
        // "type" is read only to create a new one. The put also covers the new case.
        String id = Device.text(json, "id");
        DeviceItem held = devices.get(id);
        Device device = held instanceof Device ? (Device) held : Device.create(Device.text(json, "type"));
        device.read(json, gson);
        devices.put(id, device);
        return device;
    }

    private DeviceTile inviteTile(JsonObject invite) {
        // A missing or non-object "from" is treated as an empty object. The sender is first and
        // last name joined by a space, then trimmed.
        JsonObject from = invite.has("from") && invite.get("from").isJsonObject() ? invite.getAsJsonObject("from") : new JsonObject();
        String sender = (Device.text(from, "firstName") + " " + Device.text(from, "lastName")).replace("null", "").trim();
        return new DeviceTile(DeviceTile.KIND_INVITE, Device.text(invite, "id"), Device.text(invite, "deviceType"),
                Device.text(invite, "deviceName"), sender, null, true);
    }

    private <T extends Device> T find(Class<T> kind, String key) {
        // The isInstance check comes before the cast, so find(Device.class, …) searches every
        // entry.
        for (DeviceItem item : devices.values()) {
            if (kind.isInstance(item) && ((Device) item).matches(key)) {
                return kind.cast(item);
            }
        }
        return null;
    }

    private List<Device> sortedDevices() {
        // Sorted by name, ignoring case; String.valueOf makes a null name sort as the text "null".
        List<Device> list = new ArrayList<Device>();
        for (DeviceItem item : devices.values()) {
            list.add((Device) item);
        }
        Collections.sort(list, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
        return list;
    }

    // ---- socket messages ----

    private void receive(String text) {
        // Any message without "push" must carry a numeric "id" and a boolean "ok". An id with no
        // waiting reply is dropped.
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        if (message.has("push")) {
            onPush(message.get("push").getAsString(), message.get("data"));
            return;
        }
        Reply reply = pending.remove(message.get("id").getAsInt());
        if (reply == null) {
            return;
        }
        if (message.get("ok").getAsBoolean()) {
            reply.done(message.has("data") ? message.get("data") : null, null);
        } else {
            // The error text is read from the answer's "message".
            reply.done(null, Device.text(message, "message"));
        }
    }

    private void onPush(String event, JsonElement data) {
        JsonObject o = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        // account.updated also ends with ".updated", so it is excluded here to reach its own
        // branch. For example, "geyser.updated" stores the device and rebroadcasts the same name
        // with its deviceId.
        if (event.endsWith(".updated") && !event.equals("account.updated")) {
            Device device = store(o);
            updateDeviceList();
            broadcast(event, device.deviceId);
        } else if (event.endsWith(".created")) {
            Device device = store(o);
            updateDeviceList();
            // Every created push is broadcast as geyser.created, whatever the device type.
            broadcast("geyser.created", device.deviceId);
        } else if (event.endsWith(".deleted")) {
            // The device is removed by its "id", but the broadcast carries the payload's
            // "deviceId".
            devices.remove(Device.text(o, "id"));
            updateDeviceList();
            broadcast(event, Device.text(o, "deviceId"));
        } else if (event.equals("account.updated")) {
            account = gson.fromJson(o, AccountData.class);
            broadcast("account.fetch.success", null);
        } else if (event.equals("message")) {
            callback.onMessage(Device.text(o, "text"));
        }
    }

    /** Sends one request; reply (may be null) gets its answer. */
    private void send(String op, JsonObject args, Reply reply) throws ApiException {
        WebSocket ws = socket;
        // Throws before anything is registered, so the reply never runs for a request that was not
        // sent.
        if (ws == null || !ws.isOpen()) {
            throw new ApiException(ApiException.Reason.NOT_CONNECTED, "Not connected");
        }
        // The reply is registered before sendText, so an answer that arrives at once still finds
        // it.
        int id = nextId.incrementAndGet();
        if (reply != null) {
            pending.put(id, reply);
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("op", op);
        request.add("args", args);
        ws.sendText(request.toString());
    }

    private void failPending(String error) {
        // The replies are copied and pending cleared before any reply runs, so a reply that sends
        // a new request does not have it failed as well.
        List<Reply> replies = new ArrayList<Reply>(pending.values());
        pending.clear();
        for (Reply reply : replies) {
            reply.done(null, error);
        }
    }

    /** {"k1": v1, "k2": v2, ...} from alternating keys and values. */
    private JsonObject args(Object... keysAndValues) {
        // Keys must be Strings and come in pairs; for example, args("a", 1, "b", null) gives
        // {"a":1,"b":null}.
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /**
     * On success cb gets the given device, which may be null, with the action as the result.
     */
    private Reply actionReply(DeviceCallback callback, final Device device, final String action) {
        final DeviceCallback cb = onMain(callback);
        return new Reply() {
            public void done(JsonElement data, String error) {
                if (error != null) {
                    cb.onSharingFailed(new DeviceError(error), action);
                } else {
                    cb.onSharingEvent(device, action);
                }
            }
        };
    }

    /**
     * The data is converted into an org.json JSONObject; data that is not an object fails the
     * JSONObject constructor and is reported as onSharingFailed.
     */
    private Reply jsonReply(DeviceCallback callback, final String action) {
        final DeviceCallback cb = onMain(callback);
        return new Reply() {
            public void done(JsonElement data, String error) {
                if (error != null) {
                    cb.onSharingFailed(new DeviceError(error), action);
                    return;
                }
                try {
                    cb.onSharingUpdate(null, new JSONObject(data.toString()), action);
                } catch (JSONException e) {
                    cb.onSharingFailed(new DeviceError(e.getMessage()), action);
                }
            }
        };
    }

    /**
     * The device is looked up from the "snn" argument before sending and may be null in the
     * update. A closed socket is reported through the callback instead of being thrown.
     */
    private <T> void listRequest(DeviceCallback callback, String op, JsonObject args, final TypeToken<T> type, final String action) {
        final DeviceCallback cb = onMain(callback);
        final Device device = find(Device.class, Device.text(args, "snn"));
        try {
            send(op, args, new Reply() {
                public void done(JsonElement data, String error) {
                    if (error != null) {
                        cb.onSharingFailed(new DeviceError(error), action);
                    } else {
                        cb.onSharingUpdate(device, gson.fromJson(data, type.getType()), action);
                    }
                }
            });
        } catch (ApiException e) {
            cb.onSharingFailed(new DeviceError(e.errorMessage), action);
        }
    }

    /** cb, with each call handed to the main thread, where screens may show the answer. */
    private static DeviceCallback onMain(final DeviceCallback cb) {
        // Every call is posted, even one made on the main thread already, so cb always runs later
        // and in posting order.
        final Handler main = new Handler(Looper.getMainLooper());
        return new DeviceCallback() {
            public void onSharingEvent(final Device device, final Object result) {
                main.post(() -> cb.onSharingEvent(device, result));
            }

            public void onSharingUpdate(final Device device, final Object result, final String action) {
                main.post(() -> cb.onSharingUpdate(device, result, action));
            }

            public void onSharingFailed(final DeviceError error, final String action) {
                main.post(() -> cb.onSharingFailed(error, action));
            }
        };
    }

    /**
     * On failure the broadcast carries failure.message, and broadcastVerifyFailure gets the same
     * text. On success the broadcast carries the answer's "message" or "", while onVerifyRequest
     * gets that message, which may be null.
     */
    private Reply verifyReply(final String name) {
        final String action = PREFIX + name;
        return new Reply() {
            public void done(JsonElement data, String error) {
                Intent intent = new Intent(action);
                if (error != null) {
                    String failure = new DeviceError(error).getMessage();
                    intent.putExtra(PREFIX + "failure.message", failure);
                    context.sendBroadcast(intent);
                    callback.broadcastVerifyFailure(failure, action);
                    return;
                }
                String message = data != null && data.isJsonObject() ? Device.text(data.getAsJsonObject(), "message") : null;
                intent.putExtra(PREFIX + "success.message", message == null ? "" : message);
                context.sendBroadcast(intent);
                callback.onVerifyRequest(action, message);
            }
        };
    }

    private Reply inviteReply(final String inviteId, final String name) {
        return new Reply() {
            public void done(JsonElement data, String error) {
                if (error == null) {
                    // Iterates over a copy, so removing from invites does not disturb the loop;
                    // every tile with the id is removed.
                    for (DeviceTile tile : new ArrayList<DeviceTile>(invites)) {
                        if (tile.id.equals(inviteId)) {
                            invites.remove(tile);
                        }
                    }
                    updateDeviceList();
                }
                // For example, name "accept.friend.invite" gives PREFIX +
                // "accept.friend.invite.success" or ".fail".
                broadcast(name + (error == null ? ".success" : ".fail"), null);
            }
        };
    }

    private void broadcast(String name, String deviceId) {
        // A global broadcast under PREFIX + name; the device extra is added only when an id is
        // given.
        Intent intent = new Intent(PREFIX + name);
        if (deviceId != null) {
            intent.putExtra(EXTRA_DEVICE, deviceId);
        }
        context.sendBroadcast(intent);
    }

    /** Broadcast name part of a device type: geyser, security, fire.alarm. */
    private static String tag(String type) {
        // Any type other than security or fire alarm, including null, maps to "geyser"; for
        // example, TYPE_FIRE_ALARM gives the broadcast "fire.alarm.loaded".
        if (Device.TYPE_SECURITY.equalsIgnoreCase(type)) {
            return "security";
        } else if (Device.TYPE_FIRE_ALARM.equalsIgnoreCase(type)) {
            return "fire.alarm";
        }
        return "geyser";
    }

    private static String collectionAction(String type) {
        // Uses the same type matching as tag, so unknown types also fall back to the geyser
        // collection.
        if (Device.TYPE_SECURITY.equalsIgnoreCase(type)) {
            return "collection.security.devices.loaded";
        } else if (Device.TYPE_FIRE_ALARM.equalsIgnoreCase(type)) {
            return "collection.fire.alarm.loaded";
        }
        return "collection.geysers.loaded";
    }
}
