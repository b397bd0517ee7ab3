// Stand-in for Fabric (io.fabric.sdk.android, from com.crashlytics.sdk.android:crashlytics), whose
// repository is gone and which no registry here serves. with() starts nothing: no crash report
// leaves the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    /**
     * Ignores the context and the kits, while the real Fabric.with initializes each kit it is
     * given.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
