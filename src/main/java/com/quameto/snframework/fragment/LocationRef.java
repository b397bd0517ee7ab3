/*
 * Wraps a GeolocationFragment in a Fragments holder, so location data is reached as
 * fragments().geolocationFragment(), the same layout AccountStubRef uses.
 */
package com.quameto.snframework.fragment;

/**
 * The project's own generated GraphQL class: a location field. fragments().geolocationFragment() gives
 * the GeolocationFragment.
 */
public class LocationRef {
    private final Fragments fragments;

    /**
     * Stored without a null check; a null Fragments makes the two-hop read throw
     * NullPointerException.
     */
    public LocationRef(Fragments fragments) {
        this.fragments = fragments;
    }

    public Fragments fragments() {
        return fragments;
    }

    public static class Fragments {
        private final GeolocationFragment geolocationFragment;

        public Fragments(GeolocationFragment geolocationFragment) {
            this.geolocationFragment = geolocationFragment;
        }

        public GeolocationFragment geolocationFragment() {
            return geolocationFragment;
        }
    }
}
