/*
 * Pairs an owner identifier with a nested CertificateRequest as one Gson-mapped request, each
 * field with a fluent method, a setter and a getter. toString embeds the certificate request's own
 * multi-line output, indented by toIndentedString.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

public class DeviceActivationRequest   {
  @SerializedName("owner")
  private String owner = null;

  @SerializedName("certificateRequest")
  private CertificateRequest certificateRequest = null;

  public DeviceActivationRequest certificateRequest(CertificateRequest certificateRequest) {
    this.certificateRequest = certificateRequest;
    return this;
  }

  /**
   * Get certificateRequest
   * @return certificateRequest
  **/
  public CertificateRequest getCertificateRequest() {
    return certificateRequest;
  }

  public String getOwner() {
    return owner;
  }

  public DeviceActivationRequest owner(String owner) {
    this.owner = owner;
    return this;
  }

  public void setCertificateRequest(CertificateRequest certificateRequest) {
    this.certificateRequest = certificateRequest;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }


  @Override
  public String toString()  {
    return "class DeviceActivationRequest {\n" +
      "    owner: " + toIndentedString(owner) + "\n" +
      "    certificateRequest: " + toIndentedString(certificateRequest) + "\n" +
      "}";
  }

  /**
   * Adds four spaces after each line break, so the nested CertificateRequest block lines up one
   * level deeper; a null value prints as "null".
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
