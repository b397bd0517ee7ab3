/*
 * Gson target for a provider's contact details, reached through ProviderData.getContact.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * How to reach a provider: a general phone number, phone numbers keyed by fault type, and a
 * support email address. Any of them may be null.
 */
public class ProviderContactData {

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  /**
   * Gson builds a HashMap from a JSON object; its keys are fault types and its values are phone
   * numbers, and the general number in phoneNumber serves any other case.
   */
  @SerializedName("phoneNumbers")
  private HashMap<String, String> phoneNumbers = null;

  @SerializedName("supportEmail")
  private String supportEmail = null;

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public HashMap<String, String> getPhoneNumbers() {
    return phoneNumbers;
  }

  public String getSupportEmail() {
    return supportEmail;
  }
}
