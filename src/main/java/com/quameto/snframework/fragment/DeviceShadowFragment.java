/*
 * Declares no members of its own and only groups two immutable holders: Metadata, whose desired
 * and reported values are JSONObject, and State, whose desired, reported and delta values are
 * untyped Object.
 */
package com.quameto.snframework.fragment;

import org.json.JSONObject;

/**
 * The project's own generated GraphQL class: the device shadow. Only its nested Metadata and State
 * are read, by DeviceShadowMetadata and DeviceShadowState.
 */
public class DeviceShadowFragment {

    /** Shadow metadata. */
    public static class Metadata {
        private final JSONObject desired;
        private final JSONObject reported;

        public Metadata(JSONObject desired, JSONObject reported) {
            this.desired = desired;
            this.reported = reported;
        }

        public JSONObject desired() {
            return desired;
        }

        public JSONObject reported() {
            return reported;
        }
    }

    /** Shadow state. */
    public static class State {
        /**
         * State values are Object, so a reader must check the runtime type before casting; the
         * constructor checks nothing, so any of the three may be null.
         */
        private final Object desired;
        private final Object reported;
        private final Object delta;

        public State(Object desired, Object reported, Object delta) {
            this.desired = desired;
            this.reported = reported;
            this.delta = delta;
        }

        public Object delta() {
            return delta;
        }

        public Object desired() {
            return desired;
        }

        public Object reported() {
            return reported;
        }
    }
}
