/*
 * Immutable record of one device instance: its identifiers, a profile, creation and deletion times
 * and an untyped meta value, all set in the constructor.
 */
package com.quameto.snframework.fragment;

/**
 * The project's own generated GraphQL class: the device instance that
 * DeviceInstance.decodeGraphQL reads. It has no owner or provider.
 */
public class DeviceInstanceFragment {
    private final String snn;
    private final String serial;
    private final String profile;
    /**
     * createdTs is a primitive and can never be null, whereas deletedTs is boxed and may be null.
     */
    private final double createdTs;
    private final Double deletedTs;
    /**
     * meta is typed Object, so a reader must check its runtime type before casting.
     */
    private final Object meta;

    public DeviceInstanceFragment(String snn, String serial, String profile, double createdTs,
                                  Double deletedTs, Object meta) {
        this.snn = snn;
        this.serial = serial;
        this.profile = profile;
        this.createdTs = createdTs;
        this.deletedTs = deletedTs;
        this.meta = meta;
    }

    public double createdTs() {
        return createdTs;
    }

    public Double deletedTs() {
        return deletedTs;
    }

    public Object meta() {
        return meta;
    }

    public String profile() {
        return profile;
    }

    public String serial() {
        return serial;
    }

    public String snn() {
        return snn;
    }
}
