package com.quameto.snframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Sign-in through RequestManager, then the socket through SnnClient, to the device list. */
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
        GeyserListActivity list = TestCloud.signIn();
        SnnClient client = SnnClient.getInstance();
        assertEquals("demo@example.com", client.account.getEmailAddress());
        assertEquals("Main geyser", client.findGeyser("SG-100001").getName());
        assertNotNull(client.findSecurityDevice("SD-200001"));
        assertNotNull(client.findFireAlarm("FA-300001"));
        assertTrue(client.deviceList.getDeviceTiles().size() > 4);
        assertTrue(list.findViewById(com.quameto.smartgeyser.R.id.geyserListView).isShown());
    }
}
