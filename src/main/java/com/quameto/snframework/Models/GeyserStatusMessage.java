/*
 * Holds one status report for a device as a mutable data object whose fields each carry a Gson
 * @SerializedName key, so it can be filled from or written to JSON. Callers set values either
 * through fluent methods that return this and can be chained, or through void setters. Both kinds
 * write the same field, so the last write wins. Getters mostly hand back the stored value, with
 * two exceptions: getSchedule splits a stored comma-separated string into a new list, and
 * getFaultConnectionLost turns null into false. toString prints every field in declaration order,
 * using toIndentedString for each value.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.LocalDate;

/**
 * Most fields start as null, but masterDisable, timeOverride, valveForcedClose and holiday start
 * as false and setPointTemperature starts as 0.0. Code that reads those five can therefore see a
 * value even when nothing was ever set, but any setter may still store null over the default.
 */
public class GeyserStatusMessage {


    /**
     * Each field's @SerializedName value matches its field name. Renaming a Java field leaves that string
     * unchanged, so the two must be kept in step by hand.
     */
    @SerializedName("firmwareVersion")
    private String firmwareVersion = null;

    @SerializedName("simImsi")
    private String simImsi = null;

    /**
     * Held as a Long wrapper, so it stays null until set; unboxing it into a long before it is set
     * throws a NullPointerException.
     */
    @SerializedName("startTime")
    private Long startTime = null;

    @SerializedName("serial")
    private String serial = null;

    /**
     * The false default means an unset value and an explicit false look the same to
     * getMasterDisable.
     */
    @SerializedName("masterDisable")
    private Boolean masterDisable = false;

    @SerializedName("timeOverride")
    private Boolean timeOverride = false;

    @SerializedName("valveForcedClose")
    private Boolean valveForcedClose = false;

    @SerializedName("holiday")
    private Boolean holiday = false;

    /**
     * Kept apart from the holiday flag; nothing here checks that a holidayEnd is present when
     * holiday is true, or cleared when it is false.
     */
    @SerializedName("holidayEnd")
    private LocalDate holidayEnd = null;

    /**
     * Because the default is 0.0 rather than null, a report with no set point cannot be told apart
     * from one whose set point is really zero.
     */
    @SerializedName("setPointTemperature")
    private Double setPointTemperature = 0.0;

    @SerializedName("sensorFrequency")
    private Integer sensorFrequency = null;

    @SerializedName("commSettings")
    private String commSettings = null;

    /**
     * Stored as a single raw string; getSchedule splits it on commas each time it is read, while
     * toString prints it unsplit.
     */
    @SerializedName("schedule")
    private String schedule = null;

    @SerializedName("waterTemperatureInternal")
    private Double waterTemperatureInternal = null;

    @SerializedName("waterTemperatureExternal")
    private Double waterTemperatureExternal = null;

    @SerializedName("ambientTemperature")
    private Double ambientTemperature = null;

    @SerializedName("energy")
    private Double energy = null;

    @SerializedName("lastEnergy")
    private Double lastEnergy = null;

    @SerializedName("lastEnergyAge")
    private Double lastEnergyAge = null;

    @SerializedName("mainsVoltage")
    private Double mainsVoltage = null;

    @SerializedName("signalRssi")
    private Integer signalRssi = null;

    @SerializedName("signalBer")
    private Integer signalBer = null;

    /**
     * The flag and fault Booleans below have no default, so each has three states: null (unset),
     * true and false. Only faultConnectionLost has a getter that folds null into false.
     */
    @SerializedName("flagWaterValveOpen")
    private Boolean flagWaterValveOpen = null;

    @SerializedName("flagRssiOrBerUnknown")
    private Boolean flagRssiOrBerUnknown = null;

    @SerializedName("faultExtTempProbeDisconnected")
    private Boolean faultExtTempProbeDisconnected = null;

    @SerializedName("faultIntTempProbeDisconnected")
    private Boolean faultIntTempProbeDisconnected = null;

    @SerializedName("faultDripTrayProbeRemoved")
    private Boolean faultDripTrayProbeRemoved = null;

    @SerializedName("faultOverTemperature")
    private Boolean faultOverTemperature = null;

    @SerializedName("faultMainsFailure")
    private Boolean faultMainsFailure = null;

    @SerializedName("faultBatteryFailure")
    private Boolean faultBatteryFailure = null;

    @SerializedName("faultElementOpen")
    private Boolean faultElementOpen = null;

    @SerializedName("faultElementDrawingCurrent")
    private Boolean faultElementDrawingCurrent = null;

    @SerializedName("faultDripTray")
    private Boolean faultDripTray = null;

    @SerializedName("faultWaterValveBoth0")
    private Boolean faultWaterValveBoth0 = null;

    @SerializedName("faultWaterValveBoth1")
    private Boolean faultWaterValveBoth1 = null;

    /**
     * The only field with no fluent method; it is written through setFaultValveRemoved, or by Gson
     * through its serialized key.
     */
    @SerializedName("faultValveRemoved")
    private Boolean faultValveRemoved = null;

    @SerializedName("faultValveDoesntOpen")
    private Boolean faultValveDoesntOpen = null;

    @SerializedName("faultValveDoesntClose")
    private Boolean faultValveDoesntClose = null;

    @SerializedName("faultConnectionLost")
    private Boolean faultConnectionLost = null;

    /**
     * These three diagnostic results are plain Integer codes. This class gives them no meaning and
     * checks no range.
     */
    @SerializedName("lastValveDiagnosticResult")
    private Integer lastValveDiagnosticResult = null;

    @SerializedName("lastBatteryDiagnosticResult")
    private Integer lastBatteryDiagnosticResult = null;

    @SerializedName("lastErrorReason")
    private Integer lastErrorReason = null;

    /**
     * Kept as a String rather than a Boolean, so callers get the reported text unchanged.
     */
    @SerializedName("connected")
    private String connected = null;


    /**
     * Formats one value for toString. A null becomes the four-letter text "null" rather than
     * causing a NullPointerException on toString().
     */
    private String toIndentedString(Object object) {
        if (object == null) {
            return "null";
        }
        // Every newline gets four spaces after it, so a multi-line nested value stays indented
        // under its key; for example "a\nb" comes out as "a\n    b".
        return object.toString().replace("\n", "\n    ");
    }

    /**
     * The fluent methods store the argument, null included, and return this so calls can chain, as
     * in new GeyserStatusMessage().energy(1.5).mainsVoltage(230.0).
     */
    public GeyserStatusMessage ambientTemperature(Double ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
        return this;
    }

    public GeyserStatusMessage commSettings(String commSettings) {
        this.commSettings = commSettings;
        return this;
    }

    public GeyserStatusMessage connected(String connected) {
        this.connected = connected;
        return this;
    }

    public GeyserStatusMessage energy(Double energy) {
        this.energy = energy;
        return this;
    }

    /**
     * Fault and flag fluent methods accept null, which sets the field back to its unset state.
     */
    public GeyserStatusMessage faultBatteryFailure(Boolean faultBatteryFailure) {
        this.faultBatteryFailure = faultBatteryFailure;
        return this;
    }

    public GeyserStatusMessage faultConnectionLost(Boolean faultConnectionLost) {
        this.faultConnectionLost = faultConnectionLost;
        return this;
    }

    public GeyserStatusMessage faultDripTray(Boolean faultDripTray) {
        this.faultDripTray = faultDripTray;
        return this;
    }

    public GeyserStatusMessage faultDripTrayProbeRemoved(Boolean faultDripTrayProbeRemoved) {
        this.faultDripTrayProbeRemoved = faultDripTrayProbeRemoved;
        return this;
    }

    public GeyserStatusMessage faultElementDrawingCurrent(Boolean faultElementDrawingCurrent) {
        this.faultElementDrawingCurrent = faultElementDrawingCurrent;
        return this;
    }

    public GeyserStatusMessage faultElementOpen(Boolean faultElementOpen) {
        this.faultElementOpen = faultElementOpen;
        return this;
    }

    /**
     * Probe-disconnection faults are set one at a time; nothing derives one fault from another or
     * clears the others.
     */
    public GeyserStatusMessage faultExtTempProbeDisconnected(Boolean faultExtTempProbeDisconnected) {
        this.faultExtTempProbeDisconnected = faultExtTempProbeDisconnected;
        return this;
    }

    public GeyserStatusMessage faultIntTempProbeDisconnected(Boolean faultIntTempProbeDisconnected) {
        this.faultIntTempProbeDisconnected = faultIntTempProbeDisconnected;
        return this;
    }

    public GeyserStatusMessage faultMainsFailure(Boolean faultMainsFailure) {
        this.faultMainsFailure = faultMainsFailure;
        return this;
    }

    public GeyserStatusMessage faultOverTemperature(Boolean faultOverTemperature) {
        this.faultOverTemperature = faultOverTemperature;
        return this;
    }

    public GeyserStatusMessage faultValveDoesntClose(Boolean faultValveDoesntClose) {
        this.faultValveDoesntClose = faultValveDoesntClose;
        return this;
    }

    public GeyserStatusMessage faultValveDoesntOpen(Boolean faultValveDoesntOpen) {
        this.faultValveDoesntOpen = faultValveDoesntOpen;
        return this;
    }

    public GeyserStatusMessage faultWaterValveBoth0(Boolean faultWaterValveBoth0) {
        this.faultWaterValveBoth0 = faultWaterValveBoth0;
        return this;
    }

    public GeyserStatusMessage faultWaterValveBoth1(Boolean faultWaterValveBoth1) {
        this.faultWaterValveBoth1 = faultWaterValveBoth1;
        return this;
    }

    /**
     * Version text is stored as given, with no parsing or format check.
     */
    public GeyserStatusMessage firmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public GeyserStatusMessage flagRssiOrBerUnknown(Boolean flagRssiOrBerUnknown) {
        this.flagRssiOrBerUnknown = flagRssiOrBerUnknown;
        return this;
    }

    public GeyserStatusMessage flagWaterValveOpen(Boolean flagWaterValveOpen) {
        this.flagWaterValveOpen = flagWaterValveOpen;
        return this;
    }

    /**
     * These getters return the stored wrapper unchanged, so the result may be null; assigning it
     * to a primitive without a null check throws a NullPointerException.
     */
    public Double getAmbientTemperature(){ return ambientTemperature; }

    public String getCommSettings() { return commSettings; }

    public String getConnected() { return connected; }

    public Double getEnergy() { return energy; }

    /**
     * Returns null when the fault was never reported, unlike getFaultConnectionLost just below.
     */
    public Boolean getFaultBatteryFailure() { return faultBatteryFailure; }

    /**
     * Never returns null: an unset field reads as false, while true or false pass through. The
     * field itself stays null, so toString still prints "null" for it.
     */
    public Boolean getFaultConnectionLost() { return faultConnectionLost == null ? false : faultConnectionLost; }

    public Boolean getFaultDripTray() { return faultDripTray; }

    public Boolean getFaultDripTrayProbeRemoved() { return faultDripTrayProbeRemoved; }

    public Boolean getFaultElementDrawingCurrent() { return faultElementDrawingCurrent; }

    public Boolean getFaultElementOpen() { return faultElementOpen; }

    public Boolean getFaultExtTempProbeDisconnected() { return faultExtTempProbeDisconnected; }

    public Boolean getFaultIntTempProbeDisconnected() { return faultIntTempProbeDisconnected; }

    public Boolean getFaultMainsFailure() { return faultMainsFailure; }

    public Boolean getFaultOverTemperature() { return faultOverTemperature; }

    public Boolean getFaultValveDoesntClose() { return faultValveDoesntClose; }

    public Boolean getFaultValveDoesntOpen() { return faultValveDoesntOpen; }

    public Boolean getFaultValveRemoved() { return faultValveRemoved; }

    public Boolean getFaultWaterValveBoth0() { return faultWaterValveBoth0; }

    public Boolean getFaultWaterValveBoth1() { return faultWaterValveBoth1; }

    public String getFirmwareVersion() { return firmwareVersion; }

    public Boolean getFlagRssiOrBerUnknown() { return flagRssiOrBerUnknown; }

    public Boolean getFlagWaterValveOpen() { return flagWaterValveOpen; }

    /**
     * Returns false for a fresh object because of the field default, but null if a setter has
     * stored null.
     */
    public Boolean getHoliday() { return holiday; }

    /**
     * The Joda LocalDate carries only a date, with no time of day or zone.
     */
    public LocalDate getHolidayEnd() { return holidayEnd; }

    public Integer getLastBatteryDiagnosticResult() { return lastBatteryDiagnosticResult; }

    public Double getLastEnergy() { return lastEnergy; }

    public Double getLastEnergyAge() { return lastEnergyAge; }

    public Integer getLastErrorReason() { return lastErrorReason; }

    public Integer getLastValveDiagnosticResult() { return lastValveDiagnosticResult; }

    /**
     * No unit or range is applied; the value comes back exactly as stored.
     */
    public Double getMainsVoltage() { return mainsVoltage; }

    /**
     * Same default behaviour as getHoliday: false when untouched, null only after an explicit null
     * write.
     */
    public Boolean getMasterDisable() { return masterDisable; }

    /**
     * Splits the comma-separated schedule into its entries.
     * @return list of schedule entries, empty when no schedule is set
     */
    public ArrayList<String> getSchedule() {
        // An unset schedule gives a new empty list rather than null, so callers can loop over the
        // result without a null check.
        if (null == schedule) {
            return new ArrayList<>();
        }
        // String.split treats "," as a regex, drops trailing empty pieces and trims nothing. So
        // "a,b," gives [a, b], "a,,b" gives [a, "", b], "a, b" gives [a, " b"], and an empty
        // string gives a one-element list holding "".
        String[] arr = schedule.split(",");
        // Arrays.asList returns a fixed-size view, so copying it into an ArrayList lets callers
        // add or remove entries. Changes to that list never reach the stored string.
        return new ArrayList<>(Arrays.asList(arr));
    }

    public Integer getSensorFrequency() {
        return sensorFrequency;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Returns 0.0 on a fresh object because of the field default, not null.
     */
    public Double getSetPointTemperature() {
        return setPointTemperature;
    }

    public Integer getSignalBer() {
        return signalBer;
    }

    public Integer getSignalRssi() {
        return signalRssi;
    }

    public String getSimImsi() {
        return simImsi;
    }

    /**
     * No unit or epoch is applied here; the Long is returned exactly as stored.
     */
    public Long getStartTime() {
        return startTime;
    }

    public Boolean getTimeOverride() {
        return timeOverride;
    }

    public Boolean getValveForcedClose() {
        return valveForcedClose;
    }

    public Double getWaterTemperatureExternal() {
        return waterTemperatureExternal;
    }

    public Double getWaterTemperatureInternal() {
        return waterTemperatureInternal;
    }

    /**
     * Storing true here does not touch holidayEnd; callers set both when they need both.
     */
    public GeyserStatusMessage holiday(Boolean holiday) {
        this.holiday = holiday;
        return this;
    }

    /**
     * Accepts null, which clears the end date whatever the holiday flag holds.
     */
    public GeyserStatusMessage holidayEnd(LocalDate holidayEnd) {
        this.holidayEnd = holidayEnd;
        return this;
    }

    public GeyserStatusMessage lastBatteryDiagnosticResult(Integer lastBatteryDiagnosticResult) {
        this.lastBatteryDiagnosticResult = lastBatteryDiagnosticResult;
        return this;
    }

    public GeyserStatusMessage lastEnergy(Double lastEnergy) {
        this.lastEnergy = lastEnergy;
        return this;
    }

    public GeyserStatusMessage lastEnergyAge(Double lastEnergyAge) {
        this.lastEnergyAge = lastEnergyAge;
        return this;
    }

    public GeyserStatusMessage lastErrorReason(Integer lastErrorReason) {
        this.lastErrorReason = lastErrorReason;
        return this;
    }

    public GeyserStatusMessage lastValveDiagnosticResult(Integer lastValveDiagnosticResult) {
        this.lastValveDiagnosticResult = lastValveDiagnosticResult;
        return this;
    }

    public GeyserStatusMessage mainsVoltage(Double mainsVoltage) {
        this.mainsVoltage = mainsVoltage;
        return this;
    }

    /**
     * Passing null replaces the false default, after which getMasterDisable returns null.
     */
    public GeyserStatusMessage masterDisable(Boolean masterDisable) {
        this.masterDisable = masterDisable;
        return this;
    }

    /**
     * Takes the schedule already joined with commas; getSchedule will split it on commas later, so
     * any comma inside one entry would turn it into two entries.
     */
    public GeyserStatusMessage schedule(String schedule) {
        this.schedule = schedule;
        return this;
    }

    public GeyserStatusMessage sensorFrequency(Integer sensorFrequency) {
        this.sensorFrequency = sensorFrequency;
        return this;
    }

    public GeyserStatusMessage serial(String serial) {
        this.serial = serial;
        return this;
    }

    /**
     * The void setters are the JavaBean-style twins of the fluent methods. They write the same
     * field, so mixing both styles on one object is safe, but the later call overwrites the
     * earlier.
     */
    public void setAmbientTemperature(Double ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public void setCommSettings(String commSettings) {
        this.commSettings = commSettings;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public void setEnergy(Double energy) {
        this.energy = energy;
    }

    public void setFaultBatteryFailure(Boolean faultBatteryFailure) {
        this.faultBatteryFailure = faultBatteryFailure;
    }

    /**
     * Storing null here still makes getFaultConnectionLost report false, while toString shows
     * "null".
     */
    public void setFaultConnectionLost(Boolean faultConnectionLost) {
        this.faultConnectionLost = faultConnectionLost;
    }

    public void setFaultDripTray(Boolean faultDripTray) {
        this.faultDripTray = faultDripTray;
    }

    public void setFaultDripTrayProbeRemoved(Boolean faultDripTrayProbeRemoved) {
        this.faultDripTrayProbeRemoved = faultDripTrayProbeRemoved;
    }

    public void setFaultElementDrawingCurrent(Boolean faultElementDrawingCurrent) {
        this.faultElementDrawingCurrent = faultElementDrawingCurrent;
    }

    public void setFaultElementOpen(Boolean faultElementOpen) {
        this.faultElementOpen = faultElementOpen;
    }

    public void setFaultExtTempProbeDisconnected(Boolean faultExtTempProbeDisconnected) {
        this.faultExtTempProbeDisconnected = faultExtTempProbeDisconnected;
    }

    public void setFaultIntTempProbeDisconnected(Boolean faultIntTempProbeDisconnected) {
        this.faultIntTempProbeDisconnected = faultIntTempProbeDisconnected;
    }

    public void setFaultMainsFailure(Boolean faultMainsFailure) {
        this.faultMainsFailure = faultMainsFailure;
    }

    public void setFaultOverTemperature(Boolean faultOverTemperature) {
        this.faultOverTemperature = faultOverTemperature;
    }

    public void setFaultValveDoesntClose(Boolean faultValveDoesntClose) {
        this.faultValveDoesntClose = faultValveDoesntClose;
    }

    public void setFaultValveDoesntOpen(Boolean faultValveDoesntOpen) {
        this.faultValveDoesntOpen = faultValveDoesntOpen;
    }

    /**
     * Together with the field's serialized key, this is the only way to set faultValveRemoved.
     */
    public void setFaultValveRemoved(Boolean faultValveRemoved) {
        this.faultValveRemoved = faultValveRemoved;
    }

    public void setFaultWaterValveBoth0(Boolean faultWaterValveBoth0) {
        this.faultWaterValveBoth0 = faultWaterValveBoth0;
    }

    public void setFaultWaterValveBoth1(Boolean faultWaterValveBoth1) {
        this.faultWaterValveBoth1 = faultWaterValveBoth1;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFlagRssiOrBerUnknown(Boolean flagRssiOrBerUnknown) {
        this.flagRssiOrBerUnknown = flagRssiOrBerUnknown;
    }

    public void setFlagWaterValveOpen(Boolean flagWaterValveOpen) {
        this.flagWaterValveOpen = flagWaterValveOpen;
    }

    public void setHoliday(Boolean holiday) {
        this.holiday = holiday;
    }

    public void setHolidayEnd(LocalDate holidayEnd) {
        this.holidayEnd = holidayEnd;
    }

    public void setLastBatteryDiagnosticResult(Integer lastBatteryDiagnosticResult) {
        this.lastBatteryDiagnosticResult = lastBatteryDiagnosticResult;
    }

    public void setLastEnergy(Double lastEnergy) {
        this.lastEnergy = lastEnergy;
    }

    public void setLastEnergyAge(Double lastEnergyAge) {
        this.lastEnergyAge = lastEnergyAge;
    }

    public void setLastErrorReason(Integer lastErrorReason) {
        this.lastErrorReason = lastErrorReason;
    }

    public void setLastValveDiagnosticResult(Integer lastValveDiagnosticResult) {
        this.lastValveDiagnosticResult = lastValveDiagnosticResult;
    }

    public void setMainsVoltage(Double mainsVoltage) {
        this.mainsVoltage = mainsVoltage;
    }

    public void setMasterDisable(Boolean masterDisable) {
        this.masterDisable = masterDisable;
    }

    /**
     * Despite starting with "set", this is the fluent method for setPointTemperature and returns
     * this. setSetPointTemperature is the void setter for the same field.
     */
    public GeyserStatusMessage setPointTemperature(Double setPointTemperature) {
        this.setPointTemperature = setPointTemperature;
        return this;
    }

    /**
     * Takes the raw comma-joined form; there is no setter that accepts a list.
     */
    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setSensorFrequency(Integer sensorFrequency) {
        this.sensorFrequency = sensorFrequency;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Writing null here replaces the 0.0 default, after which getSetPointTemperature returns null.
     */
    public void setSetPointTemperature(Double setPointTemperature) {
        this.setPointTemperature = setPointTemperature;
    }

    public void setSignalBer(Integer signalBer) {
        this.signalBer = signalBer;
    }

    public void setSignalRssi(Integer signalRssi) {
        this.signalRssi = signalRssi;
    }

    public void setSimImsi(String simImsi) {
        this.simImsi = simImsi;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTimeOverride(Boolean timeOverride) {
        this.timeOverride = timeOverride;
    }

    public void setValveForcedClose(Boolean valveForcedClose) {
        this.valveForcedClose = valveForcedClose;
    }

    public void setWaterTemperatureExternal(Double waterTemperatureExternal) {
        this.waterTemperatureExternal = waterTemperatureExternal;
    }

    public void setWaterTemperatureInternal(Double waterTemperatureInternal) {
        this.waterTemperatureInternal = waterTemperatureInternal;
    }

    public GeyserStatusMessage signalBer(Integer signalBer) {
        this.signalBer = signalBer;
        return this;
    }

    public GeyserStatusMessage signalRssi(Integer signalRssi) {
        this.signalRssi = signalRssi;
        return this;
    }

    public GeyserStatusMessage simImsi(String simImsi) {
        this.simImsi = simImsi;
        return this;
    }

    /**
     * Stored as given; no conversion or range check applies to the Long.
     */
    public GeyserStatusMessage startTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public GeyserStatusMessage timeOverride(Boolean timeOverride) {
        this.timeOverride = timeOverride;
        return this;
    }

    /**
     * Builds a multi-line dump of every field. Each field gets its own line, indented four spaces
     * and written as "name: value" in declaration order, for example "    serial: null". The dump
     * reads the raw fields, not the getters.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        // The header names the class as literal text, so renaming the class leaves this label out
        // of date unless it is edited by hand.
        sb.append("class GeyserStatusMessage {\n");

        sb.append("    firmwareVersion: ").append(toIndentedString(firmwareVersion)).append("\n");
        sb.append("    simImsi: ").append(toIndentedString(simImsi)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    serial: ").append(toIndentedString(serial)).append("\n");
        sb.append("    masterDisable: ").append(toIndentedString(masterDisable)).append("\n");
        sb.append("    timeOverride: ").append(toIndentedString(timeOverride)).append("\n");
        sb.append("    valveForcedClose: ").append(toIndentedString(valveForcedClose)).append("\n");
        sb.append("    holiday: ").append(toIndentedString(holiday)).append("\n");
        sb.append("    holidayEnd: ").append(toIndentedString(holidayEnd)).append("\n");
        sb.append("    setPointTemperature: ").append(toIndentedString(setPointTemperature)).append("\n");
        sb.append("    sensorFrequency: ").append(toIndentedString(sensorFrequency)).append("\n");
        sb.append("    commSettings: ").append(toIndentedString(commSettings)).append("\n");
        // Prints the stored comma-separated string as one value; getSchedule is not called, so no
        // splitting happens here.
        sb.append("    schedule: ").append(toIndentedString(schedule)).append("\n");
        sb.append("    waterTemperatureInternal: ").append(toIndentedString(waterTemperatureInternal)).append("\n");
        sb.append("    waterTemperatureExternal: ").append(toIndentedString(waterTemperatureExternal)).append("\n");
        sb.append("    ambientTemperature: ").append(toIndentedString(ambientTemperature)).append("\n");
        sb.append("    energy: ").append(toIndentedString(energy)).append("\n");
        sb.append("    lastEnergy: ").append(toIndentedString(lastEnergy)).append("\n");
        sb.append("    lastEnergyAge: ").append(toIndentedString(lastEnergyAge)).append("\n");
        sb.append("    mainsVoltage: ").append(toIndentedString(mainsVoltage)).append("\n");
        sb.append("    signalRssi: ").append(toIndentedString(signalRssi)).append("\n");
        sb.append("    signalBer: ").append(toIndentedString(signalBer)).append("\n");
        sb.append("    flagWaterValveOpen: ").append(toIndentedString(flagWaterValveOpen)).append("\n");
        sb.append("    flagRssiOrBerUnknown: ").append(toIndentedString(flagRssiOrBerUnknown)).append("\n");
        sb.append("    faultExtTempProbeDisconnected: ").append(toIndentedString(faultExtTempProbeDisconnected)).append("\n");
        sb.append("    faultIntTempProbeDisconnected: ").append(toIndentedString(faultIntTempProbeDisconnected)).append("\n");
        sb.append("    faultDripTrayProbeRemoved: ").append(toIndentedString(faultDripTrayProbeRemoved)).append("\n");
        sb.append("    faultOverTemperature: ").append(toIndentedString(faultOverTemperature)).append("\n");
        sb.append("    faultMainsFailure: ").append(toIndentedString(faultMainsFailure)).append("\n");
        sb.append("    faultBatteryFailure: ").append(toIndentedString(faultBatteryFailure)).append("\n");
        sb.append("    faultElementOpen: ").append(toIndentedString(faultElementOpen)).append("\n");
        sb.append("    faultElementDrawingCurrent: ").append(toIndentedString(faultElementDrawingCurrent)).append("\n");
        sb.append("    faultDripTray: ").append(toIndentedString(faultDripTray)).append("\n");
        sb.append("    faultWaterValveBoth0: ").append(toIndentedString(faultWaterValveBoth0)).append("\n");
        sb.append("    faultWaterValveBoth1: ").append(toIndentedString(faultWaterValveBoth1)).append("\n");
        sb.append("    faultValveRemoved: ").append(toIndentedString(faultValveRemoved)).append("\n");
        sb.append("    faultValveDoesntOpen: ").append(toIndentedString(faultValveDoesntOpen)).append("\n");
        sb.append("    faultValveDoesntClose: ").append(toIndentedString(faultValveDoesntClose)).append("\n");
        // Reads the field directly, so an unset value prints "null" even though
        // getFaultConnectionLost returns false.
        sb.append("    faultConnectionLost: ").append(toIndentedString(faultConnectionLost)).append("\n");
        sb.append("    lastValveDiagnosticResult: ").append(toIndentedString(lastValveDiagnosticResult)).append("\n");
        sb.append("    lastBatteryDiagnosticResult: ").append(toIndentedString(lastBatteryDiagnosticResult)).append("\n");
        sb.append("    lastErrorReason: ").append(toIndentedString(lastErrorReason)).append("\n");
        sb.append("    connected: ").append(toIndentedString(connected)).append("\n");
        // The closing brace follows the last field line with no trailing newline, so nesting one
        // dump inside another through toIndentedString keeps its layout.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Stores the argument over the false default; passing null makes getValveForcedClose return
     * null.
     */
    public GeyserStatusMessage valveForcedClose(Boolean valveForcedClose) {
        this.valveForcedClose = valveForcedClose;
        return this;
    }

    /**
     * External and internal water temperatures are separate fields; nothing compares them or fills
     * one from the other.
     */
    public GeyserStatusMessage waterTemperatureExternal(Double waterTemperatureExternal) {
        this.waterTemperatureExternal = waterTemperatureExternal;
        return this;
    }

    /**
     * Like the other fluent methods, this returns this so it can end a chain of calls.
     */
    public GeyserStatusMessage waterTemperatureInternal(Double waterTemperatureInternal) {
        this.waterTemperatureInternal = waterTemperatureInternal;
        return this;
    }

}
