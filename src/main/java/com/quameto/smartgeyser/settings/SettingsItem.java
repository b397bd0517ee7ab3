/*
 * A plain data holder for one settings row, filled in by callers and drawn by SettingsAdapter.
 */
package com.quameto.smartgeyser.settings;

/**
 * One row of a device settings list. type 0 is an option row, type 1 a section heading. A row
 * with controlType SWITCH shows a switch set from checked; a null controlType shows none.
 */
public class SettingsItem {

    public enum ControlType {
        SWITCH
    }

    public String title;
    public int type = 0;
    /**
     * Defaults to false, so a plain row is greyed unless set.
     */
    public boolean enabled;
    public boolean checked;
    public ControlType controlType;
}
