/*
 * Splits a fixed-width schedule entry into eight two-digit numbers, for example "0600080017001900"
 * into [6, 0, 8, 0, 17, 0, 19, 0].
 */
package com.quameto.snframework;

/**
 * Reads one schedule entry "HHMMHHMMHHMMHHMM" (AM on, AM off, PM on, PM off).
 */
public class ScheduleParser {

    /** The eight two-digit numbers of the entry. */
    public int[] parse(String entry) {
        // Index 2k holds an hour and index 2k+1 holds its minute, taken from the fields in the
        // order given above.
        int[] fields = new int[8];
        for (int i = 0; i < 8; i++) {
            // The entry must have at least 16 characters, or substring throws, and each pair must
            // be digits, or parseInt throws; characters after the sixteenth are ignored. Values
            // are not checked against 0–23 or 0–59.
            fields[i] = Integer.parseInt(entry.substring(i * 2, i * 2 + 2));
        }
        return fields;
    }
}
