/*
 * Immutable value object for a contract service, filled only through its nine-argument constructor
 * and read through accessors named after the fields. Nested data is reached through wrappers:
 * location() leads to a GeolocationFragment through LocationRef, and customerStub() and each
 * friendsStubs() entry lead to an AccountStubFragment through fragments(). Plain values sit beside
 * their nested forms: customer next to customerStub, and friends next to friendsStubs.
 */
package com.quameto.snframework.fragment;

import java.util.List;

/**
 * The project's own generated GraphQL class: the contract service fragment that
 * ContractServiceStub.decodeGraphQL reads. It has no provider.
 */
public class ContractServiceFragment {
    private final String snn;
    private final String ref;
    private final String name;
    private final String type;
    private final LocationRef location;
    /**
     * Both lists are kept by reference, not copied, so later changes to the caller's list show
     * through the accessors.
     */
    private final List<String> friends;
    private final List<FriendsStub> friendsStubs;
    private final String customer;
    private final AccountStubRef customerStub;

    /**
     * Several neighbouring parameters are String, so swapped arguments still compile; keep the
     * order snn, ref, name, type, location, friends, friendsStubs, customer, customerStub.
     */
    public ContractServiceFragment(String snn, String ref, String name, String type,
                                   LocationRef location, List<String> friends,
                                   List<FriendsStub> friendsStubs, String customer,
                                   AccountStubRef customerStub) {
        this.snn = snn;
        this.ref = ref;
        this.name = name;
        this.type = type;
        this.location = location;
        this.friends = friends;
        this.friendsStubs = friendsStubs;
        this.customer = customer;
        this.customerStub = customerStub;
    }

    public String customer() {
        return customer;
    }

    public AccountStubRef customerStub() {
        return customerStub;
    }

    public List<String> friends() {
        return friends;
    }

    public List<FriendsStub> friendsStubs() {
        return friendsStubs;
    }

    public LocationRef location() {
        return location;
    }

    public String name() {
        return name;
    }

    public String ref() {
        return ref;
    }

    public String snn() {
        return snn;
    }

    public String type() {
        return type;
    }

    /**
     * One entry of friendsStubs: fragments().accountStubFragment() gives the AccountStubFragment.
     */
    public static class FriendsStub extends AccountStubRef {
        /**
         * Adds nothing to AccountStubRef; it only gives friendsStubs entries their own type.
         */
        public FriendsStub(AccountStubRef.Fragments fragments) {
            super(fragments);
        }
    }
}
