/*
 * Static helpers shared by the screens: input checks, version comparison, date and schedule
 * formatting, framework broadcast filters and non-cancelable waiting dialogs. init must run once
 * before getContext is used. The application context it stores is the only state here, and other
 * classes, such as the image cache, read it through getContext. Every filter method goes through
 * filter, which prefixes each action with the framework package, so a screen's receiver matches
 * actions such as com.quameto.snframework.geyser.updated. The three dialog factories all build the
 * same vertical layout through createWaitingDialog and differ only in the progress settings they
 * pass.
 */
package com.quameto.smartgeyser;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: input checks, date and version formatting, the framework broadcast filters of
 * each screen, and the waiting dialogs.
 */
public class AppUtils {

    /**
     * Prefix of every action passed to filter; actions added with addAction directly are matched
     * without it.
     */
    private static final String FRAMEWORK = "com.quameto.snframework.";

    /** Schedule entries are per weekday, index 0 = Monday ... 6 = Sunday (as Days.currentDay()). */
    private static final String[] DAY_NAMES = {
            "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"
    };

    /**
     * Null until init runs; only the application context is kept, so this static field holds no
     * activity.
     */
    private static Context applicationContext;

    /**
     * Any context may be passed, since its application context is taken; calling init again
     * replaces the stored one.
     */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The application context given to init, for helpers called without one. */
    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Null gives false instead of reaching the matcher; the whole text must match the platform's
     * email pattern, not just part of it.
     */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A South African cell number: 0 or +27 (or 27) and nine digits; spaces are ignored. */
    public static boolean isValidCellNumber(CharSequence number) {
        // Example: "082 123 4567" becomes "0821234567", a 0 and nine digits, so it passes; "+27 82
        // 123 4567" passes as +27 and nine digits; ten digits after the 0 fail because the whole
        // string must match.
        return number != null && number.toString().replace(" ", "").matches("(\\+27|27|0)[0-9]{9}");
    }

    /** -1, 0 or 1 as version current is older than, equal to or newer than required ("1.10.2"). */
    public static int compareVersions(String current, String required) {
        // Both strings must be non-null; a missing part counts as 0, so "1.2" and "1.2.0" compare
        // equal.
        String[] currentParts = current.split("\\.");
        String[] requiredParts = required.split("\\.");
        for (int i = 0; i < Math.max(currentParts.length, requiredParts.length); i++) {
            int currentNumber = i < currentParts.length ? versionNumber(currentParts[i]) : 0;
            int requiredNumber = i < requiredParts.length ? versionNumber(requiredParts[i]) : 0;
            // The first differing part decides, in numeric rather than text order: "1.10.2"
            // against "1.9" stops at the second part, 10 against 9, and gives 1.
            if (currentNumber != requiredNumber) {
                return currentNumber < requiredNumber ? -1 : 1;
            }
        }
        return 0;
    }

    /** Date and time of an epoch-milliseconds timestamp; "" when there is none. */
    public static String formatTimestamp(BigDecimal epochMillis) {
        if (epochMillis == null) {
            return "";
        }
        // A new formatter is built on each call; it uses the device's default locale for the month
        // name and the default time zone.
        return new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(epochMillis.longValue()));
    }

    /** Date of an epoch-milliseconds timestamp. */
    public static String formatDate(BigDecimal epochMillis) {
        // Unlike formatTimestamp, this needs a non-null epochMillis.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(epochMillis.longValue()));
    }

    /** Splits the text into consecutive pieces of size characters: "0130" -> "01", "30". */
    public static String[] splitPairs(String text, int size) {
        // Ceiling division leaves a shorter last piece when the length is not a multiple of size:
        // "01302" with size 2 gives "01", "30", "2". Empty text gives no pieces, and size must be
        // positive.
        String[] parts = new String[(text.length() + size - 1) / size];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = text.substring(i * size, Math.min(text.length(), (i + 1) * size));
        }
        return parts;
    }

    public static String getScheduleTitle(int dayIndex) {
        // dayIndex must be 0 to 6; 0 gives "Monday Schedule".
        return DAY_NAMES[dayIndex] + " Schedule";
    }

    public static AlertDialog createConnectingDialog(Context context, LayoutInflater inflater, String title, String message) {
        return createWaitingDialog(context, title, message, 0, true);
    }

    public static AlertDialog createLoadingDialog(Context context, LayoutInflater inflater, String title, String message) {
        return createWaitingDialog(context, title, message, 0, true);
    }

    /** A dialog with a progress bar at progress (0-100), or a spinner when indeterminate. */
    public static AlertDialog createProgressDialog(Context context, LayoutInflater inflater, String title, String message,
                                                   int progress, boolean indeterminate) {
        return createWaitingDialog(context, title, message, progress, indeterminate);
    }

    public static void dismissDialog(AlertDialog dialog) {
        // Accepts null or a dialog that is no longer showing, so callers need not check whether
        // the dialog was shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static IntentFilter getIntentFilter() {
        // Names are given without the framework prefix; filter adds it to each.
        return filter("all.devices.loaded", "geyser.updated", "collection.geysers.loaded", "geyser.loaded",
                "security.updated", "collection.security.devices.loaded", "security.loaded",
                "fire.alarm.updated", "fire.alarm.loaded", "collection.fire.alarm.loaded");
    }

    public static IntentFilter getDevicesIntentFilter() {
        IntentFilter filter = filter("all.devices.loaded",
                "geyser.updated", "security.updated", "fire.alarm.updated",
                "geyser.loaded", "security.loaded", "fire.alarm.loaded",
                "geyser.deleted", "security.deleted", "fire.alarm.deleted");
        // Added after filter, without the framework prefix, so this action is matched exactly as
        // written.
        filter.addAction("application_load_devices_start");
        return filter;
    }

    public static IntentFilter getServicesIntentFilter() {
        return filter("services.get.success", "services.get.fail", "account.fetch.success", "account.fetch.fail");
    }

    public static IntentFilter getInviteIntentFilter() {
        return filter("accept.friend.invite.success", "accept.friend.invite.fail",
                "decline.friend.invite.success", "decline.friend.invite.fail");
    }

    public static IntentFilter fireAlarmFilter() {
        IntentFilter filter = filter("fire.alarm.loaded", "fire.alarm.updated", "collection.fire.alarm.loaded");
        // FireAlarmActivity.testAction, rebroadcast by AppContext when a test push arrives
        filter.addAction("FIRE-ALARM-TEST");
        return filter;
    }

    public static IntentFilter securityFilter() {
        return filter("security.updated");
    }

    public static IntentFilter createUpdateFilter() {
        return filter("all.devices.loaded", "collection.geysers.loaded", "geyser.updated");
    }

    public static IntentFilter verifyOtpFilter() {
        return filter("verify.otp");
    }

    public static IntentFilter deviceLoadedFilter() {
        return filter("geyser.updated", "geyser.loaded", "geyser.created");
    }

    public static IntentFilter getVerifyPhoneIntentFilter() {
        return filter("verify.phone");
    }

    public static IntentFilter verifyEmailFilter() {
        return filter("verify.email");
    }

    public static IntentFilter getDeviceIntentFilter() {
        return filter("geyser.updated", "security.updated", "fire.alarm.updated");
    }

    public static IntentFilter securityUpdateFilter() {
        return filter("security.updated");
    }

    /**
     * Called with no actions, it returns an empty filter.
     */
    private static IntentFilter filter(String... frameworkActions) {
        IntentFilter filter = new IntentFilter();
        for (String action : frameworkActions) {
            filter.addAction(FRAMEWORK + action);
        }
        return filter;
    }

    private static int versionNumber(String part) {
        // Drops everything from the first non-digit on, so "10beta" reads as 10 and "rc1", which
        // starts with a letter, reads as 0.
        String digits = part.replaceAll("[^0-9].*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Not cancelable: the screen that shows it dismisses it. */
    private static AlertDialog createWaitingDialog(Context context, String title, String message, int progress,
                                                   boolean indeterminate) {
        // 24 density-independent pixels in screen pixels: at density 2.0 the sides get 48 px and
        // the top and bottom 24 px.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);

        // The plain constructor draws a spinner; the horizontal style is needed for a bar whose
        // progress value is visible.
        ProgressBar progressBar = indeterminate ? new ProgressBar(context)
                : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(indeterminate);
        // An indeterminate bar ignores this value, so the connecting and loading dialogs can pass
        // 0.
        progressBar.setProgress(progress);
        layout.addView(progressBar);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);

        return new AlertDialog.Builder(context, R.style.SNAlert)
                .setTitle(title)
                .setView(layout)
                .setCancelable(false)
                .create();
    }
}
