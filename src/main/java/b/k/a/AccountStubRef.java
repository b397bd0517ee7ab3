package b.k.a;

/**
 * The project's own generated GraphQL class: a field that holds an account stub (customerStub,
 * a friend edge). a() gives its fragments, whose b() gives the AccountStubFragment.
 */
public class AccountStubRef {
    private final Fragments fragments;

    // Order: fragments
    public AccountStubRef(Fragments fragments) {
        this.fragments = fragments;
    }

    /** fragments */
    public Fragments a() {
        return fragments;
    }

    public static class Fragments {
        private final AccountStubFragment accountStubFragment;

        // Order: accountStubFragment
        public Fragments(AccountStubFragment accountStubFragment) {
            this.accountStubFragment = accountStubFragment;
        }

        /** accountStubFragment */
        public AccountStubFragment b() {
            return accountStubFragment;
        }
    }
}
