/*
 * When Firebase issues a new messaging token, logs it and asks the shared AppContext to send the
 * FCM token to the server.
 */
package com.quameto.smartgeyser.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quameto.smartgeyser.AppContext;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // Firebase calls this whenever the token changes, and getToken returns the new value.
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d("MyInstanceIDLS", "Refreshed token: " + token);
        sendTokenToServer(token);

    }

    private void sendTokenToServer(String token) {
        AppContext appContext = (AppContext)getApplication();
        appContext.sendFcmToken();
    }
}
