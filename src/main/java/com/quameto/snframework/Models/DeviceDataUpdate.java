/*
 * Carries the two values Gson maps for a device update, an untyped meta object and an active
 * DeviceInstanceUpdate, each set by a chained method or a void setter; toString prints both
 * through toIndentedString.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

public class DeviceDataUpdate {
  @SerializedName("meta")
  private Object meta = null;

  /**
   * Unlike DeviceData.active, which is a full DeviceInstance, this nests a DeviceInstanceUpdate,
   * which carries only meta.
   */
  @SerializedName("active")
  private DeviceInstanceUpdate active = null;

  public DeviceDataUpdate active(DeviceInstanceUpdate active) {
    this.active = active;
    return this;
  }

  public DeviceInstanceUpdate getActive() {
    return active;
  }

  public Object getMeta() {
    return meta;
  }

  public DeviceDataUpdate meta(Object meta) {
    this.meta = meta;
    return this;
  }

  public void setActive(DeviceInstanceUpdate active) {
    this.active = active;
  }

  public void setMeta(Object meta) {
    this.meta = meta;
  }


  @Override
  public String toString() {
    
    String sb = "class DeviceDataUpdate {\n" +
        "    meta: " + toIndentedString(meta) + "\n" +
        "    active: " + toIndentedString(active) + "\n" +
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
