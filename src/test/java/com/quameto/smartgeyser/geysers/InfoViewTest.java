/*
 * Opens the info screen through the list's options menu after sign-in. It checks the version,
 * account and logout texts, then taps the email link and checks the mail intent it starts, with
 * the stub server started before the test and stopped after it.
 */
package com.quameto.smartgeyser.geysers;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

/** The info screen from the list menu: version, the signed-in account, the support email. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfoViewTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void showsVersionAccountAndOpensSupportEmail() {
        GeyserListActivity list = signIn();
        // Passing a menu item with the info id runs the same handler that a menu tap does, which
        // starts the info screen.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        InfoViewActivity info = startNext(list, InfoViewActivity.class);
        assertEquals("ver.1.0.0", ((TextView) info.findViewById(R.id.verTextView)).getText().toString());
        assertEquals("demo@example.com", ((TextView) info.findViewById(R.id.emailAddress)).getText().toString());
        assertEquals("Log out Demo User", ((TextView) info.findViewById(R.id.logoutButton)).getText().toString());

        // The mail is opened with ACTION_VIEW on a mailto URI that has a Feedback subject and an
        // empty body.
        info.emailTapped(null);
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@company.example?subject=Feedback&body=", mail.getDataString());
    }
}
