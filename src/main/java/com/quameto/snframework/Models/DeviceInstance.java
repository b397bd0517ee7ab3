/*
 * Represents one device instance, filled either by Gson from the JSON keys in each @SerializedName
 * or by decodeGraphQL copying from a DeviceInstanceFragment query result. Timestamps are kept as
 * BigDecimal and meta stays untyped. Fields can also be set by chained methods returning this or
 * by void setters.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.DeviceInstanceFragment;

import java.math.BigDecimal;

public class DeviceInstance {
  @SerializedName("snn")
  private String snn = null;

  @SerializedName("serial")
  private String serial = null;

  @SerializedName("profile")
  private String profile = null;

  @SerializedName("provider")
  private String provider = null;

  @SerializedName("owner")
  private String owner = null;

  @SerializedName("created_ts")
  private BigDecimal createdTs = null;

  @SerializedName("deleted_ts")
  private BigDecimal deletedTs = null;

  /**
   * As an Object, Gson stores a JSON object here as a map and a JSON array as a list, while
   * decodeGraphQL stores whatever the reader returns.
   */
  @SerializedName("meta")
  private Object meta = null;

  public DeviceInstance createdTs(BigDecimal createdTs) {
    this.createdTs = createdTs;
    return this;
  }

  // Copies the fields from a GraphQL device instance result
  public void decodeGraphQL(DeviceInstanceFragment reader){
    // snn, serial and profile are overwritten unconditionally, so a null from the reader replaces
    // any earlier value; owner and provider are never touched here and keep whatever they held
    // before.
    snn = reader.snn();
    serial = reader.serial();
    profile = reader.profile();
    if(Double.valueOf(reader.createdTs()) != null){
      createdTs = new BigDecimal(reader.createdTs());
    }
    // When reader.deletedTs() is null, deletedTs is left as it was. Decoding into a reused instance can
    // therefore keep an earlier deletion time.
    if(reader.deletedTs() != null) {
      // new BigDecimal(double) keeps the exact binary value of the double, so 0.1 becomes
      // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
      deletedTs = new BigDecimal(reader.deletedTs().doubleValue());
    }
    // Assigned even when the reader gives null, so unlike deletedTs a missing meta clears the
    // earlier one.
    meta = reader.meta();
  }

  public DeviceInstance deletedTs(BigDecimal deletedTs) {
    this.deletedTs = deletedTs;
    return this;
  }

  public BigDecimal getCreatedTs() {
    return createdTs;
  }

  public BigDecimal getDeletedTs() {
    return deletedTs;
  }

  public Object getMeta() {
    return meta;
  }

  public String getOwner() {
    return owner;
  }

  public String getProfile() {
    return profile;
  }

  public String getProvider() {
    return provider;
  }

  public String getSerial() {
    return serial;
  }

  public String getSnn() {
    return snn;
  }

  public DeviceInstance meta(Object meta) {
    this.meta = meta;
    return this;
  }

  public DeviceInstance owner(String owner) {
    this.owner = owner;
    return this;
  }

  public DeviceInstance profile(String profile) {
    this.profile = profile;
    return this;
  }

  public DeviceInstance provider(String provider) {
    this.provider = provider;
    return this;
  }

  public DeviceInstance serial(String serial) {
    this.serial = serial;
    return this;
  }

  public void setCreatedTs(BigDecimal createdTs) {
    this.createdTs = createdTs;
  }

  public void setDeletedTs(BigDecimal deletedTs) {
    this.deletedTs = deletedTs;
  }

  public void setMeta(Object meta) {
    this.meta = meta;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  public void setSnn(String snn) {
    this.snn = snn;
  }

  public DeviceInstance snn(String snn) {
    this.snn = snn;
    return this;
  }


  @Override
  public String toString() {
    
    // Prints seven of the eight fields; provider is left out, so it never appears in this text.
    String sb = "class DeviceInstance {\n" +
        "    snn: " + toIndentedString(snn) + "\n" +
        "    serial: " + toIndentedString(serial) + "\n" +
        "    profile: " + toIndentedString(profile) + "\n" +
        "    owner: " + toIndentedString(owner) + "\n" +
        "    createdTs: " + toIndentedString(createdTs) + "\n" +
        "    deletedTs: " + toIndentedString(deletedTs) + "\n" +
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
    // Indents each line after the first by four spaces, so a multi-line meta value, for example,
    // lines up under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
