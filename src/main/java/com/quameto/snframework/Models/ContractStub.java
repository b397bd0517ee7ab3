/*
 * Represents a contract as a Gson-mapped record, filled either from JSON or from a GraphQL
 * ContractStubFragment through decodeGraphQL. Decoding copies the scalar fields straight across
 * and builds new Geolocation and AccountStub objects for the nested location and customer
 * fragments using their own decodeGraphQL methods. Every field also has a fluent method returning
 * this, a plain setter and a getter; none of them validate or copy values.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.ContractStubFragment;

public class ContractStub   {

  @SerializedName("snn")
  private String snn = null;

  @SerializedName("ref")
  private String ref = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("provider")
  private String provider = null;

  @SerializedName("location")
  private Geolocation location = null;

  /**
   * policyNumber, riskCode and partyCode are opaque strings here; nothing in this class parses or
   * checks them.
   */
  @SerializedName("policyNumber")
  private String policyNumber = null;

  @SerializedName("riskCode")
  private String riskCode = null;

  @SerializedName("partyCode")
  private String partyCode = null;

  @SerializedName("customer")
  private String customer = null;


  /**
   * Decoded counterpart of customer, built only when the fragment contains a customer stub.
   */
  @SerializedName("customerStub")
  private AccountStub customerStub = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("emailAddress")
  private String emailAddress = null;

  public ContractStub customer(String customer) {
    this.customer = customer;
    return this;
  }

   /**
   * Get customer
   * @return customer
  **/
  public String getCustomer() {
    return customer;
  }

  /**
   * Copies every field from stubs, which must not be null; scalars are assigned even when null, so
   * a value missing from the fragment clears the matching field.
   */
  public void decodeGraphQL(ContractStubFragment stubs){
    this.snn = stubs.snn();
    this.ref = stubs.ref();
    this.name = stubs.name();
    this.type = stubs.type();
    this.provider = stubs.provider();
    // Unlike the scalars, location is replaced only when present: a null location in the fragment
    // keeps the previous value.
    if (stubs.location() != null) {
      this.location = new Geolocation();
      this.location.decodeGraphQL(stubs.location().fragments().geolocationFragment());
    }
    this.policyNumber = stubs.policyNumber();
    this.riskCode = stubs.riskCode();
    this.partyCode = stubs.partyCode();
    this.customer = stubs.customer();
    // Same presence check for the customer stub; customer is copied separately, so the identifier
    // can be set while customerStub stays null.
    if (stubs.customerStub() != null) {
      this.customerStub = new AccountStub();
      this.customerStub.decodeGraphQL(stubs.customerStub().fragments().accountStubFragment());
    }
    this.phoneNumber = stubs.phoneNumber();
    this.emailAddress = stubs.emailAddress();

  }

  public ContractStub emailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
    return this;
  }

   /**
   * Get customerStub
   * @return customerStub
  **/
  public AccountStub getCustomerStub() {
    return customerStub;
  }

  public String getEmailAddress() {
    return emailAddress;
  };

  public ContractStub location(Geolocation location) {
    this.location = location;
    return this;
  }

  /**
   * Get location
   * @return location
  **/
  public Geolocation getLocation() {
    return location;
  }

  public ContractStub name(String name) {
    this.name = name;
    return this;
  }

  /**
   * Get name
   * @return name
  **/
  public String getName() {
    return name;
  }

  public ContractStub partyCode(String partyCode) {
    this.partyCode = partyCode;
    return this;
  }

   /**
   * Get partyCode
   * @return partyCode
  **/
  public String getPartyCode() {
    return partyCode;
  }

  public ContractStub phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public String getPhoneNumber(){ return phoneNumber; };

  public ContractStub policyNumber(String policyNumber) {
    this.policyNumber = policyNumber;
    return this;
  }

  /**
   * Get policyNumber
   * @return policyNumber
  **/
  public String getPolicyNumber() {
    return policyNumber;
  }

  public ContractStub provider(String provider) {
    this.provider = provider;
    return this;
  }

  /**
   * Get provider
   * @return provider
  **/
  public String getProvider() {
    return provider;
  }

  public ContractStub ref(String ref) {
    this.ref = ref;
    return this;
  }

  /**
   * Get ref
   * @return ref
  **/
  public String getRef() {
    return ref;
  }

  public ContractStub riskCode(String riskCode) {
    this.riskCode = riskCode;
    return this;
  }

  /**
   * Get riskCode
   * @return riskCode
  **/
  public String getRiskCode() {
    return riskCode;
  }

  public void setCustomer(String customer) {
    this.customer = customer;
  }

  public void setCustomerStub(AccountStub customerStub) {
    this.customerStub = customerStub;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public void setLocation(Geolocation location) {
    this.location = location;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPartyCode(String partyCode) {
    this.partyCode = partyCode;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setPolicyNumber(String policyNumber) {
    this.policyNumber = policyNumber;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }

  public void setRiskCode(String riskCode) {
    this.riskCode = riskCode;
  }

  public void setSnn(String snn) {
    this.snn = snn;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ContractStub snn(String snn) {
    this.snn = snn;
    return this;
  }

  /**
   * Get snn
   * @return snn
  **/
  public String getSnn() {
    return snn;
  }

  /**
   * Shows only snn, name and type, so printed output of a ContractStub leaves out its codes,
   * contact details and nested objects.
   */
  @Override
  public String toString()  {
    return "class ContractStub {\n" +
            "    snn: " + toIndentedString(snn) + "\n" +
            "    name: " + toIndentedString(name) + "\n" +
            "    type: " + toIndentedString(type) + "\n" +
            "}";
  }

  public ContractStub type(String type) {
    this.type = type;
    return this;
  }

  /**
   * Get type
   * @return type
  **/
  public String getType() {
    return type;
  }

  /**
   * Indents embedded line breaks by four spaces and prints null as "null"; with the string fields
   * printed here it matters only when a value itself contains a newline.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
