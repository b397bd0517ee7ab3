/*
 * Stores a device record that Gson decodes from the JSON keys in each @SerializedName, pairing a
 * current active DeviceInstance with a list of historical ones plus contract and service stub
 * objects. Fields are filled by chained methods returning this or by void setters, and
 * addHistoricalItem appends to the historical list in place. Neither equals nor hashCode is
 * overridden, so equality is Object identity and two instances with matching fields are not equal.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceData {
  @SerializedName("serial")
  private String serial = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("profile")
  private String profile = null;

  @SerializedName("provider")
  private String provider = null;

  /**
   * Read as BigDecimal, so Gson keeps a JSON number with its full written precision instead of
   * passing it through double.
   */
  @SerializedName("created_ts")
  private BigDecimal createdTs = null;

  @SerializedName("meta")
  private Object meta = null;

  @SerializedName("active")
  private DeviceInstance active = null;

  @SerializedName("contract")
  private String contract = null;

  @SerializedName("contractStub")
  private ContractStub contractStub = null;

  @SerializedName("serviceStub")
  private ContractServiceStub serviceStub = null;


  /**
   * Starts as an empty list, so addHistoricalItem works without setup; after historical(null) or
   * setHistorical(null), addHistoricalItem throws NullPointerException.
   */
  @SerializedName("historical")
  private List<DeviceInstance> historical = new ArrayList<DeviceInstance>();

  public DeviceData active(DeviceInstance active) {
    this.active = active;
    return this;
  }

  /**
   * Appends to whatever list historical currently holds, including one passed in by a caller, so
   * that caller sees the new item too.
   */
  public DeviceData addHistoricalItem(DeviceInstance historicalItem) {
    this.historical.add(historicalItem);
    return this;
  }

  public DeviceData contract(String contract) {
    this.contract = contract;
    return this;
  }

  public DeviceData contractStub(ContractStub contractStub) {
    this.contractStub = contractStub;
    return this;
  }

  public DeviceData createdTs(BigDecimal createdTs) {
    this.createdTs = createdTs;
    return this;
  }

  public DeviceInstance getActive() {
    return active;
  }

  public String getContract() {
    return contract;
  }

  public ContractStub getContractStub() {
    return contractStub;
  }

  public BigDecimal getCreatedTs() {
    return createdTs;
  }

  /**
   * Returns the live list rather than a copy, so changes made through it change this object.
   */
  public List<DeviceInstance> getHistorical() {
    return historical;
  }

  public Object getMeta() {
    return meta;
  }

  public String getName() {
    return name;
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

  public ContractServiceStub getServiceStub() {
    return serviceStub;
  }

  /**
   * Keeps the caller's list by reference rather than copying it.
   */
  public DeviceData historical(List<DeviceInstance> historical) {
    this.historical = historical;
    return this;
  }

  public DeviceData meta(Object meta) {
    this.meta = meta;
    return this;
  }

  public DeviceData name(String name) {
    this.name = name;
    return this;
  }

  public DeviceData profile(String profile) {
    this.profile = profile;
    return this;
  }

  public DeviceData provider(String provider) {
    this.provider = provider;
    return this;
  }

  public DeviceData serial(String serial) {
    this.serial = serial;
    return this;
  }

  public DeviceData serviceStub(ContractServiceStub serviceStub) {
    this.serviceStub = serviceStub;
    return this;
  }

  public void setActive(DeviceInstance active) {
    this.active = active;
  }

  public void setContract(String contract) {
    this.contract = contract;
  }

  public void setContractStub(ContractStub contractStub) {
    this.contractStub = contractStub;
  }

  public void setCreatedTs(BigDecimal createdTs) {
    this.createdTs = createdTs;
  }

  public void setHistorical(List<DeviceInstance> historical) {
    this.historical = historical;
  }

  public void setMeta(Object meta) {
    this.meta = meta;
  }

  public void setName(String name) {
    this.name = name;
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

  public void setServiceStub(ContractServiceStub serviceStub) {
    this.serviceStub = serviceStub;
  }

  @Override
  public String toString() {
    
    // Prints six of the eleven fields; name, provider, contract, contractStub and serviceStub do
    // not appear, so two instances that differ only in those print the same.
    String sb = "class DeviceData {\n" +
        "    serial: " + toIndentedString(serial) + "\n" +
        "    profile: " + toIndentedString(profile) + "\n" +
        "    createdTs: " + toIndentedString(createdTs) + "\n" +
        "    meta: " + toIndentedString(meta) + "\n" +
        "    active: " + toIndentedString(active) + "\n" +
        "    historical: " + toIndentedString(historical) + "\n" +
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
    // The historical list prints as [a, b], each element a multi-line DeviceInstance block; this
    // replace indents every line after the first by four spaces so nested blocks sit under their
    // label.
    return o.toString().replace("\n", "\n    ");
  }
}
