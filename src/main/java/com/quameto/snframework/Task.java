/*
 * Holds one installer task as Gson reads it from JSON: each field is filled by reflection from the
 * key in its @SerializedName, and the class offers only getters, so its values come only from
 * deserialisation. The booking's place sits three levels down, reached through getDevice(), then
 * getInstallation(), then getLocation(). Gson leaves a field null when its key is absent, so any
 * link in that chain can be null and each step needs a null check.
 */
package com.quameto.snframework;

import com.google.gson.annotations.SerializedName;

/**
 * An installer job for one of the account's devices, with its booking.
 */
public class Task {

    /**
     * id, status and deviceType are package-private and have no getter, so only code in this
     * package can read them.
     */
    @SerializedName("id")
    String id;

    @SerializedName("ref")
    private String ref;

    @SerializedName("taskType")
    private String taskType;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("installerName")
    private String installerName;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Boxed Double rather than double, so a missing key stays null instead of turning into 0.
     */
    @SerializedName("date")
    private Double date;

    @SerializedName("rating")
    private Double rating;

    @SerializedName("status")
    String status;

    @SerializedName("deviceType")
    String deviceType;

    @SerializedName("device")
    private TaskDevice device;

    public String getRef() {
        return ref;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getInstallerName() {
        return installerName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Epoch milliseconds. */
    public Double getDate() {
        return date;
    }

    /** Null until the job was rated. */
    public Double getRating() {
        return rating;
    }

    public TaskDevice getDevice() {
        return device;
    }

    /**
     * The static nested classes mirror the JSON nesting device, installation, location; being
     * static, Gson can build them without an enclosing Task.
     */
    public static class TaskDevice {
        @SerializedName("installation")
        private Installation installation;

        public Installation getInstallation() {
            return installation;
        }
    }

    public static class Installation {
        @SerializedName("location")
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        @SerializedName("address")
        private String address;

        /**
         * Latitude and longitude are boxed, so check them for null before unboxing to double.
         */
        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        public String getAddress() {
            return address;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
