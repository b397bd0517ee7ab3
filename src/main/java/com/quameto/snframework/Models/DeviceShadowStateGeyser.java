package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Every value is boxed, so null stays distinct from zero or false. Unboxing a null Boolean, or
 * calling a method on a null BigDecimal, throws NullPointerException. BigDecimal.equals also
 * compares scale, so 60.0 and 60.00 are unequal; use compareTo to compare values.
 */
public class DeviceShadowStateGeyser {
    @SerializedName("mainsVoltage")
    private BigDecimal mainsVoltage;
    @SerializedName("energy")
    private BigDecimal energy;
    @SerializedName("ambientTemperature")
    private BigDecimal ambientTemperature;
    @SerializedName("exitTemperature")
    private BigDecimal exitTemperature;
    @SerializedName("probeTemperature")
    private BigDecimal probeTemperature;
    @SerializedName("targetTemperature")
    private BigDecimal targetTemperature;
    @SerializedName("serverActivated")
    private Boolean serverActivated;
    @SerializedName("masterSwitch")
    private Boolean masterSwitch;
    @SerializedName("connected")
    private Boolean connected;
    @SerializedName("schedule")
    private ArrayList<String> schedule;

    public DeviceShadowStateGeyser() {
        this.mainsVoltage = null;
        this.energy = null;
        this.ambientTemperature = null;
        this.exitTemperature = null;
        this.probeTemperature = null;
        this.targetTemperature = null;
        this.serverActivated = null;
        this.masterSwitch = null;
        this.connected = null;
        // Only schedule starts as an empty list, so getSchedule on a new object never returns
        // null. schedule(null) or setSchedule(null) can still make it null.
        this.schedule = new ArrayList<String>();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private static String toIndentedString(Object o) {
        if (o == null) return "null";
        else return o.toString().replace("\n", "\n    ");
    }

    public DeviceShadowStateGeyser ambientTemperature(BigDecimal b) {
        this.ambientTemperature = b;
        return this;
    }

    public DeviceShadowStateGeyser connected(Boolean b) {
        this.connected = b;
        return this;
    }

    public DeviceShadowStateGeyser energy(BigDecimal b) {
        this.energy = b;
        return this;
    }

    public DeviceShadowStateGeyser exitTemperature(BigDecimal b) {
        this.exitTemperature = b;
        return this;
    }

    /**
     * Ambient temperature.
     * @return ambient temperature
     */
    public BigDecimal getAmbientTemperature() {
        return this.ambientTemperature;
    }

    /**
     * Connection state.
     * @return connected
     */
    public Boolean getConnected() {
        return this.connected;
    }

    /**
     * Energy.
     * @return energy
     */
    public BigDecimal getEnergy() {
        return this.energy;
    }

    /**
     * Exit temperature.
     * @return exit temperature
     */
    public BigDecimal getExitTemperature() {
        return this.exitTemperature;
    }

    /**
     * Mains voltage.
     * @return mains voltage
     */
    public BigDecimal getMainsVoltage() {
        return this.mainsVoltage;
    }

    /**
     * Master switch state.
     * @return master switch state
     */
    public Boolean getMasterSwitch() {
        return this.masterSwitch;
    }

    /**
     * Probe temperature.
     * @return probe temperature
     */
    public BigDecimal getProbeTemperature() {
        return this.probeTemperature;
    }

    /**
     * Schedule.
     * @return schedule
     */
    public ArrayList<String> getSchedule() {
        // This is the stored list, not a copy. Adding to it changes this object's schedule.
        return this.schedule;
    }

    /**
     * Target temperature.
     * @return target temperature
     */
    public BigDecimal getTargetTemperature() {
        return this.targetTemperature;
    }

    /**
     * Server activated state.
     * @return server activated
     */
    public Boolean getServerActivated() {
        return this.serverActivated;
    }

    public DeviceShadowStateGeyser mainsVoltage(BigDecimal b) {
        this.mainsVoltage = b;
        return this;
    }

    public DeviceShadowStateGeyser masterSwitch(Boolean b) {
        this.masterSwitch = b;
        return this;
    }

    public DeviceShadowStateGeyser probeTemperature(BigDecimal b) {
        this.probeTemperature = b;
        return this;
    }

    /**
     * Keeps the caller's list itself, so later changes on either side are shared. Null is stored
     * as given.
     */
    public DeviceShadowStateGeyser schedule(ArrayList<String> s) {
        this.schedule = s;
        return this;
    }

    public DeviceShadowStateGeyser serverActivated(Boolean b) {
        this.serverActivated = b;
        return this;
    }

    /**
     * Set serverActivated
     * @param b Activated
     */
    public void setServerActivated(Boolean b) {
        this.serverActivated = b;
    }

    /**
     * Set ambientTemperature
     * @param b ambient temperature
     */
    public void setAmbientTemperature(BigDecimal b) {
        this.ambientTemperature = b;
    }

    /**
     * Set connected
     * @param b connection state
     */
    public void setConnected(Boolean b) {
        this.connected = b;
    }

    /**
     * Set energy
     * @param b energy
     */
    public void setEnergy(BigDecimal b) {
        this.energy = b;
    }

    /**
     * Set exitTemperature
     * @param b exit temperature
     */
    public void setExitTemperature(BigDecimal b) {
        this.exitTemperature = b;
    }

    /**
     * Set mainsVoltage
     * @param b mains voltage
     */
    public void setMainsVoltage(BigDecimal b) {
        this.mainsVoltage = b;
    }

    /**
     * Set masterSwitch
     * @param b master switch state
     */
    public void setMasterSwitch(Boolean b) {
        this.masterSwitch = b;
    }

    /**
     * Set probeTemperature
     * @param b probe temperature
     */
    public void setProbeTemperature(BigDecimal b) {
        this.probeTemperature = b;
    }

    /**
     * Set schedule
     * @param s schedule
     */
    public void setSchedule(ArrayList<String> s) {
        this.schedule = s;
    }

    /**
     * Set targetTemperature
     * @param b target temperature
     */
    public void setTargetTemperature(BigDecimal b) {
        this.targetTemperature = b;
    }

    /**
     * Set targetTemperature
     * @param b target temperature
     */
    public DeviceShadowStateGeyser targetTemperature(BigDecimal b) {
        this.targetTemperature = b;
        return this;
    }

    /**
     * Boolean and BigDecimal print with their own toString, and schedule prints as list text such
     * as "[a, b]". Any null prints as "null".
     */
    @Override
    public String toString()  {
        String s = "class DeviceShadowStateGeyser {\n";
        s += "    mainsVoltage: " + toIndentedString(this.mainsVoltage) + "\n";
        s += "    energy: " + toIndentedString(this.energy) + "\n";
        s += "    ambientTemperature: " + toIndentedString(this.ambientTemperature) + "\n";
        s += "    exitTemperature: " + toIndentedString(this.exitTemperature) + "\n";
        s += "    probeTemperature: " + toIndentedString(this.probeTemperature) + "\n";
        s += "    targetTemperature: " + toIndentedString(this.targetTemperature) + "\n";

        s += "    serverActivated: " + toIndentedString(this.serverActivated) + "\n";
        s += "    masterSwitch: " + toIndentedString(this.masterSwitch) + "\n";
        s += "    connected: " + toIndentedString(this.connected) + "\n";
        s += "    schedule: " + toIndentedString(this.schedule) + "\n";
        s += "}";
        return s;
    }
}
