// Stand-in for Firebase Instance ID's service (com.google.firebase:firebase-iid), which no registry
// here serves. Whoever plays the push service's part calls onTokenRefresh on a started instance.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
