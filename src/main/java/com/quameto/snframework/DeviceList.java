/*
 * Builds the flat row list of the home screen from up to three tile sections. getDeviceTiles walks
 * the sections in index order and, before each non-empty one, adds a disabled header tile titled
 * from SECTION_TITLES. For example, sections [[], [d1, d2], [t1]] give the rows: header "My
 * devices", d1, d2, header "Installations", t1. cards is kept apart and never gets headers.
 */
package com.quameto.snframework;

import java.util.ArrayList;

/**
 * The home list: sections (0 = received invites, 1 = devices, 2 = tasks; each may be empty) and
 * the device cards.
 */
public class DeviceList {

    /**
     * Indexed by section position in getDeviceTiles, so sections may hold at most three lists, in
     * this order.
     */
    static final String[] SECTION_TITLES = {"Invites", "My devices", "Installations"};

    public ArrayList<ArrayList<DeviceTile>> sections = new ArrayList<ArrayList<DeviceTile>>();
    public ArrayList<DeviceTile> cards = new ArrayList<DeviceTile>();

    /** The rows: a header before each non-empty section, then its tiles. */
    public ArrayList<DeviceTile> getDeviceTiles() {
        ArrayList<DeviceTile> tiles = new ArrayList<DeviceTile>();
        for (int i = 0; i < sections.size(); i++) {
            if (!sections.get(i).isEmpty()) {
                tiles.add(new DeviceTile(DeviceTile.KIND_HEADER, null, null, SECTION_TITLES[i], null, null, true));
                tiles.addAll(sections.get(i));
            }
        }
        return tiles;
    }
}
