/*
 * Holds the desired and reported metadata as org.json JSONObject values, readable through public
 * fields, getters and setters, and chainable methods. decodeGraphQL copies both from a GraphQL
 * DeviceShadowFragment.Metadata result, and toString prints them with nested lines indented.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.DeviceShadowFragment;

import org.json.JSONObject;

public class DeviceShadowMetadata {
    @SerializedName("desired")
    public JSONObject desired;
    @SerializedName("reported")
    public JSONObject reported;

    public DeviceShadowMetadata() {
        this.desired = null;
        this.reported = null;
    }

    private static String toIndentedString(Object o) {
        if (o == null) return "null";
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Stores whatever the fragment returns, including null, and replaces any earlier values. d
     * must not be null, or the first call throws NullPointerException.
     */
    public void decodeGraphQL(DeviceShadowFragment.Metadata d) {
        this.reported = d.reported();
        this.desired = d.desired();
    }

    public DeviceShadowMetadata desired(JSONObject d) {
        this.desired = d;
        return this;
    }

    public JSONObject getDesired() {
        return this.desired;
    }

    public JSONObject getReported() {
        return this.reported;
    }

    public DeviceShadowMetadata reported(JSONObject r) {
        this.reported = r;
        return this;
    }

    public void setDesired(JSONObject d) {
        this.desired = d;
    }

    public void setReported(JSONObject r) {
        this.reported = r;
    }

    @Override
    public String toString()  {
        String s = "class DeviceShadowMetadata {\n";

        s += "    desired: " + toIndentedString(this.desired) + "\n";
        s += "    reported: " + toIndentedString(this.reported) + "\n";
        s += "}";

        return s;
    }
}
