/*
 * Carries two token-and-expiration pairs as a Gson-mapped record, which AccountData nests under
 * its internal key. Each value is set through a fluent method that returns this or a plain setter,
 * and read back through a getter that returns the stored value unchanged; no method checks a token
 * or links it to its expiration.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class AccountDataInternal   {
  /**
   * All four fields start null and stay null when their key is missing from the JSON.
   */
  @SerializedName("verificationToken")
  private String verificationToken = null;

  /**
   * BigDecimal keeps the JSON number exactly as sent; nothing here interprets its unit or compares
   * it with the current time.
   */
  @SerializedName("verificationTokenExpiration")
  private BigDecimal verificationTokenExpiration = null;

  @SerializedName("passwordRecoveryToken")
  private String passwordRecoveryToken = null;

  @SerializedName("passwordRecoveryTokenExpiration")
  private BigDecimal passwordRecoveryTokenExpiration = null;


  /**
   * Get passwordRecoveryToken
   * @return passwordRecoveryToken
  **/
  public String getPasswordRecoveryToken() {
    return passwordRecoveryToken;
  }

  /**
   * Get passwordRecoveryTokenExpiration
   * @return passwordRecoveryTokenExpiration
  **/
  public BigDecimal getPasswordRecoveryTokenExpiration() {
    return passwordRecoveryTokenExpiration;
  }

  /**
   * Get verificationToken
   * @return verificationToken
  **/
  public String getVerificationToken() {
    return verificationToken;
  }

  /**
   * Get verificationTokenExpiration
   * @return verificationTokenExpiration
  **/
  public BigDecimal getVerificationTokenExpiration() {
    return verificationTokenExpiration;
  }

  public AccountDataInternal passwordRecoveryToken(String passwordRecoveryToken) {
    this.passwordRecoveryToken = passwordRecoveryToken;
    return this;
  }

  public AccountDataInternal passwordRecoveryTokenExpiration(BigDecimal passwordRecoveryTokenExpiration) {
    this.passwordRecoveryTokenExpiration = passwordRecoveryTokenExpiration;
    return this;
  }

  public void setPasswordRecoveryToken(String passwordRecoveryToken) {
    this.passwordRecoveryToken = passwordRecoveryToken;
  }

  public void setPasswordRecoveryTokenExpiration(BigDecimal passwordRecoveryTokenExpiration) {
    this.passwordRecoveryTokenExpiration = passwordRecoveryTokenExpiration;
  }

  public void setVerificationToken(String verificationToken) {
    this.verificationToken = verificationToken;
  }

  public void setVerificationTokenExpiration(BigDecimal verificationTokenExpiration) {
    this.verificationTokenExpiration = verificationTokenExpiration;
  }

  /**
   * Prints all four values on their own lines; when this record sits inside AccountData, that
   * class's toIndentedString indents the whole block one level further.
   */
  @Override
  public String toString()  {
    return "class AccountDataInternal {\n" +
            "    verificationToken: " + toIndentedString(verificationToken) + "\n" +
            "    verificationTokenExpiration: " + toIndentedString(verificationTokenExpiration) + "\n" +
            "    passwordRecoveryToken: " + toIndentedString(passwordRecoveryToken) + "\n" +
            "    passwordRecoveryTokenExpiration: " + toIndentedString(passwordRecoveryTokenExpiration) + "\n" +
            "}";
  }

  public AccountDataInternal verificationToken(String verificationToken) {
    this.verificationToken = verificationToken;
    return this;
  }

  public AccountDataInternal verificationTokenExpiration(BigDecimal verificationTokenExpiration) {
    this.verificationTokenExpiration = verificationTokenExpiration;
    return this;
  }

  /**
   * Same helper as in AccountData: line breaks inside a value gain four spaces of indent, and null
   * prints as "null".
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
