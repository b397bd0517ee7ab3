/*
 * Converts the calendar's day of the week into the schedule's Monday-first index.
 */
package com.quameto.snframework;

import java.util.Calendar;

/**
 * Schedule day index: 0 = Monday ... 6 = Sunday.
 */
public class Days {

    public static int currentDay() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday = 1 to Saturday = 7; adding 5 mod 7 maps Monday (2) to 0 and
        // Sunday (1) to 6.
        return (dayOfWeek + 5) % 7;
    }
}
