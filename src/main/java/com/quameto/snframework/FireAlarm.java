/*
 * Fire alarm device whose state is one parsed status message. readState replaces that message with
 * Gson's parse of the given JSON, and the is/has queries read single flags from it.
 */
package com.quameto.snframework;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quameto.snframework.Models.FireAlarmStatusMessageV1;

/**
 * A fire alarm and its status message.
 */
public class FireAlarm extends Device {

    /**
     * Null until readState has run once; every query below then answers false.
     */
    private FireAlarmStatusMessageV1 status;

    public FireAlarmStatusMessageV1 getStatus() {
        return status;
    }

    /**
     * Boolean.TRUE.equals treats a null flag the same as false, so a JSON null never raises an
     * alarm.
     */
    public boolean isAlarming() {
        return status != null && Boolean.TRUE.equals(status.getAlarm());
    }

    public boolean hasHeatSensorFault() {
        return status != null && Boolean.TRUE.equals(status.getHeatSensorFault());
    }

    public boolean hasLowBatteryFault() {
        return status != null && Boolean.TRUE.equals(status.getLowBattery());
    }

    public boolean hasSmokeSensorFault() {
        return status != null && Boolean.TRUE.equals(status.getSmokeSensorFault());
    }

    public boolean hasNotification() {
        return status != null && Boolean.TRUE.equals(status.getNotification());
    }

    @Override
    void readState(JsonObject json, Gson gson) {
        // The whole message is replaced, so a flag missing from this JSON falls back to its
        // default of false and does not keep its earlier value.
        status = gson.fromJson(json, FireAlarmStatusMessageV1.class);
    }
}
