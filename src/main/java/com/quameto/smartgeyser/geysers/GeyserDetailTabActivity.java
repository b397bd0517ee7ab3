/*
 * Builds a five-tab pager for the selected geyser and keeps its pages current from device
 * broadcasts. onCreate fixes the tab order in tabNames, attaches TabPagerAdapter to the ViewPager
 * and TabLayout, parses the stored event metadata, and shows a connecting dialog that a 15-second
 * timer or a load broadcast closes. onResume registers updateReceiver and, after 500 ms, restores
 * the page that onPause saved per serial number in appContext.detailTabPositions; onPause
 * unregisters the receiver, so each resume must be matched by a pause. Button handlers bound from
 * layouts either forward to controlFragment or run after a short highlight animation.
 */
package com.quameto.smartgeyser.geysers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.Days;
import com.quameto.snframework.SnnClient;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.events.EventsFragment;
import com.quameto.snframework.Models.DeviceEvent;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for the geyser held in appContext.selectedGeyser, shown as tabs in a ViewPager. It
 * also receives device callbacks and event selections from the events tab.
 */
public class GeyserDetailTabActivity extends android.support.v7.app.AppCompatActivity implements DeviceCallback, EventsFragment.OnEventSelectedListener {

    /**
     * Maps each position to a fragment by reading the name at that index in tabNames, so pager
     * pages and TabLayout tabs follow the list's order.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // tabNames is filled in onCreate before the adapter is attached, so the count is five
            // from the first layout pass.
            return tabNames.size();
        }

        @Override
        public Fragment getItem(int position) {
            String tabName = tabNames.get(position);
            // Names are compared ignoring case against the static tab constants. The temp tab
            // returns a fresh fragment without keeping a reference. A name matching no constant
            // falls back to a SectionFragment numbered position + 1, e.g. position 2 gives section
            // 3.
            if (tabName.equalsIgnoreCase(geyserTab)) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position. Fragments it restores are reused without a call here; instantiateItem
                // below sets these fields for them.
                geyserFragment =  GeyserFragment.newInstance();
                return geyserFragment;
            } else if (tabName.equalsIgnoreCase(eventsTab)) {
                // The new events fragment gets the geyser's serial number, the geyser device type,
                // its name and the parsed metadata before it is returned; eventsMetadata is still
                // null if the stored preference threw JSONException while parsing.
                eventsFragment = EventsFragment.newInstance(1);
                eventsFragment.serialNumber = geyser.serialNumber;
                eventsFragment.filterType = Device.TYPE_GEYSER;
                eventsFragment.deviceName = geyser.getName();
                eventsFragment.metadata = eventsMetadata;
                return eventsFragment;
            } else if (tabName.equalsIgnoreCase(scheduleTab)) {
                scheduleFragment = ScheduleFragment.newInstance();
                return scheduleFragment;
            } else if (tabName.equalsIgnoreCase(analyticsTab)) {
                controlFragment = ControlFragment.newInstance();
                return controlFragment;
            } else if (tabName.equalsIgnoreCase(tempTab)) {
               return GeyserTempSettingsActivity.newInstance();
            }

            return SectionFragment.newInstance(position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the fragment just made by getItem or one the FragmentManager
            // already holds for this position. The instanceof checks are independent, so each
            // fragment type updates only its own field.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof GeyserFragment) geyserFragment = (GeyserFragment) fragment;
            if (fragment instanceof ScheduleFragment) scheduleFragment = (ScheduleFragment) fragment;
            if (fragment instanceof ControlFragment) controlFragment = (ControlFragment) fragment;
            if (fragment instanceof EventsFragment) {
                eventsFragment = (EventsFragment) fragment;
                eventsFragment.serialNumber = geyser.serialNumber;
                eventsFragment.filterType = Device.TYPE_GEYSER;
                eventsFragment.deviceName = geyser.getName();
                eventsFragment.metadata = eventsMetadata;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the raw names, so tabs show GEYSER, SCHEDULE and so on until
            // setEventsCount swaps in a custom view for the events tab.
            return tabNames.get(position);
        }
    }

    // Static
    public static String geyserTab = "GEYSER";
    /**
     * These names are public and not final, and every lookup in the class compares them ignoring
     * case; changing one at runtime changes which tab getItem, showTab and setEventsCount match.
     */
    public static String tempTab = "TEMP";
    public static String scheduleTab = "SCHEDULE";
    public static String eventsTab = "EVENTS";
    public static String analyticsTab = "ANALYTICS";

    /**
     * Placeholder page used for any tab name with no dedicated fragment; onCreateView inflates a
     * fixed layout and never reads the section number stored in its arguments.
     */
    public static class SectionFragment extends Fragment {

        public SectionFragment() {
        }

        public static SectionFragment newInstance(int sectionNumber) {
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_geyser_detail_tab, container, false);
        }
    }

    /**
     * Assigned only in connectToGeyser when the geyser reports it is not connected;
     * dismissConnecting checks it for null before cancelling.
     */
    android.support.v7.app.AlertDialog connectingDialog;

    /**
     * Shared timing for the tap handlers: the highlight runs for half of it (250 ms) and resets,
     * then navigation fires at the full 500 ms.
     */
    private final Integer delayMillis = 500;
    SnnClient manager;
    private AppContext appContext;
    private DeviceInfo geyser;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Keys are normalized event names; each value must hold "title" and "description" strings,
     * which onEventSelected reads.
     */
    private JSONObject eventsMetadata;

    /**
     * List order is tab order: indexes here match ViewPager and TabLayout positions, and the page
     * saved in detailTabPositions refers to this order.
     */
    private ArrayList<String> tabNames = new ArrayList<>();


    public TabLayout tabLayout;

    /**
     * Set true in onResume and false in onPause; the dialog methods check it so they neither show
     * nor cancel dialogs while the screen is in the background.
     */
    Boolean resumed;

    /**
     * Each reference is assigned by TabPagerAdapter and stays null until the pager creates or
     * restores that page, so the receiver and the page listener check for null before using them.
     */
    private ControlFragment controlFragment;
    private EventsFragment eventsFragment;
    private GeyserFragment geyserFragment;
    private ScheduleFragment scheduleFragment;

    /**
     * On JSONException eventsMetadata stays null, and onEventSelected then does nothing for any
     * selection.
     */
    private void loadEventsMetadata() {
        try {
            String metadata = ((AppContext)getApplication()).getPreference("EVENTS_METADATA");
            eventsMetadata = new JSONObject(metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the schedule editor on the day returned by Days.currentDay().
     */
    private void openScheduleEditor() {
        Intent intent = new Intent(this, GeyserScheduleEditorActivity.class);
        intent.putExtra(GeyserScheduleEditorActivity.SCHEDULE_DAY, Days.currentDay());
        startActivity(intent);
    }

    /**
     * A timeout that fires while paused returns here without showing anything. Otherwise the
     * connecting dialog is closed first so the error alert is not stacked on it; the Close button
     * only dismisses the alert.
     */
    private void showConnectionError() {
        if (!resumed)
            return;

        if (connectingDialog.isShowing())
            dismissConnecting();

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.SNAlert);
        builder.setTitle("Connecting");
        builder.setMessage("Could not connect your device.");
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    /**
     * The SDK's load flag is copied into appContext before the check; the dialog and the 15-second
     * timer are set up only when the geyser reports it is not connected.
     */
    private void connectToGeyser() {
        appContext.devicesLoaded = manager.devicesLoaded;
        if (!geyser.isConnected()) {
            connectingDialog = AppUtils.createConnectingDialog(this, getLayoutInflater(),
                    "Connecting", "Connecting to your Smart Geyser");
            connectingDialog.show();

            // Report a connection failure if the devices have not loaded after 15 seconds
            final Handler handler = new Handler();
            // After 15000 ms the load flag is read again. If devices loaded in the meantime the
            // timer does nothing, leaving the dialog to the load broadcasts handled by
            // updateReceiver.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appContext.devicesLoaded = manager.devicesLoaded;
                    if (!appContext.devicesLoaded) {
                        dismissConnecting();
                        showConnectionError();
                    }
                }
            }, 15000);
        }
    }

    /**
     * Cancels only while resumed; a call while paused leaves the dialog as it is.
     */
    private void dismissConnecting() {
        if (connectingDialog != null) {
            if (resumed) {
                connectingDialog.cancel();
            }
        }
    }

    /**
     * Builds a new custom tab view on each call, titled EVENTS with a badge: a count of 0 hides
     * the badge, any other count is shown as text, e.g. 3 shows "3". The view is set on the tab at
     * each index whose name matches eventsTab, relying on tabNames indexes matching TabLayout
     * positions.
     */
    public void setEventsCount(int count) {
        LayoutInflater tabLayoutInflater = LayoutInflater.from(this);
        View customTabLayout = tabLayoutInflater.inflate(R.layout.activity_geyser_detail_custom_tab, null);

        TextView tabTitle = (TextView) customTabLayout.findViewById(R.id.tab_title);
        tabTitle.setText("EVENTS");

        TextView tabCount = (TextView) customTabLayout.findViewById(R.id.tab_count);
        if (count == 0) {
            tabCount.setVisibility(View.GONE);
        } else {
            tabCount.setVisibility(View.VISIBLE);
            tabCount.setText(String.valueOf(count));
        }

        for (int i = 0; i < tabNames.size(); i ++) {
            if (tabNames.get(i).equalsIgnoreCase(eventsTab)) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(customTabLayout);
            }
        }
    }

    /**
     * Action names are compared ignoring case. Load broadcasts only close the connecting dialog,
     * while a geyser update also closes it and then refreshes the stored geyser and each of the
     * three fragments that exists.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.all.devices.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.collection.geysers.loaded".equalsIgnoreCase(intent.getAction())) {
                dismissConnecting();
            } else if ("com.quameto.snframework.geyser.updated".equalsIgnoreCase(intent.getAction())) {
                dismissConnecting();
                // The update intent is expected to carry this device extra, since it is compared
                // without a null check.
                String serialDevice = intent.getStringExtra("com.quameto.snframework.device");
                // Matched by deviceId, ignoring case. Only an update for this geyser replaces
                // appContext.selectedGeyser with fresh data; the geyser field itself is not
                // reassigned. Updates for other geysers still refresh the fragments below.
                if (serialDevice.equalsIgnoreCase(geyser.deviceId)) {
                    DeviceInfo currentGeyser = SnnClient.getInstance().findGeyser(serialDevice);
                    if (currentGeyser != null)
                        ((AppContext) getApplication()).selectedGeyser = currentGeyser;
                }

                if (eventsFragment != null) {
                    // The events fragment's onResume is called directly to rerun its resume logic
                    // outside the lifecycle; the schedule fragment gets refresh and then
                    // updateViews, in that order.
                    eventsFragment.onResume();
                }

                if (geyserFragment != null) {
                    geyserFragment.refresh();
                }

                if (scheduleFragment != null) {
                    scheduleFragment.refresh();
                    scheduleFragment.updateViews();
                }
            }
        }
    };

    /**
     * Closes this screen when a broadcast with the application_device_deleted action arrives; any
     * other action is ignored.
     */
    private final BroadcastReceiver deletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("application_device_deleted")) {
                finish();
            }
        }
    };


    @Override
    public void onSharingEvent(Device device, Object result) {
        // Only a String result equal to the friend-delete action is handled; every other result is
        // ignored.
        if (result.getClass() == String.class) {
            // The toast uses the application context, so it can stay on screen while
            // returnToGeyserList moves the user away from this activity.
            if (((String) result).equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {
                Toast.makeText(appContext, "You have been removed from controlling this geyser.", Toast.LENGTH_LONG).show();
                returnToGeyserList();
            }
        }
    }

    @Override
    public void onSharingUpdate(Device device, Object result, String action) {
    }

    @Override
    public void onSharingFailed(DeviceError error, String action) {
        // action is declared as a String, so the class check passes for any non-null action; only
        // the friend-delete action shows the failure toast.
        if (action.getClass() == String.class) {
            if (action.equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {
                Toast.makeText(appContext, "Failed to remove you from controlling this geyser", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onEventSelected(DeviceEvent event) {
        // Details are shown only when the metadata loaded and has an entry for the event's
        // normalized name; other events are ignored. An entry lacking title or description throws
        // JSONException, which is logged and nothing is shown.
        if (eventsMetadata != null) {
            String eventKey = EventsFragment.normalizeEventName(event.eventName);
            boolean property_is_defined = eventsMetadata.has(eventKey);
            if (property_is_defined) {
                try {
                    JSONObject eventItem = eventsMetadata.getJSONObject(eventKey);
                    String theTime = AppUtils.formatTimestamp(BigDecimal.valueOf(event.eventTimeStamp));
                    eventsFragment.showEventDetails(eventItem.getString("title"), eventItem.getString("description"), theTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SNFramework", "=========================>>>>>>>> This was caught right here");
                }
            }
        }
    }


    public void showTab(String tabName) {
        // Selects, with smooth scrolling, each index whose name matches ignoring case; an unknown
        // name leaves the current page unchanged.
        for (int i = 0; i < tabNames.size(); i ++) {
            if (tabNames.get(i).equalsIgnoreCase(tabName)) {
                viewPager.setCurrentItem(i, true);
            }
        }
    }

    public void returnToGeyserList() {
        Intent intent = new Intent(GeyserDetailTabActivity.this, GeyserListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing GeyserListActivity in the task is brought
        // forward and the activities above it, this one included, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Forwarded to controlFragment without a null check, so the analytics page must already have
     * been created by the pager; the same holds for the other handlers that forward to it.
     */
    public void leftButtonTapped(View view) {
        controlFragment.leftButtonTapped(view);
    }

    public void onBackPressed() {
        // Back first returns to position 0 (GEYSER); only from that page does it leave the screen.
        if (viewPager.getCurrentItem() != 0)
            viewPager.setCurrentItem(0, true);
        else
            super.onBackPressed();
    }


    /**
     * Order matters here: tabNames must be filled before setAdapter because getCount and
     * getPageTitle read it, and setupWithViewPager must follow setAdapter so TabLayout builds its
     * tabs from the adapter's titles.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_detail_tab);

        getSupportActionBar().setElevation(0.0F);


        manager = SnnClient.getInstance();

        appContext = (AppContext)getApplication();
        appContext.currentActivity = this;
        // The caller must set appContext.selectedGeyser before starting this screen, because geyser
        // is read without a null check below.
        geyser = appContext.selectedGeyser;

        // Insertion order sets positions: GEYSER 0, SCHEDULE 1, ANALYTICS 2, TEMP 3, EVENTS 4.
        // Position 0 is the page Back and Home return to.
        tabNames = new ArrayList<>();
        tabNames.add(geyserTab);
        tabNames.add(scheduleTab);
        tabNames.add(analyticsTab);
        tabNames.add(tempTab);
        tabNames.add(eventsTab);

        getSupportActionBar().setSubtitle(AppUtils.formatTimestamp(geyser.lastUpdated));

        // Loaded before the adapter is created, so getItem can hand eventsMetadata to a new events
        // fragment.
        loadEventsMetadata();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("SNFramework", "===========================>" + tabNames.toString());
            }

            @Override
            public void onPageSelected(int position) {
                // The analytics page is backed by ControlFragment, so selecting it refreshes that
                // fragment if it already exists.
                if (tabNames.get(position).equalsIgnoreCase(analyticsTab) && controlFragment != null) {
                    controlFragment.refresh();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        connectToGeyser();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geyser_detail_tab, menu);

        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        finish();
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home returns to the first page and consumes the event when another page is showing;
            // on the first page it falls through to default handling.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        unregisterReceiver(updateReceiver);
        // Saves the page index under this geyser's serial number, which onResume reads back to
        // restore the same tab.
        appContext.detailTabPositions.put(geyser.serialNumber, viewPager.getCurrentItem());
    }

    public boolean onPrepareOptionsMenu (Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Registration here pairs with unregisterReceiver in onPause; update broadcasts are
        // therefore handled only while the screen is resumed.
        registerReceiver(updateReceiver, AppUtils.createUpdateFilter());

        setTitle(geyser.getName());

        final Handler handler = new Handler();
        // The 500 ms delay gives the pager time to attach its fragments before the saved page is
        // selected; the refresh is skipped if the activity was paused before the delay ran out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(appContext.detailTabPositions.get(geyser.serialNumber), true);
                if (geyserFragment != null) {
                    if (resumed) {
                        geyserFragment.refresh();
                    }
                }
            }
        }, 500);

    }


    public void rightButtonTapped(View view) {
        controlFragment.rightButtonTapped(view);
    }

    public void saveButtonTapped(View view) {
    }

    public void showAlertForAnalyticsRandInfo(View view) {
        controlFragment.showRandInfoAlert();
    }


    /**
     * Highlights the tapped view, then after delayMillis (500 ms) switches to the analytics tab
     * through showTab.
     */
    public void showAnalyticsFragment(View view) {
        showAnimation(view);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTab(analyticsTab);
            }
        }, delayMillis);
    }

    /**
     * The view's background must be a TransitionDrawable for the cast. It transitions over 250 ms
     * and is reset at 250 ms, before the 500 ms navigation in the callers.
     */
    public void showAnimation(View view) {
        final TransitionDrawable transition = (TransitionDrawable) view.getBackground();
        transition.startTransition(delayMillis / 2);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                transition.resetTransition();
            }
        }, delayMillis / 2);
    }

    /**
     * Same behaviour as showScheduleFragment: after the highlight, both open the editor on today's
     * day.
     */
    public void showScheduleDayFragment(View view) {
        showAnimation(view);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openScheduleEditor();
            }
        }, delayMillis);
    }

    public void showScheduleFragment(View view) {
        showAnimation(view);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openScheduleEditor();
            }
        }, delayMillis);
    }

    /**
     * Switches to the temp tab by name after the 500 ms delay.
     */
    public void showTempFragment(View view) {
        showAnimation(view);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTab(tempTab);
            }
        }, delayMillis);
    }


    /**
     * Starts SwitchOffGeyserActivity with no extras.
     */
    public void switchOffTapped(View view) {
        startActivity(new Intent(this, SwitchOffGeyserActivity.class));
    }


    public void toggleTapped(View view) {
       controlFragment.toggleTapped(view);
    }

}
