/*
 * Place record filled either by Gson from JSON or by decodeGraphQL from a GraphQL fragment. It is
 * read through getters only.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.GeolocationFragment;

/**
 * A place: street address and coordinates. Any of them may be null.
 */
public class Geolocation {

  @SerializedName("address")
  private String address = null;

  /**
   * Boxed Double, so a null means an unknown coordinate rather than 0.0.
   */
  @SerializedName("latitude")
  private Double latitude = null;

  @SerializedName("longitude")
  private Double longitude = null;

  /**
   * Copies all three fields from the fragment, overwriting existing values even with null.
   */
  public void decodeGraphQL(GeolocationFragment location) {
    // The fragment's nulls replace the held values, so a partial fragment clears the other fields.
    this.address = location.address();
    this.latitude = location.latitude();
    this.longitude = location.longitude();
  }

  public String getAddress() {
    return address;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }
}
