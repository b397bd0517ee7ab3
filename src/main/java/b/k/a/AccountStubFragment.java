package b.k.a;

/**
 * The project's own generated GraphQL class: the account stub fragment (snn, firstName,
 * lastName) that AccountStub.decodeGraphQL reads.
 */
public class AccountStubFragment {
    private final String snn;
    private final String firstName;
    private final String lastName;

    // Order: snn, firstName, lastName
    public AccountStubFragment(String snn, String firstName, String lastName) {
        this.snn = snn;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /** firstName */
    public String a() {
        return firstName;
    }

    /** lastName */
    public String b() {
        return lastName;
    }

    /** snn */
    public String c() {
        return snn;
    }
}
