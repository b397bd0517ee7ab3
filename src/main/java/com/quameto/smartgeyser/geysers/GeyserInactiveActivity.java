package com.quameto.smartgeyser.geysers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quameto.snframework.DeviceInfo;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.WebviewActivity;

/**
 * Shows the device id of the geyser in appContext.selectedGeyser, which must be set before this
 * screen starts. The contact button opens a web page in WebviewActivity.
 */
public class GeyserInactiveActivity extends android.support.v7.app.AppCompatActivity {

    private AppContext appContext;
    private DeviceInfo geyser;

    public void contactTapped(View view) {
        Intent theWeb = new Intent(this, WebviewActivity.class);
        theWeb.putExtra("url", "https://tracker.example/index.html");

        startActivity(theWeb);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_inactive);

        appContext = (AppContext) getApplication();
        geyser = appContext.selectedGeyser;

        TextView name = (TextView) findViewById(R.id.nameTextView);
        name.setText(geyser.deviceId);
    }
}
