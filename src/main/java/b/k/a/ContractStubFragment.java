package b.k.a;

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
    private final String customer;
    private final AccountStubRef customerStub;
    private final String phoneNumber;
    private final String emailAddress;

    // Order: snn, ref, name, type, provider, location, policyNumber, riskCode, partyCode, customer, customerStub, phoneNumber, emailAddress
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

    /** customer */
    public String a() {
        return customer;
    }

    /** customerStub */
    public AccountStubRef b() {
        return customerStub;
    }

    /** emailAddress */
    public String c() {
        return emailAddress;
    }

    /** location */
    public LocationRef d() {
        return location;
    }

    /** name */
    public String f() {
        return name;
    }

    /** partyCode */
    public String g() {
        return partyCode;
    }

    /** phoneNumber */
    public String h() {
        return phoneNumber;
    }

    /** policyNumber */
    public String i() {
        return policyNumber;
    }

    /** provider */
    public String j() {
        return provider;
    }

    /** ref */
    public String k() {
        return ref;
    }

    /** riskCode */
    public String l() {
        return riskCode;
    }

    /** snn */
    public String m() {
        return snn;
    }

    /** type */
    public String n() {
        return type;
    }
}
