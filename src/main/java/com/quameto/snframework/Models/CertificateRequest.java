/*
 * Holds PEM text for a certificate signing request together with an snn and a private-key
 * password, mapped to JSON by Gson under the keys on each field. Each field has a fluent method
 * returning this, a plain setter and a getter, and DeviceActivationRequest nests an instance under
 * its certificateRequest key.
 */
package com.quameto.snframework.Models;

import com.google.gson.annotations.SerializedName;

public class CertificateRequest   {
    /**
     * Stored as given; no parsing or checking of the PEM text happens here.
     */
    @SerializedName("csrPem")
    private String csrPem = null;

    @SerializedName("snn")
    private String snn = null;

    @SerializedName("privateKeyPassword")
    private String privateKeyPassword = null;

    public CertificateRequest csrPem(String csrPem) {
        this.csrPem = csrPem;
        return this;
    }

     /**
     * Get csrPem
     * @return csrPem
    **/
    public String getCsrPem() {
        return csrPem;
    }

        /**
     * Get privateKeyPassword
     * @return privateKeyPassword
    **/
    public String getPrivateKeyPassword() {
      return privateKeyPassword;
    }

    /**
     * Get snn
     * @return snn
    **/
    public String getSnn() {
      return snn;
    }

    public CertificateRequest privateKeyPassword(String privateKeyPassword) {
      this.privateKeyPassword = privateKeyPassword;
      return this;
    }

    public void setCsrPem(String csrPem) {
      this.csrPem = csrPem;
    }

    public void setPrivateKeyPassword(String privateKeyPassword) {
      this.privateKeyPassword = privateKeyPassword;
    }

    public void setSnn(String snn) {
      this.snn = snn;
    }

    public CertificateRequest snn(String snn) {
      this.snn = snn;
      return this;
    }

    /**
     * Prints all three fields, each passed through toIndentedString so a multi-line PEM value
     * stays indented under its label.
     */
    @Override
    public String toString()  {
    return "class CertificateRequest {\n" +
            "    csrPem: " + toIndentedString(csrPem) + "\n" +
            "    snn: " + toIndentedString(snn) + "\n" +
            "    privateKeyPassword: " + toIndentedString(privateKeyPassword) + "\n" +
            "}";
    }

    private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
}
}
