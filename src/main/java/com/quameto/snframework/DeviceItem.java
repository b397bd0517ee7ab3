/*
 * Plain holder of one device-type string, read through getType when devices are grouped by type.
 */
package com.quameto.snframework;

/**
 * An entry of SnnClient.devices: anything with a device type (Device.TYPE_*).
 */
public class DeviceItem {

    public String type;

    public String getType() {
        return type;
    }
}
