/*
 * A checked exception with a reason code; errorMessage holds the same text as getMessage().
 */
package com.quameto.snframework;

/**
 * Thrown by SnnClient when a request cannot be sent: no open socket (NOT_CONNECTED) or the
 * request could not be written (FAILED).
 */
public class ApiException extends Exception {

    public enum Reason { NOT_CONNECTED, FAILED }

    public Reason reason;
    public String errorMessage;

    public ApiException(Reason reason, String errorMessage) {
        super(errorMessage);
        this.reason = reason;
        this.errorMessage = errorMessage;
    }
}
