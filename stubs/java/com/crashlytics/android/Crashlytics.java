// Stand-in for the Crashlytics kit (com.crashlytics.sdk.android:crashlytics), which no registry here
// serves. It does nothing: no crash report leaves the device.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
