package b.k.a;

import org.json.JSONObject;

/**
 * The project's own generated GraphQL class: the device shadow. Only its nested metadata (d_2)
 * and state (f) are read, by DeviceShadowMetadata and DeviceShadowState.
 */
public class h {

    /** Shadow metadata. */
    public static class d_2 {
        private final JSONObject desired;
        private final JSONObject reported;

        // Order: desired, reported
        public d_2(JSONObject desired, JSONObject reported) {
            this.desired = desired;
            this.reported = reported;
        }

        /** desired */
        public JSONObject a() {
            return desired;
        }

        /** reported */
        public JSONObject c() {
            return reported;
        }
    }

    /** Shadow state. */
    public static class f {
        private final Object desired;
        private final Object reported;
        private final Object delta;

        // Order: desired, reported, delta
        public f(Object desired, Object reported, Object delta) {
            this.desired = desired;
            this.reported = reported;
            this.delta = delta;
        }

        /** delta */
        public Object a() {
            return delta;
        }

        /** desired */
        public Object b() {
            return desired;
        }

        /** reported */
        public Object d() {
            return reported;
        }
    }
}
