/*
 * Shows one device's event history for a chosen date range. The date pickers and the day, week,
 * month and year toggles set startCalendar and endCalendar, then call loadEvents, which asks
 * SnnClient for device events and commands and shows a loading dialog. Each success callback
 * through onSharingUpdate rebuilds its own list. mergeEvents then joins both lists newest first,
 * keeps only names found in the stored metadata, updates the adapter on the UI thread and caches
 * the merged list in AppContext. The host activity sets serialNumber and metadata, which loads
 * read, and onResume starts a load on each resume.
 */
package com.quameto.smartgeyser.events;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.DeviceCommandItem;
import com.quameto.snframework.DeviceEventItem;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.network.RequestManager;
import com.quameto.snframework.Models.DeviceEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnEventSelectedListener}
 * interface.
 */
public class EventsFragment extends Fragment implements DeviceCallback {

    private OnEventSelectedListener listener;
    /**
     * These hold the latest results of the events request and the commands request. Each callback
     * replaces its own list wholesale, and mergeEvents combines whatever both lists hold at that
     * moment.
     */
    ArrayList<DeviceEvent> deviceEvents = new ArrayList<>();
    ArrayList<DeviceEvent> commandEvents = new ArrayList<>();

    private AppContext appContext;

    /**
     * Holds either the loading dialog or the event details dialog, so dismissLoading closes
     * whichever one is showing.
     */
    AlertDialog progressDialog;
    private EventsAdapter adapter;
    private int columnCount = 1;
    /**
     * True from showLoading until dismissLoading, and it blocks a second loading dialog while one
     * is up.
     */
    Boolean loading = false;
    /**
     * Only handed to the cached EventHandler.
     */
    Boolean showAllEvents = true;
    public String serialNumber;
    public String deviceName;

    private EditText endDateField;
    private EditText startDateField;

    /**
     * This is the requested range; loadEvents sends start as it is and rounds a copy of end up to
     * the following midnight.
     */
    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();
    /**
     * The merged, sorted, unfiltered result of the last mergeEvents, and also what cacheEvents
     * stores.
     */
    public ArrayList<DeviceEvent> allEvents = new ArrayList<>();
    public String filterType;
    public JSONObject metadata;

    private DatePickerDialog endDatePicker;
    private DatePickerDialog startDatePicker;

    private ToggleButton dayButton;
    private ToggleButton monthButton;
    private ToggleButton weekButton;
    private ToggleButton yearButton;

    /**
     * The column count is read back in onCreate; 1 or less gives a single-column list and larger
     * values give a grid.
     */
    public static EventsFragment newInstance(int columnCount) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes every "secdev:" when the name starts with it and upper-cases any spelling of disarm,
     * so "secdev:Disarm" becomes "DISARM". The result is the key looked up in the metadata, and a
     * null name throws NullPointerException.
     */
    public static String normalizeEventName(String eventName) {
        if (eventName.startsWith("secdev:")) eventName = eventName.replace("secdev:", "");
        if (eventName.equalsIgnoreCase("disarm")) eventName = "DISARM";
        return eventName;
    }

    /**
     * Parses the EVENTS_METADATA preference on each call and keeps, in order, only events whose
     * normalized name is a top-level key. If the preference is not valid JSON, the result is
     * empty.
     */
    private ArrayList<DeviceEvent> filterEventsByMetadata(ArrayList<DeviceEvent> events) {
        ArrayList<DeviceEvent> filteredList = new ArrayList<>();
        try {
            JSONObject metaData = new JSONObject(appContext.getPreference("EVENTS_METADATA"));
            for (int i = 0; i < events.size(); i++) {
                DeviceEvent event = events.get(i);
                if (metaData.has(normalizeEventName(event.eventName))) {
                    filteredList.add(event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    private void showDate(Calendar calendar, TextView textField) {
        // Shows the abbreviated weekday, day of month, abbreviated month and four-digit year in
        // the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, d MMM yyyy");
        String formatted = dateFormat.format(calendar.getTime());
        textField.setText(formatted);
    }

    /**
     * Replaces any earlier cache entry for this serial number with the current range and the
     * unfiltered merged list.
     */
    private void cacheEvents() {
        EventHandler eventHandler = new EventHandler(serialNumber, startCalendar, endCalendar, allEvents, showAllEvents);
        appContext.eventHandlers.put(serialNumber, eventHandler);
    }

    /**
     * Only startCalendar is set to local midnight. A copy of endCalendar is rounded to a day
     * boundary in loadEvents.
     */
    private void clearTime() {
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Used when RequestManager reports no connection; any loading dialog is closed first so the
     * alert does not stack on top of it.
     */
    private void showNoDataAlert() {
        if (progressDialog != null) {
            dismissLoading();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SNAlert);
        builder.setTitle("No");
        builder.setMessage(R.string.dialog_no_data);
        // Add the buttons
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            // Empty handler, so the button only closes the dialog.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    private void showLoading() {
        // isVisible is false until the fragment is added and its view is shown, so loads before
        // that run without a dialog.
        if (!loading && this.isVisible()) {
            loading = true;
            progressDialog = AppUtils.createLoadingDialog(getActivity(), getActivity().getLayoutInflater(), "Fetching", "");
            progressDialog.show();

            // Failures reach the empty onSharingFailed, so this 10-second timer is what closes the
            // dialog when no success callback arrives.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (loading) {
                        dismissLoading();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Makes the four toggles act as a single choice and sets the range to end now and start one
     * period back, at midnight. Example: week gives start = today minus 7 days at 00:00 and end =
     * now, while day gives start = today at 00:00.
     */
    View.OnClickListener periodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToggleButton button = (ToggleButton) view;
            // Both calendars are rebuilt so that a period always counts back from the current
            // moment, not from a date picked earlier.
            endCalendar = Calendar.getInstance();
            startCalendar = Calendar.getInstance();
            if (button == dayButton) {
                weekButton.setChecked(false);
                monthButton.setChecked(false);
                yearButton.setChecked(false);
            } else if (button == weekButton) {
                dayButton.setChecked(false);
                monthButton.setChecked(false);
                yearButton.setChecked(false);
                startCalendar.add(Calendar.DAY_OF_WEEK, -7);
            } else if (button == monthButton) {
                dayButton.setChecked(false);
                weekButton.setChecked(false);
                yearButton.setChecked(false);
                startCalendar.add(Calendar.MONTH, -1);
            } else if (button == yearButton) {
                dayButton.setChecked(false);
                weekButton.setChecked(false);
                monthButton.setChecked(false);
                startCalendar.add(Calendar.YEAR, -1);
            }
            clearTime();
            showDate(startCalendar, startDateField);
            showDate(endCalendar, endDateField);
            loadEvents();
        }
    };

    /**
     * Lets the end date be chosen only between the start date and today. The chosen day keeps the
     * current time of day; loadEvents then asks up to the following midnight.
     */
    private void showEndDatePicker() {
        endDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                endCalendar = calendar;
                clearTime();
                showDate(endCalendar, endDateField);
                loadEvents();
            }
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));

        Calendar today = Calendar.getInstance();
        endDatePicker.getDatePicker().setMaxDate(today.getTimeInMillis());
        // Start sits at midnight, so its own day stays selectable and only earlier days are
        // blocked.
        endDatePicker.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
        endDatePicker.show();
        // The buttons are tinted after show(), since the dialog creates its buttons only when
        // first shown.
        endDatePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.SNGray));
        endDatePicker.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.SNmain));
    }

    private void showStartDatePicker() {
        startDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked day keeps the current time of day until clearTime moves it to
                // midnight.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                startCalendar = calendar;
                clearTime();
                showDate(startCalendar, startDateField);
                loadEvents();
            }
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        // Start cannot pass the end date, and there is no lower limit.
        startDatePicker.getDatePicker().setMaxDate(endCalendar.getTimeInMillis());
        startDatePicker.show();
        startDatePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.SNGray));
        startDatePicker.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.SNmain));
    }

    private void mergeEvents() {
        // merge the events together and sort them
        allEvents = new ArrayList<>();
        allEvents.addAll(deviceEvents);
        allEvents.addAll(commandEvents);
        // Sorts newest first by subtracting timestamps.
        Collections.sort(allEvents, new Comparator<DeviceEvent>() {
            public int compare(DeviceEvent first, DeviceEvent second) {
                return (int) (second.eventTimeStamp - first.eventTimeStamp);
            }
        });

        // update the events list, unless the fragment has left its screen since the request
        if (allEvents != null && getActivity() != null) {
            // Posted to the UI thread, because the adapter and the dialog are touched here
            // whichever thread delivered the callback.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // metadata is copied in on every merge, so a value set on the fragment after
                    // the adapter was built still reaches the adapter.
                    adapter.metadata = metadata;
                    // The adapter gets the filtered list, while allEvents and the cache keep every
                    // event.
                    adapter.events = filterEventsByMetadata(allEvents);
                    adapter.notifyDataSetChanged();
                    cacheEvents();
                    dismissLoading();
                }
            });
        }
    }

    private void dismissLoading() {
        // Cleared before the cancel, so a pending 10-second timer finds it false and does nothing.
        loading = false;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onSharingEvent(Device device, Object result) {
    }

    @Override
    public void onSharingUpdate(Device device, Object events, String path) {
        // Only the two success paths are handled; any other path returns before merging, so the
        // list stays as it was.
        if (path.equalsIgnoreCase("com.quameto.snframework.device.events.success")) {
            // The payload must be a list of DeviceEventItem, or reading an element fails with
            // ClassCastException.
            ArrayList<DeviceEventItem> deviceEventsList = (ArrayList<DeviceEventItem>) events;
            deviceEvents = new ArrayList<>();
            for (int i = 0; i < deviceEventsList.size(); i++) {
                DeviceEventItem eventBean = deviceEventsList.get(i);
                DeviceEvent deviceEvent = new DeviceEvent();
                // For names starting with partition, the item's value becomes the event name.
                // Names starting with fault become FAULT events and all others become ACTION.
                deviceEvent.eventName = eventBean.getName().startsWith("partition") ? eventBean.getValue() : eventBean.getName();
                deviceEvent.eventTimeStamp = eventBean.getTimestamp();
                deviceEvent.eventType = eventBean.getName().startsWith("fault") ? DeviceEvent.EventType.FAULT : DeviceEvent.EventType.ACTION;
                deviceEvents.add(deviceEvent);
            }
        } else if (path.equalsIgnoreCase("com.quameto.snframework.device.commands.success")) {
            ArrayList<DeviceCommandItem> commandsList = (ArrayList<DeviceCommandItem>) events;
            commandEvents = new ArrayList<>();
            for (int i = 0; i < commandsList.size(); i++) {
                DeviceCommandItem commandBean = commandsList.get(i);
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.eventName = commandBean.getName();
                deviceEvent.eventTimeStamp = commandBean.getTimestamp();
                deviceEvent.eventType = DeviceEvent.EventType.ACTION;
                commandEvents.add(deviceEvent);
            }
        } else {
            return;
        }

        // Runs once per success callback, so a load updates the list twice. The first merge pairs
        // the fresh list with whatever the other list still holds.
        mergeEvents(); // Merge events after callbacks
    }

    @Override
    public void onSharingFailed(DeviceError error, String action) {

    }

    /**
     * Reuses progressDialog, so a later dismissLoading, such as the end of a reload, also closes
     * these details.
     */
    public void showEventDetails(String title, String message, String time) {
        if (progressDialog != null) {
            dismissLoading();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SNAlert);
        builder.setTitle(title);
        // The message is the time, a blank line, then the description.
        builder.setMessage(time + "\n\n" + message);
        // Add the buttons
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        progressDialog = builder.create();
        progressDialog.show();
    }

    public void loadEvents() {
        // Without a connection nothing is requested, and the no-data alert is shown instead.
        if (RequestManager.getInstance(getActivity()).isConnected()) {
            showLoading();
            SnnClient client = SnnClient.getInstance();
            // Start is sent as epoch milliseconds in a Double.
            Double start = Long.valueOf(startCalendar.getTimeInMillis()).doubleValue();
            Double end = null;
            // Rounding up to the next midnight makes the chosen end day inclusive. A copy is rounded,
            // so the field keeps the chosen day across reloads.
            Calendar endCalendar = (Calendar) this.endCalendar.clone();
            endCalendar.add(Calendar.DAY_OF_YEAR, 1); // advance by one day
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 0);
            Long endCalendarTime = endCalendar.getTimeInMillis();
            Long nowCalendarTime = new Date().getTime();
            // End is sent only once that midnight has passed, and while the end day is today null
            // is passed. Example: an end picked as yesterday rounds to today at 00:00, which is
            // already past, so it is sent.
            if (nowCalendarTime > endCalendarTime) {
                end = endCalendarTime.doubleValue();
            }
            // Both requests ask for up to 1000 items from start, but only the events request gets
            // the end bound. Both answer through onSharingUpdate on this fragment.
            client.requestEvents(this, serialNumber, 1000, false, start, end);
            client.requestCommands(this, serialNumber, 1000, start);
        } else {
            showNoDataAlert();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnEventSelectedListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnEventSelectedListener) {
            listener = (OnEventSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SNFramework", " --- 1");
        // The cast requires the application object to be an AppContext.
        appContext = (AppContext) getActivity().getApplication();
        // Without arguments columnCount stays 1, which gives a single-column list.
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_eventitem_list, container, false);
        Log.d("SNFramework", " --- 2");
        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (recyclerView instanceof RecyclerView) {
            Context context = view.getContext();
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // The adapter starts with the current allEvents and the fragment's metadata at this
            // moment, and mergeEvents later replaces both.
            adapter = new EventsAdapter(allEvents, listener, appContext, metadata);
            recyclerView.setAdapter(adapter);
        }

        // date
        startDateField = (EditText) view.findViewById(R.id.startDate);
        endDateField = (EditText) view.findViewById(R.id.endDate);
        // setting listeners to the text
        startDateField.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStartDatePicker();
                    }
                });

        endDateField.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEndDatePicker();
                    }
                });
        dayButton = (ToggleButton) view.findViewById(R.id.dayButton);
        weekButton = (ToggleButton) view.findViewById(R.id.weekButton);
        monthButton = (ToggleButton) view.findViewById(R.id.monthButton);
        yearButton = (ToggleButton) view.findViewById(R.id.yearButton);
        // All four toggles share one listener, which tells them apart by identity.
        dayButton.setOnClickListener(periodClickListener);
        weekButton.setOnClickListener(periodClickListener);
        monthButton.setOnClickListener(periodClickListener);
        yearButton.setOnClickListener(periodClickListener);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, and onAttach sets it again on the next attach.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnEventSelectedListener {
        void onEventSelected(DeviceEvent event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // controls  init
        clearTime();
        // Each resume moves startCalendar to midnight and redraws both fields, keeping the range
        // that was set before the pause.
        showDate(startCalendar, startDateField);
        showDate(endCalendar, endDateField);

        // The load is posted 100 ms later on the main looper, after onResume has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadEvents();
            }
        }, 100);
    }
}
