package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DeviceShadowSchema {
    @SerializedName("state")
    private Map<String, DeviceShadowFieldSchema> state;

    /**
     * state starts as an empty HashMap, so putStateItem works on a new object. After
     * setState(null) or state(null), putStateItem throws NullPointerException.
     */
    public DeviceShadowSchema() {
        this.state = new HashMap<>();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private static String toIndentedString(Object o) {
        if (o == null) return "null";
        else return o.toString().replace("\n", "\n    ");
    }

    /**
     * equals and hashCode both use state alone. A field added later must join both, or equal
     * objects may hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DeviceShadowSchema.class != o.getClass()) return false;

        DeviceShadowSchema schema = (DeviceShadowSchema) o;

        return Objects.equals(this.state, schema.state);
    }

    /**
     * Dictionary of field name and schema
     * @return state
     */
    public Map<String, DeviceShadowFieldSchema> getState() {
        return this.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.state);
    }

    /**
     * Put a field schema into state
     * @param field field name
     * @param item field schema
     */
    public DeviceShadowSchema putStateItem(String field, DeviceShadowFieldSchema item) {
        // An existing field name is overwritten, not duplicated. The map may be one passed to
        // setState or state, so this also changes the caller's map, and it throws if that map is
        // unmodifiable.
        this.state.put(field, item);
        return this;
    }

    /**
     * Set state
     * @param f State
     */
    public void setState(Map<String, DeviceShadowFieldSchema> f) {
        this.state = f;
    }

    /**
     * Set state
     * @param f dictionary of field name and schema
     */
    public DeviceShadowSchema state(Map<String, DeviceShadowFieldSchema> f) {
        this.state = f;
        return this;
    }

    @Override
    public String toString()  {
        String s = "class DeviceShadowSchema {\n    state: " + toIndentedString(this.state) + "\n}";

        return s;
    }
}
