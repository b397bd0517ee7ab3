/*
 * Plain data row shared by the list and the cards. kind is one of the KIND_* strings and decides
 * which other fields are filled: a header carries only a title; an invite carries the device name
 * as title and the sender as subtitle; a device carries name, serial and status; a task carries
 * its task type, company name and booking status. Headers and invites are built with disabled set
 * to true.
 */
package com.quameto.snframework;

/**
 * One row of the device list (header, received invite, device or task) or one card. A task tile
 * is also the job's booking (deviceType, status).
 */
public class DeviceTile {

    /**
     * kind holds one of these strings, and it is compared by value rather than by identity.
     */
    public static final String KIND_HEADER = "header";
    public static final String KIND_INVITE = "invite";
    public static final String KIND_DEVICE = "device";
    public static final String KIND_TASK = "task";

    /** Device id, task id or invite id; null for a header. */
    public String id;
    public String kind;
    /** Device.TYPE_* of the device (or the task's / invite's device). */
    public String deviceType;
    /** Rows that do not open a screen (headers, invites). */
    public boolean disabled;
    public String title;
    public String subtitle;
    /** Device: "connected" / "disconnected" / the title of its fault. Task: the booking status. */
    public String status;

    /**
     * Package-private, so tiles are built only inside this package; the arguments are stored as
     * given, without checks.
     */
    DeviceTile(String kind, String id, String deviceType, String title, String subtitle, String status, boolean disabled) {
        this.kind = kind;
        this.id = id;
        this.deviceType = deviceType;
        this.title = title;
        this.subtitle = subtitle;
        this.status = status;
        this.disabled = disabled;
    }
}
