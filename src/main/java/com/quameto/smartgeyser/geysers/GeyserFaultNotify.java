/*
 * Displays a geyser fault together with a solve button that opens solutionUrl in WebviewActivity.
 * onCreate fills the fault from notification extras, or from the selected geyser, falling back to
 * a fault item built from the faultType extra when the geyser has none. The solve button is made
 * visible when the solutionUrl extra or the fallback item's URL is present and hidden otherwise.
 * Opened from a notification, Home goes to GeyserListActivity instead of the default handling.
 */
package com.quameto.smartgeyser.geysers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quameto.snframework.DeviceInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.WebviewActivity;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;

/**
 * Shows a geyser fault with a button that opens a solution page in WebviewActivity. The content
 * comes from notification extras or from appContext.selectedGeyser.
 */
public class GeyserFaultNotify extends android.support.v7.app.AppCompatActivity {

    Boolean fromNotification;

    private AppContext appContext;
    private DeviceInfo geyser;
    /**
     * Replaced by the solutionUrl extra or by the fallback fault item's URL when either is
     * present.
     */
    private String solutionUrl = "https://www.vendor.example/support";


    /**
     * Clears appContext.currentActivity, opens solutionUrl in WebviewActivity, then logs a
     * support_web analytics event.
     */
    public void contactTapped(View view) {
        appContext.currentActivity = null;
        Intent theWeb = new Intent(this, WebviewActivity.class);
        theWeb.putExtra("url", solutionUrl);

        startActivity(theWeb);

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("support_web", null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_fault_notify);

        appContext = (AppContext) getApplication();
        appContext.currentActivity = this;
        geyser = appContext.selectedGeyser;

        TextView name = (TextView) findViewById(R.id.nameTextView);
        TextView errorTitle = (TextView) findViewById(R.id.errorTextView);
        TextView errorDescription = (TextView) findViewById(R.id.errorDescriptionTextview);
        TextView errorCode = (TextView) findViewById(R.id.errorCode);
        Button solveButton = (Button) findViewById(R.id.solveButton);

        GeyserFaultMetadataItem faultItem;
        fromNotification = getIntent().getBooleanExtra("isNotification", false);
        if (fromNotification) {
            faultItem = new GeyserFaultMetadataItem();
            faultItem.setTitle(getIntent().getStringExtra("title"));
            faultItem.setDescription(getIntent().getStringExtra("description"));
            faultItem.setErrorCode(getIntent().getStringExtra("errorCode"));

            if(getIntent().getStringExtra("solutionUrl") != null){
                solutionUrl = getIntent().getStringExtra("solutionUrl");
                solveButton.setVisibility(View.VISIBLE);
            }else{
                solveButton.setVisibility(View.INVISIBLE);
            }


            if (getIntent().getStringExtra("contact") != null )
                getIntent().getStringExtra("contact");
            name.setText(getIntent().getStringExtra("serial"));
        } else {
            // When the geyser has its own fault item, the solve button keeps the visibility set in
            // the layout and solutionUrl keeps its default; only the faultType fallback sets them.
            // faultItemForType must return a non-null item there.
            faultItem = geyser.getFaultItem();
            if (faultItem == null) {
                String faultType = getIntent().getStringExtra("faultType");
                if (faultType != null) {
                    faultItem = DeviceInfo.faultItemForType(faultType);
                    if (faultItem.getSolutionUrl() != null){
                        solutionUrl = faultItem.getSolutionUrl();
                        solveButton.setVisibility(View.VISIBLE);
                    }else{
                        solveButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
            name.setText(geyser.getName());
        }

        errorTitle.setText(faultItem.getTitle());
        errorDescription.setText(faultItem.getDescription());
        errorCode.setText(faultItem.getErrorCode());
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // From a notification, Home starts GeyserListActivity with FLAG_ACTIVITY_CLEAR_TOP and
            // returns false; every other case goes to default handling.
            if (fromNotification) {
                Intent intent = new Intent(this, GeyserListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
