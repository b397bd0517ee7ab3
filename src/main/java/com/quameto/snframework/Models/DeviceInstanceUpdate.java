package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only meta, null until set. meta(...) returns this for chaining, while setMeta returns
 * nothing.
 */
public class DeviceInstanceUpdate {
  @SerializedName("meta")
  private Object meta = null;

  public Object getMeta() {
    return meta;
  }

  public DeviceInstanceUpdate meta(Object meta) {
    this.meta = meta;
    return this;
  }

  public void setMeta(Object meta) {
    this.meta = meta;
  }


  @Override
  public String toString() {
    
    String sb = "class DeviceInstanceUpdate {\n" +
        "    meta: " + toIndentedString(meta) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
