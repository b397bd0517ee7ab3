/*
 * Plain holder for one device's loaded events, the start and end dates they cover, and the
 * showAllEvents flag. The constructor keeps the calendars and list it is passed, so later changes
 * to them show through.
 */
package com.quameto.smartgeyser.events;

import com.quameto.snframework.Models.DeviceEvent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The events last loaded for one device, with the date range they cover. AppContext keeps one per
 * serial number in eventHandlers.
 */
public class EventHandler {

    public String serialNumber;
    public Calendar startCalendar;
    public Calendar endCalendar;
    public ArrayList<DeviceEvent> events;
    public Boolean showAllEvents;

    public EventHandler(String serialNumber, Calendar startCalendar, Calendar endCalendar, ArrayList<DeviceEvent> events, Boolean showAllEvents) {
        this.serialNumber = serialNumber;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.events = events;
        this.showAllEvents = showAllEvents;
    }
}
