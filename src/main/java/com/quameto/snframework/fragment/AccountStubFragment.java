/*
 * Immutable holder of an account's three strings, set once in the constructor and read back
 * through accessors named like the fields.
 */
package com.quameto.snframework.fragment;

/**
 * The project's own generated GraphQL class: the account stub fragment (snn, firstName,
 * lastName) that AccountStub.decodeGraphQL reads.
 */
public class AccountStubFragment {
    private final String snn;
    private final String firstName;
    private final String lastName;

    /**
     * Arguments are stored as given with no null checks, so any of the three accessors may return
     * null.
     */
    public AccountStubFragment(String snn, String firstName, String lastName) {
        this.snn = snn;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String firstName() {
        return firstName;
    }

    public String lastName() {
        return lastName;
    }

    public String snn() {
        return snn;
    }
}
