/*
 * Carries the two string values Gson maps to the JSON keys profile and serial, set either by
 * chained methods that return this or by void setters; toString prints both through
 * toIndentedString.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationRequest {
  @SerializedName("profile")
  private String profile = null;

  @SerializedName("serial")
  private String serial = null;

  public String getProfile() {
    return profile;
  }

  public String getSerial() {
    return serial;
  }

  public DeviceRegistrationRequest profile(String profile) {
    this.profile = profile;
    return this;
  }

  public DeviceRegistrationRequest serial(String serial) {
    this.serial = serial;
    return this;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  @Override
  public String toString() {
    
    String sb = "class DeviceRegistrationRequest {\n" +
        "    profile: " + toIndentedString(profile) + "\n" +
        "    serial: " + toIndentedString(serial) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A field never set prints as the text null rather than throwing, so a request with only a
    // profile shows serial: null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
