/*
 * Holds one device shadow record as a mutable bean. Gson's @SerializedName maps each field to a
 * JSON key such as created_ts or friendStubs. Every field starts null. Each field can be set
 * through a void setter or through a fluent method of the same name that returns this, so calls
 * can be chained. The two add...Item methods create their list on first use before appending. The
 * nested state and metadata objects are held by reference, and toString prints them through their
 * own toString, indented one level by toIndentedString.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceShadowData {
    @SerializedName("snn")
    private String snn;
    @SerializedName("serial")
    private String serial;
    @SerializedName("oldSerial")
    private String oldSerial;
    @SerializedName("profile")
    private String profile;
    @SerializedName("provider")
    private String provider;
    @SerializedName("version")
    private BigDecimal version;

    /**
     * owner is a plain string and ownerStub is an AccountStub object, and nothing in this class
     * keeps them in step, so a caller who sets one must set the other itself.
     */
    @SerializedName("owner")
    private String owner;
    @SerializedName("ownerStub")
    private AccountStub ownerStub;

    @SerializedName("technician")
    private String technician;

    /**
     * friends and friendStubs stay null until set or until the first add...Item call, so a reader
     * must handle a null list as well as an empty one.
     */
    @SerializedName("friends")
    private List<String> friends;
    @SerializedName("friendStubs")
    private List<AccountStub> friendStubs;

    /**
     * The timestamps are BigDecimal, so the digits of the JSON number are kept as given; unlike
     * most fields, their JSON keys are snake_case.
     */
    @SerializedName("created_ts")
    private BigDecimal createdTs;
    @SerializedName("modified_ts")
    private BigDecimal modifiedTs;
    @SerializedName("device_ts")
    private BigDecimal deviceTs;

    @SerializedName("state")
    private DeviceShadowState state;
    @SerializedName("metadata")
    private DeviceShadowMetadata metadata;

    /**
     * contract and contractStub are independent fields with no link kept between them, like owner
     * and ownerStub.
     */
    @SerializedName("contract")
    private String contract;
    @SerializedName("contractStub")
    private ContractStub contractStub;

    @SerializedName("serviceStub")
    private ContractServiceStub serviceStub;

    /**
     * Every field is set to null explicitly, which matches Java's default. When Gson uses this
     * constructor, keys absent from the JSON leave their fields null.
     */
    public DeviceShadowData() {
        this.snn = null;
        this.serial = null;
        this.oldSerial = null;
        this.profile = null;
        this.provider = null;
        this.version = null;

        this.owner = null;
        this.ownerStub = null;

        this.technician = null;

        this.friends = null;
        this.friendStubs = null;

        this.createdTs = null;
        this.modifiedTs = null;
        this.deviceTs = null;

        this.state = null;
        this.metadata = null;

        this.contract = null;
        this.contractStub = null;

        this.serviceStub = null;
    }

    /**
     * Returns the text "null" for a null value. Otherwise it returns the value's toString with
     * four spaces after every line break, so a nested object's lines sit under its parent field;
     * for example "x\ny" becomes "x\n    y".
     */
    private static String toIndentedString(Object o) {
        if (o == null) return "null";
        else return o.toString().replace("\n", "\n    ");
    }

    /**
     * Creates the list on first use, so adding to a fresh object works. If a list came in through
     * friendStubs(...) or setFriendStubs, the item is appended to that caller's own list, and an
     * unmodifiable list there throws UnsupportedOperationException.
     */
    public DeviceShadowData addFriendStubsItem(AccountStub friendStubsItem) {
        if (this.friendStubs == null) this.friendStubs = new ArrayList<>();
        this.friendStubs.add(friendStubsItem);
        return this;
    }

    /**
     * Lazy creation works as in addFriendStubsItem: the first call makes a new ArrayList, and
     * later calls append to whatever list is stored.
     */
    public DeviceShadowData addFriendsItem(String friendsItem) {
        if (this.friends == null) this.friends = new ArrayList<>();
        this.friends.add(friendsItem);
        return this;
    }

    /**
     * Fluent setters such as this one assign the field and return this. They do no validation, so
     * passing null clears the field.
     */
    public DeviceShadowData contract(String d) {
        this.contract = d;
        return this;
    }

    public DeviceShadowData contractStub(ContractStub d) {
        this.contractStub = d;
        return this;
    }

    public DeviceShadowData createdTs(BigDecimal d) {
        this.createdTs = d;
        return this;
    }

    public DeviceShadowData deviceTs(BigDecimal d) {
        this.deviceTs = d;
        return this;
    }

    /**
     * Stores the given list by reference, not as a copy, so later changes the caller makes to that
     * list show through this object.
     */
    public DeviceShadowData friendStubs(List<AccountStub> l) {
        this.friendStubs = l;
        return this;
    }

    public DeviceShadowData friends(List<String> l) {
        this.friends = l;
        return this;
    }

    public String getContract() {
        return this.contract;
    }

    public void setContract(String d) {
        this.contract = d;
    }

    public ContractStub getContractStub() {
        return this.contractStub;
    }

    public void setContractStub(ContractStub d) {
        this.contractStub = d;
    }

    public BigDecimal getCreatedTs() {
        return this.createdTs;
    }

    public void setCreatedTs(BigDecimal d) {
        this.createdTs = d;
    }

    public BigDecimal getDeviceTs() {
        return this.deviceTs;
    }

    public void setDeviceTs(BigDecimal d) {
        this.deviceTs = d;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it alter this
     * object.
     */
    public List<AccountStub> getFriendStubs() {
        return this.friendStubs;
    }

    public void setFriendStubs(List<AccountStub> l) {
        this.friendStubs = l;
    }

    public List<String> getFriends() {
        return this.friends;
    }

    public void setFriends(List<String> l) {
        this.friends = l;
    }

    public DeviceShadowMetadata getMetadata() {
        return this.metadata;
    }

    public void setMetadata(DeviceShadowMetadata m) {
        this.metadata = m;
    }

    public BigDecimal getModifiedTs() {
        return this.modifiedTs;
    }

    public void setModifiedTs(BigDecimal d) {
        this.modifiedTs = d;
    }

    public String getOldSerial() {
        return this.oldSerial;
    }

    public void setOldSerial(String s) {
        this.oldSerial = s;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String s) {
        this.owner = s;
    }

    public AccountStub getOwnerStub() {
        return this.ownerStub;
    }

    public void setOwnerStub(AccountStub s) {
        this.ownerStub = s;
    }

    public String getProfile() {
        return this.profile;
    }

    public void setProfile(String s) {
        this.profile = s;
    }

    public String getProvider() {
        return this.provider;
    }

    public void setProvider(String s) {
        this.provider = s;
    }

    public String getSerial() {
        return this.serial;
    }

    public void setSerial(String s) {
        this.serial = s;
    }

    public ContractServiceStub getServiceStub() {
        return this.serviceStub;
    }

    public void setServiceStub(ContractServiceStub s) {
        this.serviceStub = s;
    }

    public String getSnn() {
        return this.snn;
    }

    public void setSnn(String s) {
        this.snn = s;
    }

    public DeviceShadowState getState() {
        return this.state;
    }

    public void setState(DeviceShadowState s) {
        this.state = s;
    }

    public String getTechnician() {
        return this.technician;
    }

    public void setTechnician(String s) {
        this.technician = s;
    }

    public BigDecimal getVersion() {
        return this.version;
    }

    public void setVersion(BigDecimal v) {
        this.version = v;
    }

    public DeviceShadowData metadata(DeviceShadowMetadata m) {
        this.metadata = m;
        return this;
    }

    public DeviceShadowData modifiedTs(BigDecimal d) {
        this.modifiedTs = d;
        return this;
    }

    public DeviceShadowData oldSerial(String s) {
        this.oldSerial = s;
        return this;
    }

    public DeviceShadowData owner(String s) {
        this.owner = s;
        return this;
    }

    public DeviceShadowData ownerStub(AccountStub s) {
        this.ownerStub = s;
        return this;
    }

    public DeviceShadowData profile(String s) {
        this.profile = s;
        return this;
    }

    public DeviceShadowData provider(String s) {
        this.provider = s;
        return this;
    }

    public DeviceShadowData serial(String s) {
        this.serial = s;
        return this;
    }

    public DeviceShadowData serviceStub(ContractServiceStub s) {
        this.serviceStub = s;
        return this;
    }

    public DeviceShadowData snn(String s) {
        this.snn = s;
        return this;
    }

    public DeviceShadowData state(DeviceShadowState s) {
        this.state = s;
        return this;
    }

    public DeviceShadowData technician(String s) {
        this.technician = s;
        return this;
    }

    /**
     * Prints only snn, serial, oldSerial, profile, version, owner, the three timestamps, state and
     * metadata. provider, ownerStub, technician, friends, friendStubs, contract, contractStub and
     * serviceStub never appear, so two objects can print alike and still differ.
     */
    @Override
    public String toString()  {
        String s = "class DeviceShadowData {\n";

        s += "    snn: " + toIndentedString(this.snn) + "\n";
        s += "    serial: " + toIndentedString(this.serial) + "\n";
        s += "    oldSerial: " + toIndentedString(this.oldSerial) + "\n";
        s += "    profile: " + toIndentedString(this.profile) + "\n";
        s += "    version: " + toIndentedString(this.version) + "\n";

        s += "    owner: " + toIndentedString(this.owner) + "\n";

        s += "    createdTs: " + toIndentedString(this.createdTs) + "\n";
        s += "    modifiedTs: " + toIndentedString(this.modifiedTs) + "\n";
        s += "    deviceTs: " + toIndentedString(this.deviceTs) + "\n";

        // state and metadata use their own multi-line toString, and toIndentedString pushes their
        // inner lines four spaces further in so they nest under these labels.
        s += "    state: " + toIndentedString(this.state) + "\n";
        s += "    metadata: " + toIndentedString(this.metadata) + "\n";
        s += "}";

        return s;
    }

    public DeviceShadowData version(BigDecimal v) {
        this.version = v;
        return this;
    }
}
