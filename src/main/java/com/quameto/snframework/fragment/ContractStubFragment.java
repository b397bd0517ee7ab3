/*
 * Immutable value object for a contract stub, set once through a thirteen-argument constructor and
 * read back through accessors named after the fields. Unlike ContractServiceFragment, it carries a
 * provider, policy, risk and party codes, and contact details, and has no friend lists. location()
 * leads to a GeolocationFragment via LocationRef, and customerStub() leads to an
 * AccountStubFragment via fragments().
 */
package com.quameto.snframework.fragment;

/**
 * The project's own generated GraphQL class: the contract stub fragment that
 * ContractStub.decodeGraphQL reads.
 */
public class ContractStubFragment {
    private final String snn;
    private final String ref;
    private final String name;
    private final String type;
    private final String provider;
    private final LocationRef location;
    private final String policyNumber;
    private final String riskCode;
    private final String partyCode;
    /**
     * The plain customer value and the nested customerStub are both kept; the constructor checks
     * neither, so either may be null.
     */
    private final String customer;
    private final AccountStubRef customerStub;
    private final String phoneNumber;
    private final String emailAddress;

    /**
     * Eleven of the thirteen parameters are String, so the compiler cannot catch two swapped
     * neighbours; keep the order snn, ref, name, type, provider, location, policyNumber, riskCode,
     * partyCode, customer, customerStub, phoneNumber, emailAddress.
     */
    public ContractStubFragment(String snn, String ref, String name, String type, String provider,
                                LocationRef location, String policyNumber, String riskCode,
                                String partyCode, String customer, AccountStubRef customerStub,
                                String phoneNumber, String emailAddress) {
        this.snn = snn;
        this.ref = ref;
        this.name = name;
        this.type = type;
        this.provider = provider;
        this.location = location;
        this.policyNumber = policyNumber;
        this.riskCode = riskCode;
        this.partyCode = partyCode;
        this.customer = customer;
        this.customerStub = customerStub;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
    }

    public String customer() {
        return customer;
    }

    public AccountStubRef customerStub() {
        return customerStub;
    }

    public String emailAddress() {
        return emailAddress;
    }

    public LocationRef location() {
        return location;
    }

    public String name() {
        return name;
    }

    public String partyCode() {
        return partyCode;
    }

    public String phoneNumber() {
        return phoneNumber;
    }

    public String policyNumber() {
        return policyNumber;
    }

    public String provider() {
        return provider;
    }

    public String ref() {
        return ref;
    }

    public String riskCode() {
        return riskCode;
    }

    public String snn() {
        return snn;
    }

    public String type() {
        return type;
    }
}
