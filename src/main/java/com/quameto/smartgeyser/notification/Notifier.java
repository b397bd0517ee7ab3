/*
 * Displays a toast whose length and position are fixed when the Notifier is created. showMessage
 * may be called from any thread because it posts the toast work to the main looper.
 */
package com.quameto.smartgeyser.notification;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.quameto.smartgeyser.AppUtils;

/**
 * Shows short messages from the server to the user as toasts. Messages may arrive on any thread;
 * the toast is posted to the main thread.
 */
public class Notifier {

    private final boolean longDuration;
    private final boolean centered;

    private Notifier(boolean longDuration, boolean centered) {
        this.longDuration = longDuration;
        this.centered = centered;
    }

    /** longDuration: Toast.LENGTH_LONG instead of LENGTH_SHORT; centered: in the screen's middle. */
    public static Notifier create(boolean longDuration, boolean centered) {
        return new Notifier(longDuration, centered);
    }

    public void showMessage(final String message) {
        // A Handler on the main looper runs the toast on the UI thread, since making a toast on a
        // thread without a looper throws.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppUtils.getContext(), message,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (centered) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
