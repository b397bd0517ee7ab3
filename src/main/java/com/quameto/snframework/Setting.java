/*
 * Mutable row of the settings groups: updateDeviceList fills one for each device, with type set to
 * SETTINGS_GROUP, while screens set isHeader and title for their header rows.
 */
package com.quameto.snframework;

/**
 * One entry of the settings groups (SnnClient.settings): a device whose settings can be opened,
 * or a header row made by the screen.
 */
public class Setting {

    /**
     * The marker given to every device row that updateDeviceList builds.
     */
    public static final String SETTINGS_GROUP = "com.quameto.snframework.settings.group";
    public static final String SETTINGS_SMART_CELLULAR_SECTION_NAME = "smart cellular";

    public String title;
    /**
     * Starts as "" and not null, so rows made elsewhere can be compared with equals without a null
     * check.
     */
    public String type = "";
    public boolean isHeader;
    public String deviceType;
    public String deviceId;
}
