package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Timestamps here are Long, while DeviceShadowData keeps its timestamps as BigDecimal. Moving a
 * value across with BigDecimal.longValue drops any fraction, so 1.5 becomes 1. A value beyond the
 * long range does not fit and is silently altered.
 */
public class DeviceShadowStateMetadata {
    @SerializedName("device_ts")
    private Long deviceTs;
    @SerializedName("modified_ts")
    private Long modifiedTs;

    /**
     * Both start null. Assigning either getter's result to a primitive long throws
     * NullPointerException until a value is set.
     */
    public DeviceShadowStateMetadata() {
        this.deviceTs = null;
        this.modifiedTs = null;
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private static String toIndentedString(Object o) {
        if (o == null) return "null";
        else return o.toString().replace("\n", "\n    ");
    }

    public DeviceShadowStateMetadata deviceTs(Long l) {
        this.deviceTs = l;
        return this;
    }

    /**
     * device_ts
     * @return device_ts
     */
    public Long getDeviceTs() {
        return this.deviceTs;
    }

    /**
     * modified_ts
     * @return modified_ts
     */
    public Long getModifiedTs() {
        return this.modifiedTs;
    }

    public DeviceShadowStateMetadata modifiedTs(Long l) {
        this.modifiedTs = l;
        return this;
    }

    /**
     * Set deviceTs
     * @param ts device_ts
     */
    public void setDeviceTs(Long ts) {
        this.deviceTs = ts;
    }

    /**
     * Set modifiedTs
     * @param ts modified_ts
     */
    public void setModifiedTs(Long ts) {
        this.modifiedTs = ts;
    }

    @Override
    public String toString()  {
        String s = "class DeviceShadowStateMetadata {\n" +
                "    deviceTs: " + toIndentedString(this.deviceTs) + "\n" +
                "    modifiedTs: " + toIndentedString(this.modifiedTs) + "\n" +
                "}";
        return s;
    }
}
