/*
 * Holds one account as a Gson-mapped record: each field carries the JSON key it is read from and
 * written to, and status travels as its string value through the nested enum adapter. Values are
 * set either through fluent methods named after the field, which return this so calls can be
 * chained, or through plain setX methods; both write the same field. List fields start null and
 * are created on the first addXItem call, while getters hand back the stored objects without
 * copying. toString renders the fields as an indented block and nests the internal record's own
 * output inside it.
 */
package com.quameto.snframework.Models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AccountData   {

    /**
     * Public as well as wrapped by snn(), setSnn and getSnn, so direct assignment and the
     * accessors reach the same value.
     */
    @SerializedName("snn")
    public String snn = null;

    /**
     * Stays null until tags(), setTags or addTagsItem assigns it, and Gson leaves it null when the
     * key is absent from the input.
     */
    @SerializedName("tags")
    private List<String> tags = null;

    /**
     * Gets or Sets status
     */
    @JsonAdapter(StatusEnum.Adapter.class)
    public enum StatusEnum {
        /**
         * Each constant carries the exact string used on the wire; fromValue and the adapter
         * compare against these strings, so changing a string changes what is accepted and
         * written.
         */
        UNVERIFIED("UNVERIFIED"),
        
        VERIFIED("VERIFIED"),
        
        INACTIVE("INACTIVE"),
        
        DELETED("DELETED");

        /**
         * The JSON text for the constant, set once by the constructor.
         */
        private String value;

        StatusEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the wire string, so printing a status shows, for example, VERIFIED.
            return String.valueOf(value);
        }

        /**
         * Linear, case-sensitive scan over all constants: "DELETED" returns DELETED, while
         * "deleted", an unknown word or null returns null instead of throwing.
         */
        public static StatusEnum fromValue(String text) {
            for (StatusEnum b : StatusEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<StatusEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final StatusEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public StatusEnum read(final JsonReader jsonReader) throws IOException {
                // The string read here goes through fromValue, so an unrecognised status becomes
                // null on the object rather than an error.
                String value = jsonReader.nextString();
                return StatusEnum.fromValue(String.valueOf(value));
            }
        }
    }

    /**
     * Null until set or read from JSON; it can also be null after parsing when the incoming text
     * matched no constant.
     */
    @SerializedName("status")
    private StatusEnum status = null;

    /**
     * Kept as BigDecimal, so a large or fractional JSON number is held exactly rather than rounded
     * to a double.
     */
    @SerializedName("created_ts")
    private BigDecimal createdTs = null;

    @SerializedName("verified_ts")
    private BigDecimal verifiedTs = null;

    @SerializedName("firstName")
    private String firstName = null;

    @SerializedName("lastName")
    private String lastName = null;

    @SerializedName("username")
    private String username = null;

    @SerializedName("emailAddress")
    private String emailAddress = null;

    @SerializedName("mobileNo")
    private String mobileNo = null;

    /**
     * Gson fills an Object field with maps, lists, strings, numbers or booleans depending on the
     * JSON shape, so callers must check the runtime type before use.
     */
    @SerializedName("meta")
    private Object meta = null;

    @SerializedName("firebaseUid")
    private String firebaseUid = null;

    /**
     * Unlike the other fields it starts at false, so a record built with new AccountData() reports
     * false rather than null; setIsMobileVerified(null) or isMobileVerified(null) still makes it
     * null.
     */
    @SerializedName("isMobileVerified")
    private Boolean isMobileVerified = false;

    @SerializedName("roles")
    private List<String> roles = null;

    @SerializedName("groups")
    private List<String> groups = null;

    /**
     * Nested record with its own JSON keys; null until set or present in the input.
     */
    @SerializedName("internal")
    private AccountDataInternal internal = null;


    /**
     * Creates the list on first use, then appends; duplicates and null items are kept. If groups()
     * or setGroups installed a fixed-size or unmodifiable list, add throws
     * UnsupportedOperationException.
     */
    public AccountData addGroupsItem(String groupsItem) {
        if (this.groups == null) {
            this.groups = new ArrayList<String>();
        }
        this.groups.add(groupsItem);
        return this;
    }

    /**
     * Same lazy creation as addGroupsItem, applied to roles.
     */
    public AccountData addRolesItem(String rolesItem) {
        if (this.roles == null) {
            this.roles = new ArrayList<String>();
        }
        this.roles.add(rolesItem);
        return this;
    }

    /**
     * Same lazy creation as addGroupsItem; the list is shared with anything that obtained it from
     * getTags.
     */
    public AccountData addTagsItem(String tagsItem) {
        if (this.tags == null) {
            this.tags = new ArrayList<String>();
        }
        this.tags.add(tagsItem);
        return this;
    }

    public AccountData createdTs(BigDecimal createdTs) {
        this.createdTs = createdTs;
        return this;
    }

     /**
     * Get createdTs
     * @return createdTs
    **/

    public BigDecimal getCreatedTs() {
        return createdTs;
    }

    public AccountData emailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

     /**
     * Get emailAddress
     * @return emailAddress
    **/

    public String getEmailAddress() {
        return emailAddress;
    }

    public AccountData firebaseUid(String firebaseUid) {
        this.firebaseUid = firebaseUid;
        return this;
    }

     /**
     * Get firebaseUid
     * @return firebaseUid
    **/

    public String getFirebaseUid() {
        return firebaseUid;
    }

    public AccountData firstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

     /**
     * Get firstName
     * @return firstName
    **/

    public String getFirstName() {
        return firstName;
    }

    /**
     * Stores the caller's list itself, so later changes on either side, including addGroupsItem,
     * are seen by both.
     */
    public AccountData groups(List<String> groups) {
        this.groups = groups;
        return this;
    }

    /**
     * Get groups
     * @return groups
    **/
    public List<String> getGroups() {
        return groups;
    }

    public AccountData internal(AccountDataInternal internal) {
        this.internal = internal;
        return this;
    }

    /**
     * Get internal
     * @return internal
    **/
    public AccountDataInternal getInternal() {
        return internal;
    }

    public AccountData isMobileVerified(Boolean isMobileVerified) {
        this.isMobileVerified = isMobileVerified;
        return this;
    }

    /**
     * Get isMobileVerified
     * @return isMobileVerified
    **/
    public Boolean getIsMobileVerified() {
        return isMobileVerified;
    }

    public AccountData lastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Get lastName
     * @return lastName
    **/
    public String getLastName() {
        return lastName;
    }

    public AccountData meta(Object meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Get meta
     * @return meta
    **/
    public Object getMeta() {
        return meta;
    }

    public AccountData mobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        return this;
    }

    /**
     * Get mobileNo
     * @return mobileNo
    **/
    public String getMobileNo() {
        return mobileNo;
    }

    public AccountData roles(List<String> roles) {
        this.roles = roles;
        return this;
    }

    /**
     * Get roles
     * @return roles
    **/
    public List<String> getRoles() {
        return roles;
    }

    /**
     * The setX methods write the same fields as the fluent methods but return nothing, for code
     * that expects bean-style setters.
     */
    public void setCreatedTs(BigDecimal createdTs) {
        this.createdTs = createdTs;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFirebaseUid(String firebaseUid) {
        this.firebaseUid = firebaseUid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public void setInternal(AccountDataInternal internal) {
        this.internal = internal;
    }

    public void setIsMobileVerified(Boolean isMobileVerified) {
        this.isMobileVerified = isMobileVerified;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public void setSnn(String snn) {
        this.snn = snn;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerifiedTs(BigDecimal verifiedTs) {
        this.verifiedTs = verifiedTs;
    }

    public AccountData snn(String snn) {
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

    public AccountData status(StatusEnum status) {
        this.status = status;
        return this;
    }

     /**
     * Get status
     * @return status
    **/
    public StatusEnum getStatus() {
        return status;
    }

    public AccountData tags(List<String> tags) {
        this.tags = tags;
        return this;
    }

     /**
     * Get tags
     * @return tags
    **/
    public List<String> getTags() {
        return tags;
    }

    /**
     * Each value passes through toIndentedString, and null fields print as the word null.
     */
    @Override
    public String toString()  {
        return "class AccountData {\n" +
            "    snn: " + toIndentedString(snn) + "\n" +
            "    tags: " + toIndentedString(tags) + "\n" +
            "    status: " + toIndentedString(status) + "\n" +
            "    createdTs: " + toIndentedString(createdTs) + "\n" +
            "    verifiedTs: " + toIndentedString(verifiedTs) + "\n" +
            "    firstName: " + toIndentedString(firstName) + "\n" +
            "    lastName: " + toIndentedString(lastName) + "\n" +
            "    username: " + toIndentedString(username) + "\n" +
            "    emailAddress: " + toIndentedString(emailAddress) + "\n" +
            "    mobileNo: " + toIndentedString(mobileNo) + "\n" +
            "    meta: " + toIndentedString(meta) + "\n" +
            "    firebaseUid: " + toIndentedString(firebaseUid) + "\n" +
            "    roles: " + toIndentedString(roles) + "\n" +
            "    groups: " + toIndentedString(groups) + "\n" +
            "    internal: " + toIndentedString(internal) + "\n" +
            "}";
    }

    public AccountData username(String username) {
        this.username = username;
        return this;
    }

    /**
     * Get username
     * @return username
    **/
    public String getUsername() {
        return username;
    }

    public AccountData verifiedTs(BigDecimal verifiedTs) {
        this.verifiedTs = verifiedTs;
        return this;
    }

    /**
     * Get verifiedTs
     * @return verifiedTs
    **/
    public BigDecimal getVerifiedTs() {
        return verifiedTs;
    }

    /**
     * Indents every line after the first by four spaces so a nested object's multi-line toString
     * sits under its field: "class AccountDataInternal {\n    verificationToken: x\n}" becomes
     * "class AccountDataInternal {\n        verificationToken: x\n    }". A null value gives
     * "null" rather than throwing.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
