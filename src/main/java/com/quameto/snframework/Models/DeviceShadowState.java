/*
 * Holds the desired, reported and delta sections of a device shadow as untyped Object values, so
 * what Gson or a GraphQL fragment supplies is kept without conversion. decodeGraphQL fills all
 * three from a DeviceShadowFragment.State, and toString prints them in desired, reported, delta
 * order with nested lines indented.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.DeviceShadowFragment;

public class DeviceShadowState {
    /**
     * Because the type is Object, Gson decodes a JSON object here into a map and JSON numbers into
     * Double, so callers must inspect or cast the value before use.
     */
    @SerializedName("desired")
    private Object desired;
    @SerializedName("reported")
    private Object reported;
    @SerializedName("delta")
    private Object delta;

    public DeviceShadowState() {
        this.desired = null;
        this.reported = null;
        this.delta = null;
    }

    /**
     * A missing section prints as "null"; otherwise each following line of the section's text is
     * indented by four spaces.
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Overwrites all three fields from the fragment, even with null, so earlier values are lost; a
     * null f throws NullPointerException.
     */
    public void decodeGraphQL(DeviceShadowFragment.State f) {
        this.delta = f.delta();
        this.desired = f.desired();
        this.reported = f.reported();
    }

    public DeviceShadowState delta(Object d) {
        this.delta = d;
        return this;
    }

    public DeviceShadowState desired(Object d) {
        this.desired = d;
        return this;
    }

    public Object getDelta() {
        return this.delta;
    }

    public Object getDesired() {
        return this.desired;
    }

    public Object getReported() {
        return this.reported;
    }

    public DeviceShadowState reported(Object r) {
        this.reported = r;
        return this;
    }

    public void setDelta(Object d) {
        this.delta = d;
    }

    public void setDesired(Object d) {
        this.desired = d;
    }

    public void setReported(Object r) {
        this.reported = r;
    }

    @Override
    public String toString()  {
        String s = "class DeviceShadowState {\n";

        s += "    desired: " + toIndentedString(this.desired) + "\n";
        s += "    reported: " + toIndentedString(this.reported) + "\n";
        s += "    delta: " + toIndentedString(this.delta) + "\n";
        s += "}";

        return s;
    }
}
