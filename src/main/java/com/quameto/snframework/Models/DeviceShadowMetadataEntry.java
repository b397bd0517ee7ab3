/*
 * Records a modified timestamp, a device timestamp and a modifier string for each of the
 * setPointTemperature and schedule values, each mapped from a JSON key through Gson. The class
 * defines value equality: equals and hashCode both cover all six fields, so entries can act as set
 * members or map keys as long as they are not changed afterwards. Setters are void only, with no
 * chainable variants.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

public class DeviceShadowMetadataEntry {
    @SerializedName("setPointTemperature_modifiedTs")
    private BigDecimal setPointTemperature_modifiedTs;
    @SerializedName("setPointTemperature_deviceTs")
    private BigDecimal setPointTemperature_deviceTs;
    @SerializedName("setPointTemperature_modifier")
    private String setPointTemperature_modifier;
    @SerializedName("schedule_modifiedTs")
    private BigDecimal schedule_modifiedTs;
    @SerializedName("schedule_deviceTs")
    private BigDecimal schedule_deviceTs;
    @SerializedName("schedule_modifier")
    private String schedule_modifier;

    /**
     * With all six fields null, two new entries compare equal and share one hash code.
     */
    public DeviceShadowMetadataEntry() {
        this.setPointTemperature_modifiedTs = null;
        this.setPointTemperature_deviceTs = null;
        this.setPointTemperature_modifier = null;

        this.schedule_modifiedTs = null;
        this.schedule_deviceTs = null;
        this.schedule_modifier = null;
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private static String toIndentedString(Object o) {
        // A null field prints as the word null rather than failing, so toString works on a new
        // entry.
        if (o == null) return "null";
        else return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field comparison.
        if (this == o) return true;
        // Compares exact runtime classes rather than using instanceof, so an instance of a
        // subclass never equals a plain entry, and equals stays symmetric.
        if (o == null || DeviceShadowMetadataEntry.class != o.getClass()) return false;

        DeviceShadowMetadataEntry entry = (DeviceShadowMetadataEntry) o;
        // Objects.equals treats two nulls as equal and never calls equals on null.
        // BigDecimal.equals also compares scale, so modified timestamps of 5 and 5.0 make two
        // entries unequal.
        return Objects.equals(this.setPointTemperature_modifiedTs, entry.setPointTemperature_modifiedTs) &&
                Objects.equals(this.setPointTemperature_deviceTs, entry.setPointTemperature_deviceTs) &&
                Objects.equals(this.setPointTemperature_modifier, entry.setPointTemperature_modifier) &&
                Objects.equals(this.schedule_modifiedTs, entry.schedule_modifiedTs) &&
                Objects.equals(this.schedule_deviceTs, entry.schedule_deviceTs) &&
                Objects.equals(this.schedule_modifier, entry.schedule_modifier);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal entries always get equal hash
        // codes. Changing any field after the entry has gone into a HashSet or become a HashMap
        // key changes its hash, and lookups can then miss it.
        return Objects.hash(setPointTemperature_modifiedTs, setPointTemperature_deviceTs, setPointTemperature_modifier,
                schedule_modifiedTs, schedule_deviceTs, schedule_modifier);
    }

    /**
     * device_ts
     * @return device_ts
     */
    public BigDecimal getSchedule_deviceTs() {
        return this.schedule_deviceTs;
    }

    /**
     * modified_ts
     * @return modified_ts
     */
    public BigDecimal getSchedule_modifiedTs() {
        return this.schedule_modifiedTs;
    }

    /**
     * modifier
     * @return modifier
     */
    public String getSchedule_modifier() {
        return this.schedule_modifier;
    }

    /**
     * device_ts
     * @return device_ts
     */
    public BigDecimal getSetPointTemperature_deviceTs() {
        return this.setPointTemperature_deviceTs;
    }

    /**
     * modified_ts
     * @return modified_ts
     */
    public BigDecimal getSetPointTemperature_modifiedTs() {
        return this.setPointTemperature_modifiedTs;
    }

    /**
     * modifier
     * @return modifier
     */
    public String getSetPointTemperature_modifier() {
        return this.setPointTemperature_modifier;
    }

    /**
     * Set schedule_deviceTs
     * @param d device_ts
     */
    public void setSchedule_deviceTs(BigDecimal d) {
        this.schedule_deviceTs = d;
    }

    /**
     * Set schedule_modifiedTs
     * @param d modified_ts
     */
    public void setSchedule_modifiedTs(BigDecimal d) {
        this.schedule_modifiedTs = d;
    }

    /**
     * Set schedule_modifier
     * @param s modifier
     */
    public void setSchedule_modifier(String s) {
        this.schedule_modifier = s;
    }

    /**
     * Set setPointTemperature_deviceTs
     * @param d device_ts
     */
    public void setSetPointTemperature_deviceTs(BigDecimal d) {
        this.setPointTemperature_deviceTs = d;
    }

    /**
     * Set setPointTemperature_modifiedTs
     * @param d modified_ts
     */
    public void setSetPointTemperature_modifiedTs(BigDecimal d) {
        this.setPointTemperature_modifiedTs = d;
    }

    /**
     * Set setPointTemperature_modifier
     * @param s modifier
     */
    public void setSetPointTemperature_modifier(String s) {
        this.setPointTemperature_modifier = s;
    }

    @Override
    public String toString()  {
        // Lists all six fields in declaration order, one per line, with null fields shown as null.
        String s = "class DeviceShadowMetadataEntry {\n";

        s += "    setPointTemperature_modifiedTs: " + toIndentedString(this.setPointTemperature_modifiedTs) + "\n";
        s += "    setPointTemperature_deviceTs: " + toIndentedString(this.setPointTemperature_deviceTs) + "\n";
        s += "    setPointTemperature_modifier: " + toIndentedString(this.setPointTemperature_modifier) + "\n";
        s += "    schedule_modifiedTs: " + toIndentedString(this.schedule_modifiedTs) + "\n";
        s += "    schedule_deviceTs: " + toIndentedString(this.schedule_deviceTs) + "\n";
        s += "    schedule_modifier: " + toIndentedString(this.schedule_modifier) + "\n";
        s += "}";

        return s;
    }
}
