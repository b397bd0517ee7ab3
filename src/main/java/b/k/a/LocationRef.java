package b.k.a;

/**
 * The project's own generated GraphQL class: a location field. a() gives its fragments, whose b()
 * gives the GeolocationFragment.
 */
public class LocationRef {
    private final Fragments fragments;

    // Order: fragments
    public LocationRef(Fragments fragments) {
        this.fragments = fragments;
    }

    /** fragments */
    public Fragments a() {
        return fragments;
    }

    public static class Fragments {
        private final GeolocationFragment geolocationFragment;

        // Order: geolocationFragment
        public Fragments(GeolocationFragment geolocationFragment) {
            this.geolocationFragment = geolocationFragment;
        }

        /** geolocationFragment */
        public GeolocationFragment b() {
            return geolocationFragment;
        }
    }
}
