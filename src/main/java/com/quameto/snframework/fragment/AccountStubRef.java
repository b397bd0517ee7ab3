/*
 * Wraps an AccountStubFragment in a Fragments holder, so the account data is reached in two hops,
 * fragments() then accountStubFragment(); neither object can change after construction.
 */
package com.quameto.snframework.fragment;

/**
 * The project's own generated GraphQL class: a field that holds an account stub (customerStub,
 * a friend edge). fragments().accountStubFragment() gives the AccountStubFragment.
 */
public class AccountStubRef {
    private final Fragments fragments;

    /**
     * No null check here: a null Fragments makes fragments().accountStubFragment() throw
     * NullPointerException.
     */
    public AccountStubRef(Fragments fragments) {
        this.fragments = fragments;
    }

    public Fragments fragments() {
        return fragments;
    }

    public static class Fragments {
        private final AccountStubFragment accountStubFragment;

        public Fragments(AccountStubFragment accountStubFragment) {
            this.accountStubFragment = accountStubFragment;
        }

        public AccountStubFragment accountStubFragment() {
            return accountStubFragment;
        }
    }
}
