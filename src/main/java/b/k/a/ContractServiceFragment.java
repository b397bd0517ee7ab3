package b.k.a;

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
    private final List<String> friends;
    private final List<c_2> friendsStubs;
    private final String customer;
    private final AccountStubRef customerStub;

    // Order: snn, ref, name, type, location, friends, friendsStubs, customer, customerStub
    public ContractServiceFragment(String snn, String ref, String name, String type,
                                   LocationRef location, List<String> friends,
                                   List<c_2> friendsStubs, String customer,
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

    /** customer */
    public String a() {
        return customer;
    }

    /** customerStub */
    public AccountStubRef b() {
        return customerStub;
    }

    /** friends */
    public List<String> c() {
        return friends;
    }

    /** friendsStubs */
    public List<c_2> d() {
        return friendsStubs;
    }

    /** location */
    public LocationRef e() {
        return location;
    }

    /** name */
    public String g() {
        return name;
    }

    /** ref */
    public String h() {
        return ref;
    }

    /** snn */
    public String i() {
        return snn;
    }

    /** type */
    public String j() {
        return type;
    }

    /**
     * One entry of friendsStubs: a() gives its fragments, whose b() gives the AccountStubFragment.
     */
    public static class c_2 extends AccountStubRef {
        // Order: fragments
        public c_2(AccountStubRef.Fragments fragments) {
            super(fragments);
        }
    }
}
