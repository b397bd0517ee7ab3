/*
 * Represents a contract service as a Gson-mapped record that can also be filled from a GraphQL
 * ContractServiceFragment. decodeGraphQL copies the scalar fields and turns the nested location
 * and account fragments into Geolocation and AccountStub objects by calling their own
 * decodeGraphQL methods. Apart from that, each field has a fluent method returning this, a plain
 * setter and a getter that returns the stored object without copying.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;
import com.quameto.snframework.fragment.ContractServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class ContractServiceStub   {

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
   * Plain identifiers, while friendsStubs holds decoded AccountStub objects; nothing here keeps
   * the two lists the same length or order.
   */
  @SerializedName("friends")
  private List<String> friends = null;

  @SerializedName("friendsStubs")
  private List<AccountStub> friendsStubs = null;

  @SerializedName("customer")
  private String customer = null;

  /**
   * Decoded account data for customer; decodeGraphQL sets it only when the fragment supplies one.
   */
  @SerializedName("customerStub")
  private AccountStub customerStub = null;

  public ContractServiceStub customer(String customer) {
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

  public ContractServiceStub customerStub(AccountStub customerStub) {
    this.customerStub = customerStub;
    return this;
  }

  /**
   * Overwrites fields from stubs, which must not be null; every nested fragment it decodes becomes
   * a newly created object.
   */
  public void decodeGraphQL(ContractServiceFragment stubs){
    this.snn = stubs.snn();
    this.ref = stubs.ref();
    this.name = stubs.name();
    this.type = stubs.type();
    // Only a present location replaces the field; when the fragment has none, the existing value
    // is kept, which is null on a fresh object.
    if (stubs.location() != null) {
      this.location = new Geolocation();
      this.location.decodeGraphQL(stubs.location().fragments().geolocationFragment());
    }
    // The fragment's list is stored as is, not copied.
    this.friends = stubs.friends();
    // Always a fresh list, so after decoding friendsStubs is empty rather than null when the
    // fragment has no friend stubs, and any earlier entries are dropped.
    this.friendsStubs = new ArrayList();
    if (stubs.friendsStubs() != null) {
      // Decodes entries in index order, so friendsStubs keeps the fragment's order: three entries
      // give three AccountStub objects at positions 0 to 2.
      for (int i = 0; i < stubs.friendsStubs().size(); i++) {
        ContractServiceFragment.FriendsStub friendStub = stubs.friendsStubs().get(i);
        AccountStub s = new AccountStub();
        s.decodeGraphQL(friendStub.fragments().accountStubFragment());
        this.friendsStubs.add(s);
      }
    }
    this.customer = stubs.customer();
    // Same rule as location: an absent customer stub leaves the current value untouched.
    if (stubs.customerStub() != null) {
      this.customerStub = new AccountStub();
      this.customerStub.decodeGraphQL(stubs.customerStub().fragments().accountStubFragment());
    }

  }

  public ContractServiceStub friends(List<String> friends) {
    this.friends = friends;
    return this;
  }

   /**
   * Get customerStub
   * @return customerStub
  **/
  public AccountStub getCustomerStub() {
    return customerStub;
  }

  public ContractServiceStub friendsStubs(List<AccountStub> friendsStubs) {
    this.friendsStubs = friendsStubs;
    return this;
  }

  /**
   * Get friends
   * @return friends
  **/
  public List<String> getFriends() {
    return friends;
  }

  /**
   * Get friendsStubs
   * @return friendsStubs
  **/
  public List<AccountStub> getFriendsStubs() {
    return friendsStubs;
  }

  public ContractServiceStub location(Geolocation location) {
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

  public ContractServiceStub name(String name) {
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

  public ContractServiceStub provider(String provider) {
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

  public ContractServiceStub ref(String ref) {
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

  public void setCustomer(String customer) {
    this.customer = customer;
  }

  public void setCustomerStub(AccountStub customerStub) {
    this.customerStub = customerStub;
  }

  public void setFriends(List<String> friends) {
    this.friends = friends;
  }

  public void setFriendsStubs(List<AccountStub> friendsStubs) {
    this.friendsStubs = friendsStubs;
  }

  public void setLocation(Geolocation location) {
    this.location = location;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }

  public void setSnn(String snn) {
    this.snn = snn;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ContractServiceStub snn(String snn) {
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
   * Prints only snn, name and type; the friends, customer and location data do not appear.
   */
  @Override
  public String toString()  {
    return "class ContractServiceStub {\n" +
            "    snn: " + toIndentedString(snn) + "\n" +
            "    name: " + toIndentedString(name) + "\n" +
            "    type: " + toIndentedString(type) + "\n" +
            "}";
  }

  public ContractServiceStub type(String type) {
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

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
