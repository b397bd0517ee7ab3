/*
 * A plain mutable record of one event, holding its FAULT or ACTION type, a timestamp as a double,
 * and a name.
 */
package com.quameto.snframework.Models;

public class DeviceEvent {
    public enum EventType {
        FAULT,
        ACTION
    }

    public EventType eventType;
    public double eventTimeStamp;
    public String eventName;
}
