/*
 * Immutable address-and-coordinates triple, set once in the constructor.
 */
package com.quameto.snframework.fragment;

/**
 * The project's own generated GraphQL class: the location fragment (address, latitude,
 * longitude) that Geolocation.decodeGraphQL reads.
 */
public class GeolocationFragment {
    private final String address;
    /**
     * The coordinates are boxed Double, so they may be null and must be checked before unboxing.
     */
    private final Double latitude;
    private final Double longitude;

    public GeolocationFragment(String address, Double latitude, Double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String address() {
        return address;
    }

    public Double latitude() {
        return latitude;
    }

    public Double longitude() {
        return longitude;
    }
}
