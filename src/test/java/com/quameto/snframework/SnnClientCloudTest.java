/*
 * Signs in against a local StubServer in Robolectric and then reads the SnnClient singleton, which
 * holds the account, the devices, the provider data and the lookups over them. The second test
 * also renames a geyser through the client: success comes back as a geyser.updated broadcast
 * naming the device, while failure comes back through the DeviceCallback's onSharingFailed with
 * the action and the server's message.
 */
package com.quameto.snframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** Sign-in through RequestManager, then the socket through SnnClient, to the device list; lookups, updates, failures. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SnnClientCloudTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void signedInClientReceivesTheDeviceList() {
        // Straight after signIn the singleton already holds the account and devices, with no
        // further wait.
        GeyserListActivity list = TestCloud.signIn();
        SnnClient client = SnnClient.getInstance();
        assertEquals("demo@example.com", client.account.getEmailAddress());
        assertEquals("Main geyser", client.findGeyser("SG-100001").getName());
        assertNotNull(client.findSecurityDevice("SD-200001"));
        assertNotNull(client.findFireAlarm("FA-300001"));
        assertTrue(client.deviceList.getDeviceTiles().size() > 4);
        assertTrue(list.findViewById(com.quameto.smartgeyser.R.id.geyserListView).isShown());
    }

    @Test
    public void lookupsKeepToTheirTypeAndUpdatesAndFailuresReachTheScreens() throws Exception {
        TestCloud.signIn();
        SnnClient client = SnnClient.getInstance();
        // The full snn id and the bare device id reach the same object.
        DeviceInfo geyser = client.findGeyser("snn:device:SG-100001");
        assertSame(geyser, client.findGeyser("SG-100001"));
        assertSame(geyser, client.<DeviceInfo>findDevice("SG-100001"));
        // Typed lookups return null when the id belongs to another device type.
        assertNull(client.findGeyser("SD-200001"));
        assertNull(client.findSecurityDevice("SG-100001"));
        assertNull(client.findFireAlarm("SD-200001"));
        // findDevice does not filter by type, and the object it returns for the security device is
        // a Geyser.
        assertTrue(client.findDevice("SD-200001") instanceof Geyser);
        // Providers come with the fault metadata, a start-up task that runs after the devices loaded.
        TestCloud.waitFor(() -> client.getProviderData("snn:provider:local") != null, 5000);
        assertEquals("support@example.com", client.getProviderData("snn:provider:local").getContact().getSupportEmail());
        // A device id also finds its provider, giving the same object as the provider's own snn.
        assertSame(client.getProviderData("snn:provider:local"), client.getProviderData("SG-100001"));

        final List<String> heard = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        // Registered on the app context, so update broadcasts sent while the test waits are
        // collected by device id.
        TestCloud.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("com.quameto.snframework.device"));
            }
        }, new IntentFilter("com.quameto.snframework.geyser.updated"));
        // Only failures matter here; the sharing event and update hooks do nothing.
        DeviceCallback callback = new DeviceCallback() {
            public void onSharingEvent(Device device, Object result) {
            }

            public void onSharingUpdate(Device device, Object result, String action) {
            }

            public void onSharingFailed(DeviceError error, String action) {
                failures.add(action + " " + error.getMessage());
            }
        };
        // The rename takes the contract's and the device stub's snn; success shows as an update
        // broadcast for SG-100001, by which time the local object holds the new name.
        client.setDeviceName(callback, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), "Loft geyser");
        TestCloud.waitFor(() -> heard.contains("SG-100001"), 5000);
        assertEquals("Loft geyser", geyser.getName());
        // A name of one space is refused by the server; the failure carries the action and the
        // server's JSON body as its message.
        client.setDeviceName(callback, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), " ");
        TestCloud.waitFor(() -> !failures.isEmpty(), 5000);
        assertEquals("com.quameto.snframework.device.name.update {\"message\":\"The name may not be empty\"}", failures.get(0));
    }
}
