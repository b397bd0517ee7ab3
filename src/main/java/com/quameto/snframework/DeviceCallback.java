package com.quameto.snframework;

/**
 * Answers of SnnClient device operations, called on the main thread.
 */
public interface DeviceCallback {

    /** The operation succeeded; result is the action string or the operation's result. */
    void onSharingEvent(Device device, Object result);

    /** A result with a payload, named by action. */
    void onSharingUpdate(Device device, Object result, String action);

    /** The operation failed; error.getMessage() is JSON {"message"}. */
    void onSharingFailed(DeviceError error, String action);
}
