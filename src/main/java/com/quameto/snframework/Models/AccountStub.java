/*
 * Account summary that Gson fills from JSON or decodeGraphQL fills from a GraphQL fragment. snn
 * has no setter, so only those two paths set it. Share lists build their heading and invite rows
 * through the chained firstName and lastName setters, which leave snn null.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.AccountStubFragment;

/**
 * Short form of an account: snn and name. In share lists a heading row has only firstName set,
 * and a pending invite carries the invited address in firstName.
 */
public class AccountStub {

  /**
   * Gson sets these private fields by reflection under the given JSON names; the field
   * initializers only apply to keys missing from the JSON.
   */
  @SerializedName("snn")
  private String snn = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("lastName")
  private String lastName = null;

  /**
   * Copies all three fields from the fragment, overwriting existing values even with null.
   */
  public void decodeGraphQL(AccountStubFragment stub) {
    // The fragment's accessors may return null, and that null replaces whatever value was held
    // before.
    this.snn = stub.snn();
    this.firstName = stub.firstName();
    this.lastName = stub.lastName();
  }

  /**
   * Returns this, so one expression can build a row together with lastName.
   */
  public AccountStub firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public AccountStub lastName(String lastName) {
    this.lastName = lastName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getSnn() {
    return snn;
  }
}
