package b.k.a;

/**
 * The project's own generated GraphQL class: the location fragment (address, latitude,
 * longitude) that Geolocation.decodeGraphQL reads.
 */
public class GeolocationFragment {
    private final String address;
    private final Double latitude;
    private final Double longitude;

    // Order: address, latitude, longitude
    public GeolocationFragment(String address, Double latitude, Double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** address */
    public String a() {
        return address;
    }

    /** latitude */
    public Double b() {
        return latitude;
    }

    /** longitude */
    public Double c() {
        return longitude;
    }
}
