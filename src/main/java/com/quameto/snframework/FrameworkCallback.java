package com.quameto.snframework;

/**
 * Session events of SnnClient, implemented by the application.
 */
public interface FrameworkCallback {

    /** The socket is open; the application authenticates next. */
    void onConnected();

    /** The socket closed (also after disconnect()). */
    void onDisconnected();

    /** Authentication succeeded and the account is loaded. */
    void onReconnected();

    /** Authentication was rejected; the application refreshes its token. */
    void onRetry();

    /** A text for the user sent by the server. */
    void onMessage(String message);

    /** A verification succeeded (action com.quameto.snframework.verify.otp / .verify.phone). */
    void onVerifyRequest(String action, Object data);

    /** A verification failed; data is JSON {"message"}. */
    void broadcastVerifyFailure(String data, String type);
}
