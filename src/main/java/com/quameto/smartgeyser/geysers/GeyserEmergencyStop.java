/*
 * Displays a geyser fault and lets the user dial a support number matched to it. onCreate builds
 * the fault item either from notification extras, taking the number from the contact extra, or
 * from the selected geyser's fault item, taking the number from its provider's contact data
 * through loadContactNumber. contactTapped opens the dialer with phoneNumber and logs an analytics
 * event, and the options menu links to the events list only when the showEventsMenu extra is true.
 */
package com.quameto.smartgeyser.geysers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.events.EventsListActivity;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;
import com.quameto.snframework.Models.ProviderContactData;
import com.quameto.snframework.Models.ProviderData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows a geyser fault with a button that dials a support number. The fault comes either from
 * notification extras or from appContext.selectedGeyser.
 */
public class GeyserEmergencyStop extends android.support.v7.app.AppCompatActivity {

    private AppContext appContext;
    private DeviceInfo geyser;
    /**
     * Default number, kept when neither the contact extra nor the provider data supplies one.
     */
    private String phoneNumber = "+27000000000";
    private GeyserFaultMetadataItem faultItem;
    private Boolean showEventsMenu;


    /**
     * The provider's single number is applied first, then replaced by the value in the
     * per-fault-type map whose key equals faultItem's fault type ignoring case; the first match
     * wins. A null fault type or no matching key keeps the single number, or the default if there
     * was none. faultItem must be set before the call, as onCreate does.
     */
    private void loadContactNumber(ProviderData providerData) {
        ProviderContactData contactData = providerData.getContact();
        if (contactData == null)
            return;

        if (contactData.getPhoneNumber() != null) {
            phoneNumber = contactData.getPhoneNumber();
        }
        if (contactData.getPhoneNumbers() != null) {
            HashMap<String, String> numbers = contactData.getPhoneNumbers();
            String faultType = faultItem.getFaultType();
            if (faultType == null)
                return;
            Iterator iterator = numbers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                if (faultType.equalsIgnoreCase(String.valueOf(entry.getKey()))) {
                    phoneNumber = String.valueOf(entry.getValue());
                    break;
                }
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call. appContext.currentActivity is cleared before leaving this screen.
     */
    public void contactTapped(View view) {
        appContext.currentActivity = null;
        Uri theNumber = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, theNumber);
        startActivity(intent);

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("fault_call_number", null);
    }

    public void onBackPressed() {
        appContext.currentActivity = null;
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_emergency_stop);

        showEventsMenu = getIntent().getBooleanExtra("showEventsMenu", false);

        appContext = (AppContext) getApplication();
        appContext.currentActivity = this;

        geyser = appContext.selectedGeyser;

        TextView name = (TextView) findViewById(R.id.nameTextView);
        TextView errorTitle = (TextView) findViewById(R.id.errorTextView);
        TextView errorDescription = (TextView) findViewById(R.id.errorDescriptionTextview);
        TextView errorCode = (TextView) findViewById(R.id.errorCode);
        TextView emergencyType = (TextView) findViewById(R.id.emergencyTypeTitle);

        Boolean fromNotification = getIntent().getBooleanExtra("isNotification", false);
        String typeDevice = getIntent().getStringExtra("typeDevice");

        // The notification path builds the fault only from extras and never reads the selected
        // geyser; the other path reads it. Both leave faultItem set for the setText calls below,
        // and the geyser path needs getFaultItem to return non-null.
        if (fromNotification) {
            faultItem = new GeyserFaultMetadataItem();
            faultItem.setTitle(getIntent().getStringExtra("title"));
            faultItem.setDescription(getIntent().getStringExtra("description"));
            faultItem.setErrorCode(getIntent().getStringExtra("errorCode"));

            if (getIntent().getStringExtra("contact") != null)
                phoneNumber = getIntent().getStringExtra("contact");

            name.setText(getIntent().getStringExtra("serial"));
            if(typeDevice != null){
                emergencyType.setText(typeDevice);
            }
        } else {
            faultItem = geyser.getFaultItem();
            name.setText(geyser.deviceId);
            ProviderData providerData = SnnClient.getInstance().getProviderData(geyser.providerId);
            if (providerData != null)
                loadContactNumber(providerData);
        }

        errorTitle.setText(faultItem.getTitle());
        errorDescription.setText(faultItem.getDescription());
        errorCode.setText(faultItem.getErrorCode());
    }

    protected void onStop() {
        super.onStop();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when showEventsMenu is false means no options menu is shown.
        if (showEventsMenu) {
            getMenuInflater().inflate(R.menu.menu_emergency, menu);
            return true;
        }
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the events list filtered by the selected geyser's serial number, the geyser type
        // and its name.
        if (item.getItemId() == R.id.action_events) {
            Intent intent = new Intent(getApplicationContext(), EventsListActivity.class);
            intent.putExtra("snn", geyser.serialNumber);
            intent.putExtra("type", Device.TYPE_GEYSER);
            intent.putExtra("deviceName", geyser.getName());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
