/*
 * Maps one device object of the socket's JSON into a typed Device. create picks the subclass from
 * the type string, and read copies the flat fields. read then rebuilds the owner contract and the
 * service stub through the GraphQL fragment classes and parses the invites with Gson. Last, it
 * keeps the state object and hands it to readState, which each subclass overrides with its own
 * model. The static helpers share one rule: a missing key or a JSON null gives null, not an error.
 */
package com.quameto.snframework;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quameto.snframework.Models.AccountStub;
import com.quameto.snframework.Models.ContractServiceStub;
import com.quameto.snframework.Models.ContractStub;
import com.quameto.snframework.fragment.AccountStubFragment;
import com.quameto.snframework.fragment.AccountStubRef;
import com.quameto.snframework.fragment.ContractServiceFragment;
import com.quameto.snframework.fragment.ContractStubFragment;
import com.quameto.snframework.fragment.GeolocationFragment;
import com.quameto.snframework.fragment.LocationRef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Common base of the three device kinds (DeviceInfo = geyser, Geyser = security device,
 * FireAlarm = fire alarm) and home of the device type constants. Read from the socket's device
 * JSON (as the stand-in server's CloudState.view writes it); the two contracts go through the
 * GraphQL fragments.
 */
public class Device extends DeviceItem {

    public static final String TYPE_GEYSER = "geyser";
    public static final String TYPE_SECURITY = "secdev";
    public static final String TYPE_FIRE_ALARM = "firealarm";

    public String id;
    public String snn;
    public String deviceId;
    public String serial;
    public String serialNumber;
    public String name;
    public String providerId;
    /**
     * Kept as BigDecimal, so a large epoch value keeps all its digits.
     */
    public BigDecimal lastUpdated;
    public boolean connected;
    /** The owner contract. */
    public ContractStub contract;
    /** The contract service (share) the account sees the device through. */
    public ContractServiceStub deviceStub;
    /** Pending invites, last name SnnClient.PENDING_INVITE. */
    public List<AccountStub> invites;

    /** The device's state as received, for fault lookups by field name. */
    JsonObject stateJson;

    public String getName() {
        return name;
    }

    /** True when key is this device's id, snn, deviceId or serial. */
    boolean matches(String key) {
        // Case-insensitive; a null field never matches, since equalsIgnoreCase returns false for
        // null, and a null key matches nothing.
        return key != null && (key.equalsIgnoreCase(id) || key.equalsIgnoreCase(snn)
                || key.equalsIgnoreCase(deviceId) || key.equalsIgnoreCase(serial));
    }

    /**
     * Matching ignores case; an unknown or null type gives a plain Device, whose readState does
     * nothing, so its state is only kept as stateJson.
     */
    static Device create(String type) {
        if (TYPE_GEYSER.equalsIgnoreCase(type)) {
            return new DeviceInfo();
        } else if (TYPE_SECURITY.equalsIgnoreCase(type)) {
            return new Geyser();
        } else if (TYPE_FIRE_ALARM.equalsIgnoreCase(type)) {
            return new FireAlarm();
        }
        return new Device();
    }

    /** Copies the device JSON into this object, so screens holding it see the new values. */
    void read(JsonObject o, Gson gson) {
        // Flat fields are always overwritten, so a key absent from this update clears the old
        // value to null.
        id = text(o, "id");
        snn = text(o, "snn");
        deviceId = text(o, "deviceId");
        serial = text(o, "serial");
        serialNumber = text(o, "serialNumber");
        type = text(o, "type");
        name = text(o, "name");
        providerId = text(o, "providerId");
        lastUpdated = o.has("lastUpdated") && !o.get("lastUpdated").isJsonNull() ? o.get("lastUpdated").getAsBigDecimal() : null;
        // Missing or null reads as false, so an absent connected flag shows the device as
        // disconnected.
        connected = o.has("connected") && !o.get("connected").isJsonNull() && o.get("connected").getAsBoolean();
        // Contract, service stub, invites and state are replaced only when their key is present,
        // so an update without them keeps the earlier values.
        if (o.has("contract") && o.get("contract").isJsonObject()) {
            // A fresh ContractStub is made each time, so callers holding the old contract object
            // do not see the new values.
            contract = new ContractStub();
            contract.decodeGraphQL(contractFragment(o.getAsJsonObject("contract")));
        }
        if (o.has("deviceStub") && o.get("deviceStub").isJsonObject()) {
            deviceStub = new ContractServiceStub();
            deviceStub.decodeGraphQL(serviceFragment(o.getAsJsonObject("deviceStub")));
        }
        if (o.has("invites")) {
            invites = readInvites(o.get("invites"), gson);
        }
        // A state that is not an object, for example null, leaves both stateJson and the parsed
        // model as they were.
        if (o.has("state") && o.get("state").isJsonObject()) {
            stateJson = o.getAsJsonObject("state");
            readState(stateJson, gson);
        }
    }

    /** Reads the type's state model; the subclasses know it. */
    void readState(JsonObject state, Gson gson) {
    }

    static List<AccountStub> readInvites(JsonElement list, Gson gson) {
        // A JSON null gives null, not an empty list.
        if (list == null || list.isJsonNull()) {
            return null;
        }
        return gson.fromJson(list, new TypeToken<ArrayList<AccountStub>>() {}.getType());
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // getAsString also turns a number or boolean into its text; for example, 12 becomes "12".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Boxed Double, so a missing coordinate stays null instead of 0.
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    private static AccountStubRef accountRef(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Anything but a JSON object, including null or a plain string, gives null.
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        return new AccountStubRef(new AccountStubRef.Fragments(accountFragment(e.getAsJsonObject())));
    }

    private static AccountStubFragment accountFragment(JsonObject a) {
        return new AccountStubFragment(text(a, "snn"), text(a, "firstName"), text(a, "lastName"));
    }

    private static LocationRef locationRef(JsonObject o) {
        JsonElement e = o.get("location");
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        JsonObject l = e.getAsJsonObject();
        return new LocationRef(new LocationRef.Fragments(
                new GeolocationFragment(text(l, "address"), number(l, "latitude"), number(l, "longitude"))));
    }

    /**
     * Builds the fragment from fields of the same names; absent ones are passed as null, and
     * location and customerStub become nested references only when they are objects.
     */
    static ContractStubFragment contractFragment(JsonObject c) {
        return new ContractStubFragment(text(c, "snn"), text(c, "ref"), text(c, "name"), text(c, "type"),
                text(c, "provider"), locationRef(c), text(c, "policyNumber"), text(c, "riskCode"),
                text(c, "partyCode"), text(c, "customer"), accountRef(c, "customerStub"),
                text(c, "phoneNumber"), text(c, "emailAddress"));
    }

    static ContractServiceFragment serviceFragment(JsonObject s) {
        // friends stays null when the key is absent or not an array, but becomes an empty list for
        // an empty array, so callers can tell the two apart.
        List<String> friends = null;
        if (s.has("friends") && s.get("friends").isJsonArray()) {
            friends = new ArrayList<String>();
            for (JsonElement f : s.getAsJsonArray("friends")) {
                friends.add(f.getAsString());
            }
        }
        List<ContractServiceFragment.FriendsStub> friendsStubs = null;
        if (s.has("friendsStubs") && s.get("friendsStubs").isJsonArray()) {
            friendsStubs = new ArrayList<ContractServiceFragment.FriendsStub>();
            JsonArray stubs = s.getAsJsonArray("friendsStubs");
            for (JsonElement f : stubs) {
                // Each element must be a JSON object; Gson's getAsJsonObject throws on anything
                // else.
                friendsStubs.add(new ContractServiceFragment.FriendsStub(new AccountStubRef.Fragments(accountFragment(f.getAsJsonObject()))));
            }
        }
        return new ContractServiceFragment(text(s, "snn"), text(s, "ref"), text(s, "name"), text(s, "type"),
                locationRef(s), friends, friendsStubs, text(s, "customer"), accountRef(s, "customerStub"));
    }
}
