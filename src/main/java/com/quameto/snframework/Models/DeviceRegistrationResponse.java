/*
 * Keeps a serial string and an untyped activationToken that Gson maps from the JSON keys in each
 * @SerializedName, filled by chained methods returning this or by void setters; toString prints
 * both through toIndentedString.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationResponse {
  @SerializedName("serial")
  private String serial = null;

  /**
   * Typed as Object, so Gson keeps the JSON shape as it arrives, a String for a JSON string or a
   * map for a JSON object, and callers must check the runtime type.
   */
  @SerializedName("activationToken")
  private Object activationToken = null;

  public DeviceRegistrationResponse activationToken(Object activationToken) {
    this.activationToken = activationToken;
    return this;
  }

  public Object getActivationToken() {
    return activationToken;
  }

  public String getSerial() {
    return serial;
  }

  public DeviceRegistrationResponse serial(String serial) {
    this.serial = serial;
    return this;
  }

  public void setActivationToken(Object activationToken) {
    this.activationToken = activationToken;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  @Override
  public String toString() {
    
    String sb = "class DeviceRegistrationResponse {\n" +
        "    serial: " + toIndentedString(serial) + "\n" +
        "    activationToken: " + toIndentedString(activationToken) + "\n" +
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
