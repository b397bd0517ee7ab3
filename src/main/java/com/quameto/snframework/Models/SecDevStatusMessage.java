/*
 * Holds one status report from a security device as a plain data object that Gson maps to and from
 * JSON, one field per JSON key named by the SERIALIZED_NAME_ constants. Callers fill it in one of
 * two ways: through the fluent methods, which assign a field and return this so calls can chain,
 * or through the plain setters; the add*Item methods create a list on first use and then append to
 * it. equals, hashCode and toString each walk the same fields, so a new field must be added to all
 * three to keep them consistent. Four nested enums hold partition and connection states. Each enum
 * is bound by @JsonAdapter to its own TypeAdapter, which writes the constant's string and maps
 * incoming strings back through fromValue.
 */
package com.quameto.snframework.Models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Status information for the security device.
 */
public class SecDevStatusMessage {

    /**
     * Each field here is a reference type, boxed Boolean or BigDecimal rather than a primitive. A
     * fresh instance therefore holds null wherever no initializer is given, and a getter hands
     * that null straight back. Callers must check before unboxing, or an expression like if
     * (msg.getFlagWifiOn()) throws NullPointerException.
     */
    @SerializedName(SERIALIZED_NAME_CONNECTED_GSM)
    private String connectedGsm;

    @SerializedName(SERIALIZED_NAME_CONNECTED_WIFI)
    private String connectedWifi;

    @SerializedName(SERIALIZED_NAME_CONNECTED)
    private String connected;

    @SerializedName(SERIALIZED_NAME_SIM_IMSI)
    private String simImsi;

    @SerializedName(SERIALIZED_NAME_MODEM_IMEI)
    private String modemImei;

    @SerializedName(SERIALIZED_NAME_IP_ADDRESS)
    private String ipAddress;

    @SerializedName(SERIALIZED_NAME_FIRMWARE_VERSION)
    private String firmwareVersion;

    /**
     * Numeric fields use BigDecimal, so Gson keeps the exact digits of the JSON number instead of
     * rounding through double. BigDecimal.equals also compares scale, which affects equals below:
     * a startTime of 5 and one of 5.0 make two messages unequal.
     */
    @SerializedName(SERIALIZED_NAME_START_TIME)
    private BigDecimal startTime;

    @SerializedName(SERIALIZED_NAME_SIGNAL_RSSI)
    private BigDecimal signalRssi;

    @SerializedName(SERIALIZED_NAME_SIGNAL_BER)
    private BigDecimal signalBer;

    @SerializedName(SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_CLEAR_ZONES)
    private Boolean flagProtocolSupportsClearZones;

    @SerializedName(SERIALIZED_NAME_COMM_SETTINGS)
    private String commSettings;

    @SerializedName(SERIALIZED_NAME_FLAG_WIFI_ON)
    private Boolean flagWifiOn;

    @SerializedName(SERIALIZED_NAME_FLAG_ENABLE_VIOLATION_SEND_WHEN_NOT_ARMED)
    private Boolean flagEnableViolationSendWhenNotArmed;

    @SerializedName(SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_SLEEP_ARM)
    private Boolean flagProtocolSupportsSleepArm;

    @SerializedName(SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_PANIC)
    private Boolean flagProtocolSupportsPanic;

    @SerializedName(SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_DISARM_WITHOUT_PASSWORD)
    private Boolean flagProtocolSupportsDisarmWithoutPassword;

    @SerializedName(SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_ARM_STAY_WHILE_NOT_READY)
    private Boolean flagProtocolSupportsArmStayWhileNotReady;

    /**
     * This is the only scalar field with an initializer. Gson builds instances through the
     * no-argument constructor and assigns only the keys present in the JSON, so a message without
     * this key reads back as false rather than null.
     */
    @SerializedName(SERIALIZED_NAME_FAULT_SOFTWARE_PASSWORD_REQUIRED)
    private Boolean faultSoftwarePasswordRequired = false;

    /**
     * The lists start as null, not empty, so "no key in the JSON" and "an empty array" stay
     * distinguishable. A null list and an empty list also make two messages unequal in equals.
     */
    @SerializedName(SERIALIZED_NAME_VIOLATED_ZONES)
    private List<BigDecimal> violatedZones = null;

    @SerializedName(SERIALIZED_NAME_LATCHED_ZONES)
    private List<BigDecimal> latchedZones = null;

    @SerializedName(SERIALIZED_NAME_BYPASSED_ZONES)
    private List<BigDecimal> bypassedZones = null;

    /**
     * Each element is decoded by the PartitionArmedStatesEnum adapter. A single string that
     * fromValue does not know throws IllegalArgumentException from inside the parse, so the whole
     * message fails to decode, not just that element.
     */
    @SerializedName(SERIALIZED_NAME_PARTITION_ARMED_STATES)
    private List<PartitionArmedStatesEnum> partitionArmedStates = null;

    @SerializedName(SERIALIZED_NAME_PARTITION_STATES)
    private List<PartitionStatesEnum> partitionStates = null;

    /**
     * Decoded by WifiStatusEnum.Adapter rather than Gson's default enum handling, so the JSON
     * string must match a constant's value exactly, including case.
     */
    @SerializedName(SERIALIZED_NAME_WIFI_STATUS)
    private WifiStatusEnum wifiStatus;

    @SerializedName(SERIALIZED_NAME_GSM_STATUS)
    private GsmStatusEnum gsmStatus;

    @SerializedName(SERIALIZED_NAME_FAULT_MAINS_FAILURE)
    private Boolean faultMainsFailure;

    @SerializedName(SERIALIZED_NAME_FAULT_WIRING_ERROR)
    private Boolean faultWiringError;

    @SerializedName(SERIALIZED_NAME_FAULT_INSTALLATION_ERROR)
    private Boolean faultInstallationError;

    @SerializedName(SERIALIZED_NAME_FAULT_OUT_OF_SYNC)
    private Boolean faultOutOfSync;

    @SerializedName(SERIALIZED_NAME_FAULT_BATTERY_FAILURE)
    private Boolean faultBatteryFailure;

    @SerializedName(SERIALIZED_NAME_FAULT_COMMAND_COUNTER_OUT_OF_SYNC)
    private Boolean faultCommandCounterOutOfSync;

    @SerializedName(SERIALIZED_NAME_WIFI_RSSI)
    private BigDecimal wifiRssi;

    @SerializedName(SERIALIZED_NAME_LAST_ERROR_REASON)
    private BigDecimal lastErrorReason;

    @SerializedName(SERIALIZED_NAME_UPDATE_HEARTBEAT_FREQUENCY)
    private BigDecimal updateHeartbeatFrequency;

    /**
     * These constants are the JSON keys the fields above are bound to. Renaming a Java field
     * leaves the wire format unchanged, but editing a constant changes the key that both reading
     * and writing use. Each constant's text currently equals its field's name, which is also the
     * label toString prints.
     */
    public static final String SERIALIZED_NAME_CONNECTED_GSM = "connectedGsm";
    public static final String SERIALIZED_NAME_CONNECTED_WIFI = "connectedWifi";
    public static final String SERIALIZED_NAME_CONNECTED = "connected";
    public static final String SERIALIZED_NAME_SIM_IMSI = "simImsi";
    public static final String SERIALIZED_NAME_MODEM_IMEI = "modemImei";
    public static final String SERIALIZED_NAME_IP_ADDRESS = "ipAddress";
    public static final String SERIALIZED_NAME_FIRMWARE_VERSION = "firmwareVersion";
    public static final String SERIALIZED_NAME_START_TIME = "startTime";
    public static final String SERIALIZED_NAME_SIGNAL_RSSI = "signalRssi";
    public static final String SERIALIZED_NAME_SIGNAL_BER = "signalBer";
    public static final String SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_CLEAR_ZONES = "flagProtocolSupportsClearZones";
    public static final String SERIALIZED_NAME_COMM_SETTINGS = "commSettings";
    public static final String SERIALIZED_NAME_FLAG_WIFI_ON = "flagWifiOn";
    public static final String SERIALIZED_NAME_FLAG_ENABLE_VIOLATION_SEND_WHEN_NOT_ARMED = "flagEnableViolationSendWhenNotArmed";
    public static final String SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_SLEEP_ARM = "flagProtocolSupportsSleepArm";
    public static final String SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_PANIC = "flagProtocolSupportsPanic";
    public static final String SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_DISARM_WITHOUT_PASSWORD = "flagProtocolSupportsDisarmWithoutPassword";
    public static final String SERIALIZED_NAME_FLAG_PROTOCOL_SUPPORTS_ARM_STAY_WHILE_NOT_READY = "flagProtocolSupportsArmStayWhileNotReady";
    public static final String SERIALIZED_NAME_FAULT_SOFTWARE_PASSWORD_REQUIRED = "faultSoftwarePasswordRequired";
    public static final String SERIALIZED_NAME_VIOLATED_ZONES = "violatedZones";
    public static final String SERIALIZED_NAME_LATCHED_ZONES = "latchedZones";
    public static final String SERIALIZED_NAME_BYPASSED_ZONES = "bypassedZones";
    public static final String SERIALIZED_NAME_PARTITION_ARMED_STATES = "partitionArmedStates";
    public static final String SERIALIZED_NAME_PARTITION_STATES = "partitionStates";
    public static final String SERIALIZED_NAME_WIFI_STATUS = "wifiStatus";
    public static final String SERIALIZED_NAME_GSM_STATUS = "gsmStatus";
    public static final String SERIALIZED_NAME_FAULT_MAINS_FAILURE = "faultMainsFailure";
    public static final String SERIALIZED_NAME_FAULT_WIRING_ERROR = "faultWiringError";
    public static final String SERIALIZED_NAME_FAULT_INSTALLATION_ERROR = "faultInstallationError";
    public static final String SERIALIZED_NAME_FAULT_OUT_OF_SYNC = "faultOutOfSync";
    public static final String SERIALIZED_NAME_FAULT_BATTERY_FAILURE = "faultBatteryFailure";
    public static final String SERIALIZED_NAME_FAULT_COMMAND_COUNTER_OUT_OF_SYNC = "faultCommandCounterOutOfSync";
    public static final String SERIALIZED_NAME_WIFI_RSSI = "wifiRssi";
    public static final String SERIALIZED_NAME_LAST_ERROR_REASON = "lastErrorReason";
    public static final String SERIALIZED_NAME_UPDATE_HEARTBEAT_FREQUENCY = "updateHeartbeatFrequency";


    /**
     * Gson uses this no-argument constructor to create instances when parsing. The field
     * initializers, false for faultSoftwarePasswordRequired and null for the lists, are therefore
     * in place before any JSON value is assigned.
     */
    public SecDevStatusMessage() {
    }

    /**
     * Fluent form of setConnectedGsm: the assignment is the same, but returning this lets calls
     * chain, as in new SecDevStatusMessage().connectedGsm(a).connected(b). Every fluent method in
     * the class follows this pattern of assigning one field and returning the same instance, not a
     * copy.
     */
    public SecDevStatusMessage connectedGsm(String connectedGsm) {

        this.connectedGsm = connectedGsm;
        return this;
    }

    public String getConnectedGsm() {
        return connectedGsm;
    }


    public void setConnectedGsm(String connectedGsm) {
        this.connectedGsm = connectedGsm;
    }


    public SecDevStatusMessage connectedWifi(String connectedWifi) {

        this.connectedWifi = connectedWifi;
        return this;
    }

    public String getConnectedWifi() {
        return connectedWifi;
    }


    public void setConnectedWifi(String connectedWifi) {
        this.connectedWifi = connectedWifi;
    }


    public SecDevStatusMessage connected(String connected) {

        this.connected = connected;
        return this;
    }

    public String getConnected() {
        return connected;
    }


    public void setConnected(String connected) {
        this.connected = connected;
    }


    public SecDevStatusMessage simImsi(String simImsi) {

        this.simImsi = simImsi;
        return this;
    }

    /**
     * SIM IMSI of the device.
     *
     * @return simImsi
     **/
    public String getSimImsi() {
        return simImsi;
    }


    public void setSimImsi(String simImsi) {
        this.simImsi = simImsi;
    }


    public SecDevStatusMessage modemImei(String modemImei) {

        this.modemImei = modemImei;
        return this;
    }

    /**
     * IMEI of the modem.
     *
     * @return modemImei
     **/
    public String getModemImei() {
        return modemImei;
    }


    public void setModemImei(String modemImei) {
        this.modemImei = modemImei;
    }


    public SecDevStatusMessage ipAddress(String ipAddress) {

        this.ipAddress = ipAddress;
        return this;
    }

    /**
     * Current IP address of the device.
     *
     * @return ipAddress
     **/
    public String getIpAddress() {
        return ipAddress;
    }


    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    public SecDevStatusMessage firmwareVersion(String firmwareVersion) {

        this.firmwareVersion = firmwareVersion;
        return this;
    }

    /**
     * Current firmwareVersion of the device.
     *
     * @return firmwareVersion
     **/
    public String getFirmwareVersion() {
        return firmwareVersion;
    }


    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }


    /**
     * No check is made on the value, so null, negative or fractional numbers are stored exactly as
     * given.
     */
    public SecDevStatusMessage startTime(BigDecimal startTime) {

        this.startTime = startTime;
        return this;
    }

    public BigDecimal getStartTime() {
        return startTime;
    }


    public void setStartTime(BigDecimal startTime) {
        this.startTime = startTime;
    }


    public SecDevStatusMessage signalRssi(BigDecimal signalRssi) {

        this.signalRssi = signalRssi;
        return this;
    }

    /**
     * Signal Received Signal Strength Indicator (RSSI) for the GSM modem.
     *
     * @return signalRssi
     **/
    public BigDecimal getSignalRssi() {
        return signalRssi;
    }


    public void setSignalRssi(BigDecimal signalRssi) {
        this.signalRssi = signalRssi;
    }


    public SecDevStatusMessage signalBer(BigDecimal signalBer) {

        this.signalBer = signalBer;
        return this;
    }

    /**
     * Signal Bit Error Rate (BER) for the GSM modem.
     *
     * @return signalBer
     **/
    public BigDecimal getSignalBer() {
        return signalBer;
    }


    public void setSignalBer(BigDecimal signalBer) {
        this.signalBer = signalBer;
    }


    public SecDevStatusMessage flagProtocolSupportsClearZones(Boolean flagProtocolSupportsClearZones) {

        this.flagProtocolSupportsClearZones = flagProtocolSupportsClearZones;
        return this;
    }

    /**
     * Flag describing whether the protocol supports clearing of Zones.
     *
     * @return flagProtocolSupportsClearZones
     **/
    public Boolean getFlagProtocolSupportsClearZones() {
        return flagProtocolSupportsClearZones;
    }


    public void setFlagProtocolSupportsClearZones(Boolean flagProtocolSupportsClearZones) {
        this.flagProtocolSupportsClearZones = flagProtocolSupportsClearZones;
    }


    public SecDevStatusMessage commSettings(String commSettings) {

        this.commSettings = commSettings;
        return this;
    }

    /**
     * Describe the communication settings.
     *
     * @return commSettings
     **/
    public String getCommSettings() {
        return commSettings;
    }


    public void setCommSettings(String commSettings) {
        this.commSettings = commSettings;
    }


    public SecDevStatusMessage flagWifiOn(Boolean flagWifiOn) {

        this.flagWifiOn = flagWifiOn;
        return this;
    }

    public Boolean getFlagWifiOn() {
        return flagWifiOn;
    }


    public void setFlagWifiOn(Boolean flagWifiOn) {
        this.flagWifiOn = flagWifiOn;
    }


    public SecDevStatusMessage flagEnableViolationSendWhenNotArmed(Boolean flagEnableViolationSendWhenNotArmed) {

        this.flagEnableViolationSendWhenNotArmed = flagEnableViolationSendWhenNotArmed;
        return this;
    }

    public Boolean getFlagEnableViolationSendWhenNotArmed() {
        return flagEnableViolationSendWhenNotArmed;
    }


    public void setFlagEnableViolationSendWhenNotArmed(Boolean flagEnableViolationSendWhenNotArmed) {
        this.flagEnableViolationSendWhenNotArmed = flagEnableViolationSendWhenNotArmed;
    }


    public SecDevStatusMessage flagProtocolSupportsSleepArm(Boolean flagProtocolSupportsSleepArm) {

        this.flagProtocolSupportsSleepArm = flagProtocolSupportsSleepArm;
        return this;
    }

    /**
     * Flag describing whether the protocol supports Sleep Arm.
     *
     * @return flagProtocolSupportsSleepArm
     **/
    public Boolean getFlagProtocolSupportsSleepArm() {
        return flagProtocolSupportsSleepArm;
    }


    public void setFlagProtocolSupportsSleepArm(Boolean flagProtocolSupportsSleepArm) {
        this.flagProtocolSupportsSleepArm = flagProtocolSupportsSleepArm;
    }


    public SecDevStatusMessage flagProtocolSupportsPanic(Boolean flagProtocolSupportsPanic) {

        this.flagProtocolSupportsPanic = flagProtocolSupportsPanic;
        return this;
    }

    /**
     * Flag describing whether the protocol supports Panic.
     *
     * @return flagProtocolSupportsPanic
     **/
    public Boolean getFlagProtocolSupportsPanic() {
        return flagProtocolSupportsPanic;
    }


    public void setFlagProtocolSupportsPanic(Boolean flagProtocolSupportsPanic) {
        this.flagProtocolSupportsPanic = flagProtocolSupportsPanic;
    }


    public SecDevStatusMessage flagProtocolSupportsDisarmWithoutPassword(Boolean flagProtocolSupportsDisarmWithoutPassword) {

        this.flagProtocolSupportsDisarmWithoutPassword = flagProtocolSupportsDisarmWithoutPassword;
        return this;
    }

    /**
     * Flag describing whether the protocol supports disarming without a confirming password entered by the user.
     *
     * @return flagProtocolSupportsDisarmWithoutPassword
     **/
    public Boolean getFlagProtocolSupportsDisarmWithoutPassword() {
        return flagProtocolSupportsDisarmWithoutPassword;
    }


    public void setFlagProtocolSupportsDisarmWithoutPassword(Boolean flagProtocolSupportsDisarmWithoutPassword) {
        this.flagProtocolSupportsDisarmWithoutPassword = flagProtocolSupportsDisarmWithoutPassword;
    }


    public SecDevStatusMessage flagProtocolSupportsArmStayWhileNotReady(Boolean flagProtocolSupportsArmStayWhileNotReady) {

        this.flagProtocolSupportsArmStayWhileNotReady = flagProtocolSupportsArmStayWhileNotReady;
        return this;
    }

    /**
     * Flag describing whether the protocol supports ArmStay while not Ready.
     *
     * @return flagProtocolSupportsArmStayWhileNotReady
     **/
    public Boolean getFlagProtocolSupportsArmStayWhileNotReady() {
        return flagProtocolSupportsArmStayWhileNotReady;
    }


    public void setFlagProtocolSupportsArmStayWhileNotReady(Boolean flagProtocolSupportsArmStayWhileNotReady) {
        this.flagProtocolSupportsArmStayWhileNotReady = flagProtocolSupportsArmStayWhileNotReady;
    }


    /**
     * Passing null here replaces the false default with null, and getFaultSoftwarePasswordRequired
     * then returns null.
     */
    public SecDevStatusMessage faultSoftwarePasswordRequired(Boolean faultSoftwarePasswordRequired) {

        this.faultSoftwarePasswordRequired = faultSoftwarePasswordRequired;
        return this;
    }

    /**
     * Software Password is required.
     *
     * @return faultSoftwarePasswordRequired
     **/
    public Boolean getFaultSoftwarePasswordRequired() {
        return faultSoftwarePasswordRequired;
    }


    public void setFaultSoftwarePasswordRequired(Boolean faultSoftwarePasswordRequired) {
        this.faultSoftwarePasswordRequired = faultSoftwarePasswordRequired;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes the caller makes to that list
     * show up in this message, and addViolatedZonesItem appends to that same list.
     */
    public SecDevStatusMessage violatedZones(List<BigDecimal> violatedZones) {
        this.violatedZones = violatedZones;
        return this;
    }

    /**
     * Creates an ArrayList only when the field is still null, then appends. Example: on a fresh
     * message, adding 3 and then 5 leaves [3, 5]. Adding 3 again gives [3, 5, 3], since duplicates
     * and null items are kept as given.
     */
    public SecDevStatusMessage addViolatedZonesItem(BigDecimal violatedZonesItem) {
        if (this.violatedZones == null) {
            this.violatedZones = new ArrayList<BigDecimal>();
        }
        // If the list was supplied through violatedZones or setViolatedZones and is fixed-size or
        // unmodifiable, for example from List.of, this add throws UnsupportedOperationException.
        this.violatedZones.add(violatedZonesItem);
        return this;
    }

    /**
     * Specifies the set of zones which are currently violated. This will contain an index for each violated zone.
     *
     * @return violatedZones
     **/
    public List<BigDecimal> getViolatedZones() {
        // Returns the stored list, not a copy, so a caller who changes it changes this message and
        // its equals and hashCode results.
        return violatedZones;
    }


    public void setViolatedZones(List<BigDecimal> violatedZones) {
        this.violatedZones = violatedZones;
    }

    /**
     * Holds the caller's list by reference, the same as violatedZones.
     */
    public SecDevStatusMessage latchedZones(List<BigDecimal> latchedZones) {
        this.latchedZones = latchedZones;
        return this;
    }

    /**
     * Same lazy creation as addViolatedZonesItem: the first call on a null field creates an
     * ArrayList, and later calls append in call order.
     */
    public SecDevStatusMessage addLatchedZonesItem(BigDecimal latchedZonesItem) {
        if (this.latchedZones == null) {
            this.latchedZones = new ArrayList<BigDecimal>();
        }
        this.latchedZones.add(latchedZonesItem);
        return this;
    }

    /**
     * Specifies the set of zones which are currently latched. This will contain an index for each latched zone.
     *
     * @return latchedZones
     **/
    public List<BigDecimal> getLatchedZones() {
        return latchedZones;
    }


    public void setLatchedZones(List<BigDecimal> latchedZones) {
        this.latchedZones = latchedZones;
    }

    /**
     * Holds the caller's list by reference, the same as violatedZones.
     */
    public SecDevStatusMessage bypassedZones(List<BigDecimal> bypassedZones) {
        this.bypassedZones = bypassedZones;
        return this;
    }

    /**
     * Same lazy creation as addViolatedZonesItem: the first call creates the list, and the
     * fixed-size caveat applies if the list came from a caller.
     */
    public SecDevStatusMessage addBypassedZonesItem(BigDecimal bypassedZonesItem) {
        if (this.bypassedZones == null) {
            this.bypassedZones = new ArrayList<BigDecimal>();
        }
        this.bypassedZones.add(bypassedZonesItem);
        return this;
    }

    /**
     * Specifies the set of zones which are currently bypassed. This will contain an index for each bypassed zone.
     *
     * @return bypassedZones
     **/
    public List<BigDecimal> getBypassedZones() {
        return bypassedZones;
    }


    public void setBypassedZones(List<BigDecimal> bypassedZones) {
        this.bypassedZones = bypassedZones;
    }

    /**
     * The list is kept as given. Nothing ties its length or order to partitionStates, so a caller
     * that pairs the two by index must keep them aligned itself.
     */
    public SecDevStatusMessage partitionArmedStates(List<PartitionArmedStatesEnum> partitionArmedStates) {
        this.partitionArmedStates = partitionArmedStates;
        return this;
    }

    /**
     * Lazily creates the list on first use and then appends the constant, the same as the zone
     * lists.
     */
    public SecDevStatusMessage addPartitionArmedStatesItem(PartitionArmedStatesEnum partitionArmedStatesItem) {
        if (this.partitionArmedStates == null) {
            this.partitionArmedStates = new ArrayList<PartitionArmedStatesEnum>();
        }
        this.partitionArmedStates.add(partitionArmedStatesItem);
        return this;
    }

    public List<PartitionArmedStatesEnum> getPartitionArmedStates() {
        return partitionArmedStates;
    }


    public void setPartitionArmedStates(List<PartitionArmedStatesEnum> partitionArmedStates) {
        this.partitionArmedStates = partitionArmedStates;
    }

    /**
     * Stored by reference, like the other list setters. Its elements are PartitionStatesEnum, a
     * different type from the armed-state list even where constant names match.
     */
    public SecDevStatusMessage partitionStates(List<PartitionStatesEnum> partitionStates) {
        this.partitionStates = partitionStates;
        return this;
    }

    /**
     * Lazily creates the list on first use and then appends the constant.
     */
    public SecDevStatusMessage addPartitionStatesItem(PartitionStatesEnum partitionStatesItem) {
        if (this.partitionStates == null) {
            this.partitionStates = new ArrayList<PartitionStatesEnum>();
        }
        this.partitionStates.add(partitionStatesItem);
        return this;
    }

    public List<PartitionStatesEnum> getPartitionStates() {
        return partitionStates;
    }


    public void setPartitionStates(List<PartitionStatesEnum> partitionStates) {
        this.partitionStates = partitionStates;
    }


    /**
     * Stores the constant directly. When the message is serialized, the constant's string value is
     * written under the wifiStatus key.
     */
    public SecDevStatusMessage wifiStatus(WifiStatusEnum wifiStatus) {

        this.wifiStatus = wifiStatus;
        return this;
    }

    public WifiStatusEnum getWifiStatus() {
        return wifiStatus;
    }


    public void setWifiStatus(WifiStatusEnum wifiStatus) {
        this.wifiStatus = wifiStatus;
    }


    public SecDevStatusMessage gsmStatus(GsmStatusEnum gsmStatus) {

        this.gsmStatus = gsmStatus;
        return this;
    }

    public GsmStatusEnum getGsmStatus() {
        return gsmStatus;
    }


    public void setGsmStatus(GsmStatusEnum gsmStatus) {
        this.gsmStatus = gsmStatus;
    }


    public SecDevStatusMessage faultMainsFailure(Boolean faultMainsFailure) {

        this.faultMainsFailure = faultMainsFailure;
        return this;
    }

    /**
     * Is there a fault on the mains?
     *
     * @return faultMainsFailure
     **/
    public Boolean getFaultMainsFailure() {
        return faultMainsFailure;
    }


    public void setFaultMainsFailure(Boolean faultMainsFailure) {
        this.faultMainsFailure = faultMainsFailure;
    }


    public SecDevStatusMessage faultWiringError(Boolean faultWiringError) {

        this.faultWiringError = faultWiringError;
        return this;
    }

    /**
     * Is there a fault on the wiring?
     *
     * @return faultWiringError
     **/
    public Boolean getFaultWiringError() {
        return faultWiringError;
    }


    public void setFaultWiringError(Boolean faultWiringError) {
        this.faultWiringError = faultWiringError;
    }


    public SecDevStatusMessage faultInstallationError(Boolean faultInstallationError) {

        this.faultInstallationError = faultInstallationError;
        return this;
    }

    /**
     * Is there a fault during the installation of the alarm panel?
     *
     * @return faultInstallationError
     **/
    public Boolean getFaultInstallationError() {
        return faultInstallationError;
    }


    public void setFaultInstallationError(Boolean faultInstallationError) {
        this.faultInstallationError = faultInstallationError;
    }


    public SecDevStatusMessage faultOutOfSync(Boolean faultOutOfSync) {

        this.faultOutOfSync = faultOutOfSync;
        return this;
    }

    public Boolean getFaultOutOfSync() {
        return faultOutOfSync;
    }


    public void setFaultOutOfSync(Boolean faultOutOfSync) {
        this.faultOutOfSync = faultOutOfSync;
    }


    public SecDevStatusMessage faultBatteryFailure(Boolean faultBatteryFailure) {

        this.faultBatteryFailure = faultBatteryFailure;
        return this;
    }

    /**
     * Is there a fault with the battery?
     *
     * @return faultBatteryFailure
     **/
    public Boolean getFaultBatteryFailure() {
        return faultBatteryFailure;
    }


    public void setFaultBatteryFailure(Boolean faultBatteryFailure) {
        this.faultBatteryFailure = faultBatteryFailure;
    }


    public SecDevStatusMessage faultCommandCounterOutOfSync(Boolean faultCommandCounterOutOfSync) {

        this.faultCommandCounterOutOfSync = faultCommandCounterOutOfSync;
        return this;
    }

    public Boolean getFaultCommandCounterOutOfSync() {
        return faultCommandCounterOutOfSync;
    }


    public void setFaultCommandCounterOutOfSync(Boolean faultCommandCounterOutOfSync) {
        this.faultCommandCounterOutOfSync = faultCommandCounterOutOfSync;
    }


    public SecDevStatusMessage wifiRssi(BigDecimal wifiRssi) {

        this.wifiRssi = wifiRssi;
        return this;
    }

    /**
     * Signal Received Signal Strength Indicator (RSSI) for the Wifi.
     *
     * @return wifiRssi
     **/
    public BigDecimal getWifiRssi() {
        return wifiRssi;
    }


    public void setWifiRssi(BigDecimal wifiRssi) {
        this.wifiRssi = wifiRssi;
    }


    /**
     * Stored as a raw number. Nothing in this class maps it to a named reason.
     */
    public SecDevStatusMessage lastErrorReason(BigDecimal lastErrorReason) {

        this.lastErrorReason = lastErrorReason;
        return this;
    }

    public BigDecimal getLastErrorReason() {
        return lastErrorReason;
    }


    public void setLastErrorReason(BigDecimal lastErrorReason) {
        this.lastErrorReason = lastErrorReason;
    }


    public SecDevStatusMessage updateHeartbeatFrequency(BigDecimal updateHeartbeatFrequency) {

        this.updateHeartbeatFrequency = updateHeartbeatFrequency;
        return this;
    }

    public BigDecimal getUpdateHeartbeatFrequency() {
        return updateHeartbeatFrequency;
    }


    public void setUpdateHeartbeatFrequency(BigDecimal updateHeartbeatFrequency) {
        this.updateHeartbeatFrequency = updateHeartbeatFrequency;
    }


    /**
     * Two messages are equal when every one of the 35 fields compares equal, with null matching
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes rather than using instanceof, so an instance of a
        // subclass is never equal to a plain SecDevStatusMessage, which keeps the relation
        // symmetric.
        if (o == null || SecDevStatusMessage.class != o.getClass()) {
            return false;
        }
        SecDevStatusMessage secDevStatusMessage = (SecDevStatusMessage) o;
        // Objects.equals is null-safe and otherwise uses each field's own equals. Lists compare
        // element by element in order: [1, 2] differs from [2, 1], and null differs from an empty
        // list. BigDecimal compares value and scale, so 1 and 1.00 differ.
        return Objects.equals(this.connectedGsm, secDevStatusMessage.connectedGsm) &&
                Objects.equals(this.connectedWifi, secDevStatusMessage.connectedWifi) &&
                Objects.equals(this.connected, secDevStatusMessage.connected) &&
                Objects.equals(this.simImsi, secDevStatusMessage.simImsi) &&
                Objects.equals(this.modemImei, secDevStatusMessage.modemImei) &&
                Objects.equals(this.ipAddress, secDevStatusMessage.ipAddress) &&
                Objects.equals(this.firmwareVersion, secDevStatusMessage.firmwareVersion) &&
                Objects.equals(this.startTime, secDevStatusMessage.startTime) &&
                Objects.equals(this.signalRssi, secDevStatusMessage.signalRssi) &&
                Objects.equals(this.signalBer, secDevStatusMessage.signalBer) &&
                Objects.equals(this.flagProtocolSupportsClearZones, secDevStatusMessage.flagProtocolSupportsClearZones) &&
                Objects.equals(this.commSettings, secDevStatusMessage.commSettings) &&
                Objects.equals(this.flagWifiOn, secDevStatusMessage.flagWifiOn) &&
                Objects.equals(this.flagEnableViolationSendWhenNotArmed, secDevStatusMessage.flagEnableViolationSendWhenNotArmed) &&
                Objects.equals(this.flagProtocolSupportsSleepArm, secDevStatusMessage.flagProtocolSupportsSleepArm) &&
                Objects.equals(this.flagProtocolSupportsPanic, secDevStatusMessage.flagProtocolSupportsPanic) &&
                Objects.equals(this.flagProtocolSupportsDisarmWithoutPassword, secDevStatusMessage.flagProtocolSupportsDisarmWithoutPassword) &&
                Objects.equals(this.flagProtocolSupportsArmStayWhileNotReady, secDevStatusMessage.flagProtocolSupportsArmStayWhileNotReady) &&
                Objects.equals(this.faultSoftwarePasswordRequired, secDevStatusMessage.faultSoftwarePasswordRequired) &&
                Objects.equals(this.violatedZones, secDevStatusMessage.violatedZones) &&
                Objects.equals(this.latchedZones, secDevStatusMessage.latchedZones) &&
                Objects.equals(this.bypassedZones, secDevStatusMessage.bypassedZones) &&
                Objects.equals(this.partitionArmedStates, secDevStatusMessage.partitionArmedStates) &&
                Objects.equals(this.partitionStates, secDevStatusMessage.partitionStates) &&
                Objects.equals(this.wifiStatus, secDevStatusMessage.wifiStatus) &&
                Objects.equals(this.gsmStatus, secDevStatusMessage.gsmStatus) &&
                Objects.equals(this.faultMainsFailure, secDevStatusMessage.faultMainsFailure) &&
                Objects.equals(this.faultWiringError, secDevStatusMessage.faultWiringError) &&
                Objects.equals(this.faultInstallationError, secDevStatusMessage.faultInstallationError) &&
                Objects.equals(this.faultOutOfSync, secDevStatusMessage.faultOutOfSync) &&
                Objects.equals(this.faultBatteryFailure, secDevStatusMessage.faultBatteryFailure) &&
                Objects.equals(this.faultCommandCounterOutOfSync, secDevStatusMessage.faultCommandCounterOutOfSync) &&
                Objects.equals(this.wifiRssi, secDevStatusMessage.wifiRssi) &&
                Objects.equals(this.lastErrorReason, secDevStatusMessage.lastErrorReason) &&
                Objects.equals(this.updateHeartbeatFrequency, secDevStatusMessage.updateHeartbeatFrequency);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal messages always get equal hash
        // codes. Because the lists are held by reference, changing a list after the message is put
        // in a HashSet or used as a HashMap key moves its hash and makes it unfindable.
        return Objects.hash(connectedGsm, connectedWifi, connected, simImsi, modemImei, ipAddress, firmwareVersion, startTime, signalRssi, signalBer, flagProtocolSupportsClearZones, commSettings, flagWifiOn, flagEnableViolationSendWhenNotArmed, flagProtocolSupportsSleepArm, flagProtocolSupportsPanic, flagProtocolSupportsDisarmWithoutPassword, flagProtocolSupportsArmStayWhileNotReady, faultSoftwarePasswordRequired, violatedZones, latchedZones, bypassedZones, partitionArmedStates, partitionStates, wifiStatus, gsmStatus, faultMainsFailure, faultWiringError, faultInstallationError, faultOutOfSync, faultBatteryFailure, faultCommandCounterOutOfSync, wifiRssi, lastErrorReason, updateHeartbeatFrequency);
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one "name: value" line per field, in declaration order,
        // wrapped in a class header and a closing brace. Device identifiers such as simImsi and
        // modemImei are included as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("class SecDevStatusMessage {\n");

        // Each value goes through toIndentedString, so a null field prints as the word null rather
        // than throwing.
        sb.append("    connectedGsm: ").append(toIndentedString(connectedGsm)).append("\n");
        sb.append("    connectedWifi: ").append(toIndentedString(connectedWifi)).append("\n");
        sb.append("    connected: ").append(toIndentedString(connected)).append("\n");
        sb.append("    simImsi: ").append(toIndentedString(simImsi)).append("\n");
        sb.append("    modemImei: ").append(toIndentedString(modemImei)).append("\n");
        sb.append("    ipAddress: ").append(toIndentedString(ipAddress)).append("\n");
        sb.append("    firmwareVersion: ").append(toIndentedString(firmwareVersion)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    signalRssi: ").append(toIndentedString(signalRssi)).append("\n");
        sb.append("    signalBer: ").append(toIndentedString(signalBer)).append("\n");
        sb.append("    flagProtocolSupportsClearZones: ").append(toIndentedString(flagProtocolSupportsClearZones)).append("\n");
        sb.append("    commSettings: ").append(toIndentedString(commSettings)).append("\n");
        sb.append("    flagWifiOn: ").append(toIndentedString(flagWifiOn)).append("\n");
        sb.append("    flagEnableViolationSendWhenNotArmed: ").append(toIndentedString(flagEnableViolationSendWhenNotArmed)).append("\n");
        sb.append("    flagProtocolSupportsSleepArm: ").append(toIndentedString(flagProtocolSupportsSleepArm)).append("\n");
        sb.append("    flagProtocolSupportsPanic: ").append(toIndentedString(flagProtocolSupportsPanic)).append("\n");
        sb.append("    flagProtocolSupportsDisarmWithoutPassword: ").append(toIndentedString(flagProtocolSupportsDisarmWithoutPassword)).append("\n");
        sb.append("    flagProtocolSupportsArmStayWhileNotReady: ").append(toIndentedString(flagProtocolSupportsArmStayWhileNotReady)).append("\n");
        sb.append("    faultSoftwarePasswordRequired: ").append(toIndentedString(faultSoftwarePasswordRequired)).append("\n");
        sb.append("    violatedZones: ").append(toIndentedString(violatedZones)).append("\n");
        sb.append("    latchedZones: ").append(toIndentedString(latchedZones)).append("\n");
        sb.append("    bypassedZones: ").append(toIndentedString(bypassedZones)).append("\n");
        sb.append("    partitionArmedStates: ").append(toIndentedString(partitionArmedStates)).append("\n");
        sb.append("    partitionStates: ").append(toIndentedString(partitionStates)).append("\n");
        sb.append("    wifiStatus: ").append(toIndentedString(wifiStatus)).append("\n");
        sb.append("    gsmStatus: ").append(toIndentedString(gsmStatus)).append("\n");
        sb.append("    faultMainsFailure: ").append(toIndentedString(faultMainsFailure)).append("\n");
        sb.append("    faultWiringError: ").append(toIndentedString(faultWiringError)).append("\n");
        sb.append("    faultInstallationError: ").append(toIndentedString(faultInstallationError)).append("\n");
        sb.append("    faultOutOfSync: ").append(toIndentedString(faultOutOfSync)).append("\n");
        sb.append("    faultBatteryFailure: ").append(toIndentedString(faultBatteryFailure)).append("\n");
        sb.append("    faultCommandCounterOutOfSync: ").append(toIndentedString(faultCommandCounterOutOfSync)).append("\n");
        sb.append("    wifiRssi: ").append(toIndentedString(wifiRssi)).append("\n");
        sb.append("    lastErrorReason: ").append(toIndentedString(lastErrorReason)).append("\n");
        sb.append("    updateHeartbeatFrequency: ").append(toIndentedString(updateHeartbeatFrequency)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Handles null first, because calling toString on a null reference would throw
        // NullPointerException.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every line break in the value's own text, so a value whose
        // toString spans lines stays nested under its field label. Example: "a\nb" becomes "a\n
        // b". A single-line value such as a list printed as [1, 2] is unchanged.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * WifiStatus - status of the wifi connection. Options describe the various error conditions that can occur
     */
    @JsonAdapter(WifiStatusEnum.Adapter.class)
    public enum WifiStatusEnum {

        /**
         * Each constant's string value equals its name, so getValue and name return the same text.
         * The string value, not the name, is what the adapter reads and writes, so renaming a
         * constant alone does not change the wire format.
         */
        NO_ERROR("NO_ERROR"),

        CANNOT_FIND_IP("CANNOT_FIND_IP"),

        INCORRECT_PASSWORD("INCORRECT_PASSWORD"),

        CONNECTION_TIMEOUT("CONNECTION_TIMEOUT"),

        NO_DETAILS_STORED("NO_DETAILS_STORED"),

        CONNECTION_FAILED("CONNECTION_FAILED"),

        DISABLED("DISABLED"),

        HARDWARE_REBOOT_LIMIT_EXCEEDED("HARDWARE_REBOOT_LIMIT_EXCEEDED"),

        SERVER_CLOSED_LIMIT_EXCEEDED("SERVER_CLOSED_LIMIT_EXCEEDED");

        /**
         * Holds the wire string passed to the constructor. toString, fromValue and the adapter all
         * go through it.
         */
        private String value;

        WifiStatusEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the wire string, so string concatenation and toIndentedString print the same
            // text the JSON carries.
            return String.valueOf(value);
        }

        /**
         * Scans the constants in declaration order and returns the first whose value equals text.
         * The comparison is case-sensitive: "NO_ERROR" gives NO_ERROR, while "no_error" finds no
         * match.
         */
        public static WifiStatusEnum fromValue(String text) {
            for (WifiStatusEnum b : WifiStatusEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            // Any unmatched input ends here, including null, which produces the message Unexpected
            // value 'null' because String.equals(null) is false for every constant.
            throw new IllegalArgumentException("Unexpected value '" + text + "'");
        }

        public static class Adapter extends TypeAdapter<WifiStatusEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final WifiStatusEnum enumeration) throws IOException {
                // Writes the constant's string value as a JSON string.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public WifiStatusEnum read(final JsonReader jsonReader) throws IOException {
                // Takes the next token as a string. Gson's JsonReader also returns a number token
                // in its string form, but no constant's value looks like a number, so such input
                // still fails in fromValue.
                String value = jsonReader.nextString();
                // value is already a String, so String.valueOf changes nothing unless value is
                // null, in which case it becomes the text "null", which then matches no constant.
                return WifiStatusEnum.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * GsmStatus - status of the GSM connection.
     */
    @JsonAdapter(GsmStatusEnum.Adapter.class)
    public enum GsmStatusEnum {

        /**
         * Only one constant exists, so fromValue accepts just the string NO_ERROR and throws for
         * any other GSM status the JSON may carry.
         */
        NO_ERROR("NO_ERROR");

        private String value;

        GsmStatusEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * With a single constant, this loop makes one comparison and either returns NO_ERROR or
         * falls through to the exception.
         */
        public static GsmStatusEnum fromValue(String text) {
            for (GsmStatusEnum b : GsmStatusEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + text + "'");
        }

        public static class Adapter extends TypeAdapter<GsmStatusEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final GsmStatusEnum enumeration) throws IOException {
                // Writes the single constant's string value.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public GsmStatusEnum read(final JsonReader jsonReader) throws IOException {
                // Reads the next token as a string and resolves it through fromValue, which throws
                // for anything but NO_ERROR.
                String value = jsonReader.nextString();
                return GsmStatusEnum.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * Partition states - the state of each partition.
     */
    @JsonAdapter(PartitionStatesEnum.Adapter.class)
    public enum PartitionStatesEnum {

        /**
         * The states here mix armed modes with delay, emergency and readiness states. ARMED,
         * ARMED_STAY, ARMED_AWAY, ARMED_SLEEP, NOT_USED and UNKNOWN share names with
         * PartitionArmedStatesEnum but are separate types, so a value of one cannot be stored in
         * the other's list.
         */
        NOT_USED("NOT_USED"),

        READY("READY"),

        NOT_READY("NOT_READY"),

        ARMED("ARMED"),

        ARMED_STAY("ARMED_STAY"),

        ARMED_AWAY("ARMED_AWAY"),

        ARMED_SLEEP("ARMED_SLEEP"),

        EXIT_DELAY("EXIT_DELAY"),

        ENTRY_DELAY("ENTRY_DELAY"),

        EMERGENCY("EMERGENCY"),

        POST_EMERGENCY("POST_EMERGENCY"),

        EXIT_ENTRY_DELAY("EXIT_ENTRY_DELAY"),

        PANEL_BUSY("PANEL_BUSY"),

        UNKNOWN("UNKNOWN");

        private String value;

        PartitionStatesEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Linear, case-sensitive scan over the fourteen constants. Example: "ARMED_STAY" returns
         * ARMED_STAY, while "ARMED STAY" with a space matches nothing and throws.
         */
        public static PartitionStatesEnum fromValue(String text) {
            for (PartitionStatesEnum b : PartitionStatesEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + text + "'");
        }

        public static class Adapter extends TypeAdapter<PartitionStatesEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final PartitionStatesEnum enumeration) throws IOException {
                // Writes the constant's string value as a JSON string.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public PartitionStatesEnum read(final JsonReader jsonReader) throws IOException {
                // Reads the next token as a string and resolves it through fromValue, which throws
                // on unknown text.
                String value = jsonReader.nextString();
                return PartitionStatesEnum.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * Armed state of each partition.
     */
    @JsonAdapter(PartitionArmedStatesEnum.Adapter.class)
    public enum PartitionArmedStatesEnum {

        /**
         * The seven constants cover the armed mode of a partition only, with DISARMED in place of
         * the readiness and delay states found in PartitionStatesEnum.
         */
        NOT_USED("NOT_USED"),

        DISARMED("DISARMED"),

        ARMED("ARMED"),

        ARMED_STAY("ARMED_STAY"),

        ARMED_AWAY("ARMED_AWAY"),

        ARMED_SLEEP("ARMED_SLEEP"),

        UNKNOWN("UNKNOWN");

        private String value;

        PartitionArmedStatesEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Same case-sensitive, first-match scan as the other enums. Example: "DISARMED" returns
         * DISARMED, and "READY", which is valid in PartitionStatesEnum, throws here.
         */
        public static PartitionArmedStatesEnum fromValue(String text) {
            for (PartitionArmedStatesEnum b : PartitionArmedStatesEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + text + "'");
        }

        public static class Adapter extends TypeAdapter<PartitionArmedStatesEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final PartitionArmedStatesEnum enumeration) throws IOException {
                // Writes the constant's string value, which equals its name.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public PartitionArmedStatesEnum read(final JsonReader jsonReader) throws IOException {
                // Reads the next token as a string. fromValue then turns it into a constant or
                // throws IllegalArgumentException, which aborts decoding of the whole message.
                String value = jsonReader.nextString();
                return PartitionArmedStatesEnum.fromValue(String.valueOf(value));
            }
        }
    }

}
