/*
 * Describes a profile that Gson maps from the JSON keys in each @SerializedName: a serial source
 * and pattern, a list of authentication kinds, an snn prefix with a next index, and a shadow
 * schema. Two nested enums read and write their constants by the @SerializedName string, and their
 * toString returns that same string. Fields are set by chained methods returning this or by void
 * setters, and addAuthenticationsItem appends to the list in place.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceProfile {
  @SerializedName("snn")
  private String snn = null;

  public enum SerialSourceEnum {
    @SerializedName("BUILT-IN")
    BUILT_IN("BUILT-IN"),

    @SerializedName("ASSIGNED")
    ASSIGNED("ASSIGNED");

    private String value;

    SerialSourceEnum(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      // Returns the wire string, so printing BUILT_IN gives "BUILT-IN"; value is always one of the
      // constructor literals and never null.
      return String.valueOf(value);
    }

  }

  @SerializedName("serialSource")
  private SerialSourceEnum serialSource = null;

  @SerializedName("serialPattern")
  private String serialPattern = null;

  /**
   * Each constant's wire string equals its Java name, so for this enum Gson, toString and name()
   * all give the same text.
   */
  public enum AuthenticationsEnum {
    @SerializedName("HARDWARE")
    HARDWARE("HARDWARE"),

    @SerializedName("X509")
    X509("X509"),

    @SerializedName("BEARER")
    BEARER("BEARER");

    private String value;

    AuthenticationsEnum(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

  }

  /**
   * Starts empty, so addAuthenticationsItem needs no setup; after authentications(null) or
   * setAuthentications(null), addAuthenticationsItem throws NullPointerException.
   */
  @SerializedName("authentications")
  private List<AuthenticationsEnum> authentications = new ArrayList<AuthenticationsEnum>();

  @SerializedName("snnPrefix")
  private String snnPrefix = null;

  /**
   * Read as BigDecimal, so Gson keeps the JSON number exactly as written, without rounding through
   * double.
   */
  @SerializedName("nextSnnIndex")
  private BigDecimal nextSnnIndex = null;

  @SerializedName("shadowSchema")
  private DeviceShadowSchema shadowSchema = null;

  public DeviceProfile addAuthenticationsItem(AuthenticationsEnum authenticationsItem) {
    this.authentications.add(authenticationsItem);
    return this;
  }

  /**
   * Stores the caller's list itself, so later additions through addAuthenticationsItem also land
   * in that list.
   */
  public DeviceProfile authentications(List<AuthenticationsEnum> authentications) {
    this.authentications = authentications;
    return this;
  }


  public List<AuthenticationsEnum> getAuthentications() {
    return authentications;
  }

  public BigDecimal getNextSnnIndex() {
    return nextSnnIndex;
  }

  public String getSerialPattern() {
    return serialPattern;
  }

  public SerialSourceEnum getSerialSource() {
    return serialSource;
  }

  public DeviceShadowSchema getShadowSchema() {
    return shadowSchema;
  }

  public String getSnn() {
    return snn;
  }

  public String getSnnPrefix() {
    return snnPrefix;
  }

  public DeviceProfile nextSnnIndex(BigDecimal nextSnnIndex) {
    this.nextSnnIndex = nextSnnIndex;
    return this;
  }

  public DeviceProfile serialPattern(String serialPattern) {
    this.serialPattern = serialPattern;
    return this;
  }

  public DeviceProfile serialSource(SerialSourceEnum serialSource) {
    this.serialSource = serialSource;
    return this;
  }

  public void setAuthentications(List<AuthenticationsEnum> authentications) {
    this.authentications = authentications;
  }

  public void setNextSnnIndex(BigDecimal nextSnnIndex) {
    this.nextSnnIndex = nextSnnIndex;
  }

  public void setSerialPattern(String serialPattern) {
    this.serialPattern = serialPattern;
  }

  public void setSerialSource(SerialSourceEnum serialSource) {
    this.serialSource = serialSource;
  }

  public void setShadowSchema(DeviceShadowSchema shadowSchema) {
    this.shadowSchema = shadowSchema;
  }

  public void setSnn(String snn) {
    this.snn = snn;
  }

  public void setSnnPrefix(String snnPrefix) {
    this.snnPrefix = snnPrefix;
  }

  public DeviceProfile shadowSchema(DeviceShadowSchema shadowSchema) {
    this.shadowSchema = shadowSchema;
    return this;
  }

  public DeviceProfile snn(String snn) {
    this.snn = snn;
    return this;
  }

  public DeviceProfile snnPrefix(String snnPrefix) {
    this.snnPrefix = snnPrefix;
    return this;
  }

  @Override
  public String toString() {
    
    // Prints all seven fields; the list prints as, for example, [HARDWARE, X509], and serialSource
    // prints its wire string through the enum's toString.
    String sb = "class DeviceProfile {\n" +
        "    snn: " + toIndentedString(snn) + "\n" +
        "    serialSource: " + toIndentedString(serialSource) + "\n" +
        "    serialPattern: " + toIndentedString(serialPattern) + "\n" +
        "    authentications: " + toIndentedString(authentications) + "\n" +
        "    snnPrefix: " + toIndentedString(snnPrefix) + "\n" +
        "    nextSnnIndex: " + toIndentedString(nextSnnIndex) + "\n" +
        "    shadowSchema: " + toIndentedString(shadowSchema) + "\n" +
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
