package b.k.a;

/**
 * The project's own generated GraphQL class: the device instance that
 * DeviceInstance.decodeGraphQL reads. It has no owner or provider.
 */
public class g {
    private final String snn;
    private final String serial;
    private final String profile;
    private final double createdTs;
    private final Double deletedTs;
    private final Object meta;

    // Order: snn, serial, profile, createdTs, deletedTs, meta
    public g(String snn, String serial, String profile, double createdTs, Double deletedTs,
             Object meta) {
        this.snn = snn;
        this.serial = serial;
        this.profile = profile;
        this.createdTs = createdTs;
        this.deletedTs = deletedTs;
        this.meta = meta;
    }

    /** created_ts */
    public double c() {
        return createdTs;
    }

    /** deleted_ts, null when the instance is live */
    public Double d() {
        return deletedTs;
    }

    /** meta */
    public Object f() {
        return meta;
    }

    /** profile */
    public String g() {
        return profile;
    }

    /** serial */
    public String h() {
        return serial;
    }

    /** snn */
    public String k() {
        return snn;
    }
}
