/*
 * Pairs one DeviceShadowData snapshot with an snn, a version and the since_ts/until_ts bounds, as
 * a Gson-mapped bean. All fields start null and are set through void setters or chainable methods
 * that return this. toString prints every field and nests the data object's own output one indent
 * level deeper.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class DeviceShadowHistory {
    @SerializedName("snn")
    private String snn;
    @SerializedName("version")
    private BigDecimal version;
    /**
     * Gson fills these camelCase fields from the since_ts and until_ts keys; both are BigDecimal,
     * and nothing here checks their order.
     */
    @SerializedName("since_ts")
    private BigDecimal sinceTs;
    @SerializedName("until_ts")
    private BigDecimal untilTs;
    /**
     * The snapshot is held by reference, so changing that DeviceShadowData afterwards changes what
     * this history holds.
     */
    @SerializedName("data")
    private DeviceShadowData data;

    public DeviceShadowHistory() {
        this.snn = null;
        this.version = null;
        this.sinceTs = null;
        this.untilTs = null;
        this.data = null;
    }

    /**
     * A null value prints as the text "null"; otherwise every newline in the value's text is
     * followed by four extra spaces.
     */
    private static String toIndentedString(Object o) {
        if (o == null) return "null";
        return o.toString().replace("\n", "\n    ");
    }

    public DeviceShadowHistory data(DeviceShadowData d) {
        this.data = d;
        return this;
    }

    public DeviceShadowData getData() {
        return this.data;
    }

    public BigDecimal getSinceTs() {
        return this.sinceTs;
    }

    public String getSnn() {
        return this.snn;
    }

    public BigDecimal getUntilTs() {
        return this.untilTs;
    }

    public BigDecimal getVersion() {
        return this.version;
    }

    public void setData(DeviceShadowData d) {
        this.data = d;
    }

    public void setSinceTs(BigDecimal d) {
        this.sinceTs = d;
    }

    public void setSnn(String s) {
        this.snn = s;
    }

    public void setUntilTs(BigDecimal d) {
        this.untilTs = d;
    }

    public void setVersion(BigDecimal v) {
        this.version = v;
    }

    public DeviceShadowHistory sinceTs(BigDecimal d) {
        this.sinceTs = d;
        return this;
    }

    public DeviceShadowHistory snn(String s) {
        this.snn = s;
        return this;
    }

    @Override
    public String toString()  {
        String s = "class DeviceShadowHistory {\n";

        s += "    snn: " + toIndentedString(this.snn) + "\n";
        s += "    version: " + toIndentedString(this.version) + "\n";
        s += "    sinceTs: " + toIndentedString(this.sinceTs) + "\n";
        s += "    untilTs: " + toIndentedString(this.untilTs) + "\n";
        // The data's own field lines already start with four spaces, so after indenting they
        // appear at eight, under "data:", with its closing brace at four.
        s += "    data: " + toIndentedString(this.data) + "\n";
        s += "}";

        return s;
    }

    public DeviceShadowHistory untilTs(BigDecimal d) {
        this.untilTs = d;
        return this;
    }

    public DeviceShadowHistory version(BigDecimal v) {
        this.version = v;
        return this;
    }
}
