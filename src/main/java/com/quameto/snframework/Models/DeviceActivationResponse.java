/*
 * Maps four response fields to the JSON keys in each @SerializedName for Gson: snn and owner are
 * strings, while certificate and refreshToken stay untyped. Fields are filled by chained methods
 * that return this or by void setters, equals and hashCode use the same four fields, and toString
 * prints all of them through toIndentedString.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceActivationResponse {
  @SerializedName("snn")
  private String snn = null;

  @SerializedName("owner")
  private String owner = null;

  /**
   * As an Object, this keeps whatever JSON shape Gson reads, such as a String or a map for a JSON
   * object, so callers must check the runtime type before using it.
   */
  @SerializedName("certificate")
  private Object certificate = null;

  @SerializedName("refreshToken")
  private Object refreshToken = null;

  public DeviceActivationResponse certificate(Object certificate) {
    this.certificate = certificate;
    return this;
  }

  public Object getCertificate() {
    return certificate;
  }

  public String getOwner() {
    return owner;
  }

  public Object getRefreshToken() {
    return refreshToken;
  }

  public String getSnn() {
    return snn;
  }

  public DeviceActivationResponse owner(String owner) {
    this.owner = owner;
    return this;
  }

  public DeviceActivationResponse refreshToken(Object refreshToken) {
    this.refreshToken = refreshToken;
    return this;
  }

  public void setCertificate(Object certificate) {
    this.certificate = certificate;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public void setRefreshToken(Object refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setSnn(String snn) {
    this.snn = snn;
  }

  public DeviceActivationResponse snn(String snn) {
    this.snn = snn;
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes means a subclass instance is never equal to this class, which keeps
    // equals symmetric.
    if (o == null || DeviceActivationResponse.class != o.getClass()) {
      return false;
    }
    DeviceActivationResponse deviceActivationResponse = (DeviceActivationResponse) o;
    return Objects.equals(this.snn, deviceActivationResponse.snn) &&
        Objects.equals(this.owner, deviceActivationResponse.owner) &&
        Objects.equals(this.certificate, deviceActivationResponse.certificate) &&
        Objects.equals(this.refreshToken, deviceActivationResponse.refreshToken);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal objects get equal hashes.
    return Objects.hash(snn, owner, certificate, refreshToken);
  }


  @Override
  public String toString() {
    
    String sb = "class DeviceActivationResponse {\n" +
        "    snn: " + toIndentedString(snn) + "\n" +
        "    owner: " + toIndentedString(owner) + "\n" +
        "    certificate: " + toIndentedString(certificate) + "\n" +
        "    refreshToken: " + toIndentedString(refreshToken) + "\n" +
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
    // A nested value printing "a\nb" becomes "a\n    b", so its later lines sit under the
    // four-space field indent.
    return o.toString().replace("\n", "\n    ");
  }

}
