/*
 * Gson target for one provider entry in SnnClient's provider map, keyed by provider id.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A service provider, as far as the app reads it: its contact details.
 */
public class ProviderData {

  /**
   * Null when the provider entry has no "contact" key.
   */
  @SerializedName("contact")
  private ProviderContactData contact = null;

  public ProviderContactData getContact() {
    return contact;
  }
}
