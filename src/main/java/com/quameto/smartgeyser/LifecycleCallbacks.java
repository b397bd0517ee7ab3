/*
 * Turns per-activity start and stop callbacks into single foreground and background notices by
 * counting started activities. appContext must be assigned before the first activity starts,
 * because onActivityStarted reads it.
 */
package com.quameto.smartgeyser;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells AppContext when the app comes to the foreground (an activity started and the geyser list
 * exists) and when it goes to the background (no activity started any more). The two calls
 * always alternate, starting with onForeground.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public AppContext appContext;

    /**
     * Counts activities started but not yet stopped; it rises on every start, reported or not, so
     * it stays balanced against the stops.
     */
    private int startedCount = 0;
    private boolean inForeground = false;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // onForeground uses the geyser list, which GeyserListActivity.onCreate hands to AppContext
        if (!inForeground && appContext.geyserListActivity != null) {
            inForeground = true;
            appContext.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // inForeground keeps onBackground from firing when onForeground never did.
        if (startedCount == 0 && inForeground) {
            inForeground = false;
            appContext.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
