/*
 * Shows the user's device tiles in a swipe list and a snapping side-scroll card strip, and sends
 * taps to the matching detail screen for each tile kind. Data flows from the SnnClient singleton's
 * deviceList into loadDevices, which takes tiles and cards into fields and rebuilds both lists; it
 * runs on resume and whenever the broadcast receivers hear that devices were loaded or updated.
 * The activity is also the ApiCallback for side requests sent through RequestManager (minimum
 * version, events metadata, installer rating) and tells their results apart by reference string.
 * State is shared with AppContext: the selected device, installerCard, and flags such as
 * devicesLoaded and loadingDevices.
 */
package com.quameto.smartgeyser.geysers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.DeviceList;
import com.quameto.snframework.DeviceTile;
import com.quameto.snframework.FireAlarm;
import com.quameto.snframework.Geyser;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Task;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.IntroActivity;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.RootUtils;
import com.quameto.smartgeyser.firealarm.FireAlarmActivity;
import com.quameto.smartgeyser.network.ApiCallback;
import com.quameto.smartgeyser.network.RequestManager;
import com.quameto.smartgeyser.security.SecurityDeviceMainActivity;
import com.quameto.smartgeyser.settings.MainSettingsActivity;
import com.quameto.smartgeyser.task.TaskDetailActivity;
import com.quameto.smartgeyser.views.CardListAdapter;
import com.quameto.smartgeyser.views.SnappingRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class GeyserListActivity extends AppCompatActivity implements ApiCallback
{
	/**
	 * Found and given its click listener on the first setupGeyserList call only.
	 */
	private SwipeMenuListView listView;
	public Timer timer;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Taken from deviceManager.deviceList in loadDevices; the invite handlers index its first
	 * section and openDevice indexes its cards.
	 */
	private DeviceList deviceData;
	/**
	 * Keeps at most one installer request in flight; set in requestInstallerIfNeeded and cleared
	 * by every installer success, failure or auth error.
	 */
	public Boolean installerRequestPending = false;
	/**
	 * Set false in onCreate and true when the rating dialog opens, so one activity instance shows
	 * that dialog at most once.
	 */
	public Boolean ratingShown;
	/**
	 * True only between onResume and onPause; gates both the installer request and the rating
	 * dialog.
	 */
	public Boolean resumed;
	public String pendingType;
	public String pendingDeviceId;
	/**
	 * Read together with pendingType and pendingDeviceId by handlePendingDeviceOpen, which clears
	 * all three once type and id are both set.
	 */
	public Boolean pendingDeviceOpen = false;
	private SnnClient deviceManager;
	/**
	 * The adapter holds this same list, so when loadDevices replaces it, setupGeyserList must hand
	 * the new list to the adapter.
	 */
	private ArrayList<DeviceTile> geysers = new ArrayList<DeviceTile>();
	/**
	 * Card tiles for the side strip; requestInstallerIfNeeded also walks them in order to pick a
	 * card to ask about.
	 */
	private ArrayList<DeviceTile> cards = new ArrayList<DeviceTile>();
	private SnappingRecyclerView sideScrollList;
	/**
	 * Kept so showUpdateDialog can see that a dialog is already showing and not open a second one.
	 */
	private AlertDialog updateDialog;
	private View emptyBoxHolder;
	/**
	 * Null until the first setupGeyserList call; non-null selects its refresh-only path.
	 */
	private GeyserListAdapter geyserAdapter;
	private AppContext appContext;

	/**
	 * Dispatches on the intent action; every view change is run through runOnUiThread.
	 */
	private final BroadcastReceiver devicesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if ("com.quameto.snframework.all.devices.loaded".equals(intent.getAction())) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Set before loadDevices so that a later onDataFullyLoaded skips
						// startPendingTasks; the pending device open runs last, after both lists
						// are rebuilt.
						appContext.devicesLoaded = true;
						stopRefreshing();
						loadDevices();
						handlePendingDeviceOpen();
					}
				});
			} else if ("com.quameto.snframework.geyser.updated".equals(intent.getAction())
					|| "com.quameto.snframework.security.updated".equals(intent.getAction())
					|| "com.quameto.snframework.fire.alarm.updated".equals(intent.getAction())
					|| "com.quameto.snframework.geyser.loaded".equals(intent.getAction())
					|| "com.quameto.snframework.security.loaded".equals(intent.getAction())
					|| "com.quameto.snframework.fire.alarm.loaded".equals(intent.getAction())
					) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A single device loaded, updated or removed from view only needs the
						// spinner stopped and the lists rebuilt, without touching devicesLoaded or
						// the pending open.
						stopRefreshing();
						loadDevices();
					}
				});
			} else if ("application_load_devices_start".equals(intent.getAction())) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// refreshDevices sends this action itself, so a menu refresh shows the
						// spinner through here.
						startRefreshing();
					}
				});
			} else if ("com.quameto.snframework.geyser.deleted".equals(intent.getAction())
					|| "com.quameto.snframework.security.deleted".equals(intent.getAction())
					|| "com.quameto.snframework.fire.alarm.deleted".equals(intent.getAction())
					) {

				// The toast is shown straight from onReceive; only the restart below is posted to
				// the UI thread.
				String deviceId = intent.getStringExtra("com.quameto.snframework.device");
				Toast.makeText(appContext,
						"Device (" + deviceId + ") was removed from your device list.",
						Toast.LENGTH_LONG).show();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appContext.connected = true;
						Intent i = new Intent(getApplicationContext(), GeyserListActivity.class);
						// CLEAR_TOP removes any screens stacked above this list, which could still
						// be showing the removed device.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// Add new Flag to start new Activity
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(i);
						// Called after the restart is started, and the spinner turned on to show a
						// reload is expected.
						appContext.onDisconnected();
						startRefreshing();
					}
				});

			}
		}
	};

	/**
	 * Shows the result of invite calls sent by acceptInviteTapped and declineInviteTapped; only
	 * the success actions go on to call appContext.onDisconnected.
	 */
	private final BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if ("com.quameto.snframework.accept.friend.invite.fail".equals(intent.getAction())) {
				Toast.makeText(GeyserListActivity.this, "Failed to accept invite", Toast.LENGTH_LONG).show();
			} else if ("com.quameto.snframework.accept.friend.invite.success".equals(intent.getAction())) {
				Toast.makeText(GeyserListActivity.this, "Invite accepted", Toast.LENGTH_SHORT).show();
				appContext.onDisconnected();
			} else if ("com.quameto.snframework.decline.friend.invite.fail".equals(intent.getAction())) {
				Toast.makeText(GeyserListActivity.this, "Failed to decline invite", Toast.LENGTH_LONG).show();
			} else if ("com.quameto.snframework.decline.friend.invite.success".equals(intent.getAction())) {
				Toast.makeText(GeyserListActivity.this, "Declined invite", Toast.LENGTH_SHORT).show();
				appContext.onDisconnected();
			}

		}
	};

	/**
	 * Services success is the signal that all account data is in; account fetch success is the
	 * point at which the verification check in openAddGeyserIfNeeded can be read. Both fail
	 * actions are ignored.
	 */
	private final BroadcastReceiver servicesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if ("com.quameto.snframework.services.get.success".equals(intent.getAction())) {
				onDataFullyLoaded();
			} else if ("com.quameto.snframework.services.get.fail".equals(intent.getAction())) {

			} else if ("com.quameto.snframework.account.fetch.success".equals(intent.getAction())) {
				openAddGeyserIfNeeded();
			} else if ("com.quameto.snframework.account.fetch.fail".equals(intent.getAction())) {

			}
		}
	};

	@Override
	public void onFailure(JSONObject response, String reference, String request) {
		// Routes by the reference string given when the request was queued.
		if (reference.equalsIgnoreCase("get_installer_request")) {
			if (response.has("error")) {
				try {
					JSONObject error = response.getJSONObject("error");
					Integer statusCode = error.getInt("statusCode");

					// A 400 status in the error body is treated as final and stored as rated, so
					// the same card is not asked again; other failures leave it free to be asked
					// on a later loadDevices.
					if (statusCode.intValue() == 400) {
						saveInstallerRated();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			installerRequestPending = false;


		} else if (reference.equalsIgnoreCase("get_events_metadata")) {
			// Each failed metadata or version request schedules one more attempt a second later,
			// with no count kept, so retries go on as long as failures do.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestEventsMetadata();
				}
			}, 1000);
		} else if (reference.equalsIgnoreCase("get_version_request")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestVersion();
				}
			}, 1000);
		}
	}

	@Override
	public void onAuthError(String reference) {
		// Unlike onFailure, an auth error on the installer request never stores the card as rated;
		// it only frees the pending flag.
		if (reference.equalsIgnoreCase("get_installer_request")) {
			installerRequestPending = false;
		} else if (reference.equalsIgnoreCase("get_events_metadata")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestEventsMetadata();
				}
			}, 1000);
		} else if (reference.equalsIgnoreCase("get_version_request")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestVersion();
				}
			}, 1000);
		}
	}

	@Override
	public void onSuccess(JSONObject response, String reference, String request) {
		if (reference.equalsIgnoreCase("get_installer_request")) {
			// Cleared first so a later loadDevices may send a new installer request whatever the
			// response holds.
			installerRequestPending = false;
			if (response != null) {
				handleRating(response);
			} else {
				// A null body is treated as nothing to rate, and the card is stored as rated.
				saveInstallerRated();
			}
		} else if (reference.equalsIgnoreCase("rate_installer_request")) {
			saveInstallerRated();
		} else if (reference.equalsIgnoreCase("get_version_request")) {
			checkMinimumVersion(response);
		} else if (reference.equalsIgnoreCase("get_events_metadata")) {
			// The whole metadata response is saved under this preference key.
			appContext.savePreference(response, "EVENTS_METADATA");
		}
	}

	public void acceptInviteTapped(View view) {
		Toast.makeText(this, "Sending invite accept", Toast.LENGTH_SHORT).show();

		ImageButton button = (ImageButton) view;
		// The button's tag holds the row position; subtracting one gives the index in section 0,
		// so tag 1 picks that section's first entry.
		Integer position = (Integer) button.getTag();
		String inviteId = deviceData.sections.get(0).get(position.intValue() - 1).id;
		try {
			// The outcome of the call arrives later through inviteReceiver; the catch only covers
			// failing to send it.
			deviceManager.acceptInvite(inviteId);
		} catch (ApiException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to accept invite", Toast.LENGTH_LONG).show();
		}
	}

	public void declineInviteTapped(View view) {
		Toast.makeText(this, "Sending invite decline", Toast.LENGTH_SHORT).show();

		ImageButton button = (ImageButton) view;
		Integer position = (Integer) button.getTag();
		String inviteId = deviceData.sections.get(0).get(position.intValue() - 1).id;
		try {
			deviceManager.declineInvite(inviteId);
		} catch (ApiException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to decline invite", Toast.LENGTH_LONG).show();
		}
	}


	public void refreshDevices() {
		AppContext application = (AppContext) this.getApplication();

		// An expired token is refreshed instead of fetching; the start broadcast below is sent in
		// both cases.
		if (application.isTokenValid()) {
			application.fetchDevicesAsync();
		} else {
			application.refreshToken();
		}

		Intent request = new Intent("application_load_devices_start");
		this.sendBroadcast(request);
	}

	public void stopRefreshing() {
		// Does nothing until setupRefresh has run in onCreate.
		if (this.swipeRefresh != null) {
			this.swipeRefresh.setRefreshing(false);
		}
	}

	public void showGeyserList() {
		// Unlike onDataFullyLoaded, this leaves verifyInfoText as it is.
		emptyBoxHolder.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		Button button = (Button) findViewById(R.id.verifyButton);
		button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called when services load. Visibility is first set from mobile verification, then overridden
	 * when any section exists. Example: a verified account with zero sections ends with the empty
	 * box shown and no verify prompt; any account with one or more sections ends with the list
	 * shown and the verify button hidden.
	 */
	private void onDataFullyLoaded() {
		Log.d("SNFramework", "--------------------------- GraphQL fully loaded");
		stopRefreshing();
		loadDevices();

		// Unverified accounts see the verify prompt in the empty box
		Boolean isMobileVerified = deviceManager.account.getIsMobileVerified();
		if (!isMobileVerified) {
			listView.setVisibility(View.INVISIBLE);
			emptyBoxHolder.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.verifyButton)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.verifyInfoText)).setVisibility(View.VISIBLE);
		} else if (isMobileVerified) {
			listView.setVisibility(View.INVISIBLE);
			emptyBoxHolder.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.verifyButton)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.verifyInfoText)).setVisibility(View.INVISIBLE);
		}

		if (deviceManager.deviceList.sections.size() > 0) {
			emptyBoxHolder.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.verifyButton)).setVisibility(View.INVISIBLE);
			// Pending tasks start here only if the all-devices broadcast has not already set
			// devicesLoaded.
			if (!appContext.devicesLoaded)
				appContext.startPendingTasks();
		}
	}

	public void loadDevices() {
		deviceData = deviceManager.deviceList;
		// The tiles and cards are read before deviceManager.updateDeviceList is called.
		geysers = deviceData.getDeviceTiles();
		cards = deviceManager.deviceList.cards;
		deviceManager.updateDeviceList();
		setupGeyserList();
		setupSideScrollList();

		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
		// installer check always runs there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestInstallerIfNeeded();
			}
		});
	}

	private void handleExtras(Bundle extras) {
		// Extras mean the activity was opened with a message, which marks the user as logged in
		// before the message is handled.
		appContext.loggedIn = true;

		Map<String, String> data = new HashMap<String, String>();
		// Every extra value is turned into a string so the message handler gets a flat string map.
		for (String key : extras.keySet()) {
			data.put(key, extras.get(key).toString());
		}
		appContext.handleMessage(data, null);
	}

	private void checkRootedDevice() {
		if (RootUtils.isRooted()) {
			// The warning appears one second after the check; showRootedWarning then closes the
			// app five seconds later, or sooner if Close is tapped.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showRootedWarning();
				}
			}, 1000);
		}
	}

	private void showRootedWarning() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// finishAffinity closes this activity and those below it in the same task, so the
				// app cannot be used past the warning.
				finishAffinity();
			}
		}, 5000);

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
		builder.setTitle("Rooted device");
		builder.setMessage("For security reasons we do not allow this application to run on a rooted device. The application will be forced to close.");
		builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finishAffinity();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void handlePendingDeviceOpen() {
		if (pendingDeviceOpen) {
			if (pendingType != null && pendingDeviceId != null) {


				// Only security devices are opened from a pending request; any other type, or a
				// device not found, is dropped without a screen.
				if (pendingType.equalsIgnoreCase(Device.TYPE_SECURITY)) {
					AppContext application = (AppContext) this.getApplication();
					Geyser geyser = this.deviceManager.findSecurityDevice(pendingDeviceId);
					if (geyser != null) {
						application.selectedSecurityDevice = geyser;
						startActivity(new Intent(getApplicationContext(), SecurityDeviceMainActivity.class));
					}
				}

				// Clearing happens only when both type and id were set; if either is null,
				// pendingDeviceOpen stays true and is tried again on the next all-devices
				// broadcast.
				this.pendingDeviceId = null;
				this.pendingType = null;
				pendingDeviceOpen = false;
			}
		}
	}

	private void checkConnectionDelayed() {
		RequestManager manager = RequestManager.getInstance(this);
		Boolean connected = manager.isConnected();
		// When offline, the connection state is pushed to AppContext after a second and the
		// version asked for again; onResume has already queued one version request as well.
		if (!connected) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					appContext.updateConnection(false);
					requestVersion();
				}
			}, 1000);
		}
	}

	private void requestVersion() {
		final GeyserListActivity this_ = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RequestManager.getInstance(this_);
				// The reference string given here is what onSuccess, onFailure and onAuthError
				// match on to route the response.
				JsonObjectRequest request = RequestManager.createVersionRequest(this_, "get_version_request");
				RequestManager.getInstance(this_).addToRequestQueue(request, this_, "get_version_request");
			}
		});
	}

	private void requestEventsMetadata() {
		final GeyserListActivity this_ = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RequestManager.getInstance(this_);
				// Uses its own reference so metadata responses are saved and failures retried
				// separately from version ones.
				JsonObjectRequest request = RequestManager.createEventsMetadataRequest(this_, "get_events_metadata");
				RequestManager.getInstance(this_).addToRequestQueue(request, this_, "get_events_metadata");
			}
		});
	}

	private void checkLoginOrLoad() {
		AppContext application = (AppContext) this.getApplication();
		// Without a refresh token the list is still built, with whatever tiles the field holds, so
		// the listView and adapter exist when the user comes back from IntroActivity.
		if (!application.hasRefreshToken()) {
			this.setupGeyserList();
			Intent intent = new Intent(this, IntroActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			loadDevices();
		}
	}

	private void handleRating(JSONObject response) {
		// A score in the response means the card has already been rated, so it is only stored
		// locally.
		if (response != null && response.has("score")) {
				saveInstallerRated();
		} else if (ratingShown == false && response != null && resumed) {
			ratingShown = true;

			RateInstallerDialog ratingDialog = new RateInstallerDialog();
			// The dialog is given the response and this activity.
			ratingDialog.installerInfo = response;
			ratingDialog.activity = this;
			ratingDialog.show(getSupportFragmentManager(), ratingDialog.getTag());
		}
	}

	private void checkMinimumVersion(JSONObject response) {
		if (response != null) {
			try {
				// A missing key throws JSONException, which is logged and leads to no dialog.
				JSONObject minimumVersions = response.getJSONObject("MinimumApplicationVersions");
				final String version = minimumVersions.getString("smarthome-android-app");

				PackageInfo pInfo = null;
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String currentVersion = pInfo.versionName;

				// Only a return of exactly -1 from AppUtils.compareVersions opens the update
				// dialog.
				if (AppUtils.compareVersions(currentVersion, version) == -1) {
					showUpdateDialog(version);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void showUpdateDialog(final String version) {
		// Prevents stacking dialogs when several version responses arrive while one is already
		// showing.
		if (updateDialog != null && updateDialog.isShowing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
		builder.setTitle("Update");
		builder.setMessage("Version " + version + " is now available for the Northwind Smart Home application. Please update now by clicking Update below.");
		// Not cancelable, so the only way out is the Update button.
		builder.setCancelable(false);
		builder.setNegativeButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				final String appPackageName = getPackageName();
				try {
					// Tries the store app's market scheme first, falling back to the web page when
					// no app can handle that scheme.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

		updateDialog = builder.create();
		updateDialog.show();
	}

	private void requestInstallerIfNeeded() {
		// The saved flag for each card is keyed by the card id in this preference file, the same
		// one saveInstallerRated writes.
		SharedPreferences preferences = this.getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE);

		DeviceTile card = null;

		// Stops at the first card with no saved flag, so at most one request is sent per call.
		// Example: cards A (flagged) and B (not flagged) send a request for B only.
		for (int i = 0; i < cards.size(); i++) {

			card = cards.get(i);
			Boolean requestedForThis = preferences.getBoolean(card.id, false);

			// Only the list in front asks: a list left alive under another screen shares installerCard.
			if (requestedForThis == false && installerRequestPending == false && card.id != null && resumed) {
				// Do the request
				Map<String, String> variables = new HashMap<String, String>();

				// Stored on AppContext so that saveInstallerRated and rateInstaller later act on
				// this same card.
				appContext.installerCard = card;
				installerRequestPending = true;

				StringRequest request = RequestManager.createInstallerRequest(variables, this, "get_installer_request", card.id);
				RequestManager.getInstance(this).addToRequestQueue(request, this, "get_installer_request");
				Log.d("SNFramework", "");
				break;
			}
		}
	}

	/**
	 * Uses appContext.installerCard, so it needs requestInstallerIfNeeded to have set a card
	 * first; commit writes at once, before the next loadDevices reads the flag.
	 */
	public void saveInstallerRated() {
		SharedPreferences preferences = getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(appContext.installerCard.id, true);

		editor.commit();
	}

	/**
	 * Sends the given rating body with the current access token for the card in
	 * appContext.installerCard; its success, routed by reference, stores the card as rated.
	 */
	public void rateInstaller(JSONObject response) {
		if (appContext.hasRefreshToken()) {
			String accessToken = appContext.getAccessToken();
			JsonObjectRequest request = RequestManager.createRateInstallerRequest(response, this, "rate_installer_request", accessToken, appContext.installerCard.id);
			RequestManager.getInstance(this).addToRequestQueue(request, this, "rate_installer_request");
		}
	}

	public void startRefreshing() {
		if (this.swipeRefresh != null) {
			this.swipeRefresh.setRefreshing(true);
		}
	}

	public void openAddGeyserIfNeeded() {
		// Opens AddGeyserActivity only while loadingDevices is false and the account's mobile
		// number is not verified.
		if (this.appContext.loadingDevices == false) {
			if (!deviceManager.account.getIsMobileVerified()) {
				// Set now, as the screen sets it when it opens, so that the calls before then open it once.
				this.appContext.loadingDevices = true;
				startActivity(new Intent(getApplicationContext(), AddGeyserActivity.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("Smart Home"); //shown in action bar
		setContentView(R.layout.activity_geyser_list);
		setupRefresh();
		// Every receiver registered here is unregistered in onDestroy.
		registerReceiver(devicesReceiver, AppUtils.getDevicesIntentFilter());
		registerReceiver(servicesReceiver, AppUtils.getServicesIntentFilter());
		registerReceiver(inviteReceiver, AppUtils.getInviteIntentFilter());

		appContext = (AppContext) getApplication();
		// AppContext keeps a reference to this activity.
		appContext.geyserListActivity = this;
		// Reset on each creation; handleExtras below sets it back to true when the launch intent
		// carries extras.
		appContext.loggedIn = false;
		emptyBoxHolder = findViewById(R.id.emptyBoxHolder);
		deviceManager = SnnClient.getInstance();
		// Must be false before the first installer response, since handleRating compares it.
		ratingShown = false;
		// Crash reporting only runs in non-debuggable builds
		boolean debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		if (!debuggable) {
			io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
		}
		// A fresh instance starts with no pending device open.
		pendingDeviceOpen = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.handleExtras(extras);
		}

		checkRootedDevice();

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent("geyser_list_view",null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_geyser_list, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(devicesReceiver);
		unregisterReceiver(servicesReceiver);
		unregisterReceiver(inviteReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent without extras cancels any pending device open.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			this.handleExtras(extras);
		} else {
			pendingDeviceOpen = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_refresh) {

			this.refreshDevices();
			Toast.makeText(this.appContext, "Refreshing device list ...", Toast.LENGTH_LONG).show();

			return true;
		}

		if (id == R.id.action_info) {
			Intent intent = new Intent(this, InfoViewActivity.class);
			startActivity(intent);
			return true;
		}

		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, MainSettingsActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on no installer request is sent and no rating dialog is shown until the next
		// onResume.
		resumed = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume of the list.
		appContext.currentActivity = null;
		resumed = true;
		// Loading runs first, then the connection check and the version and metadata requests,
		// each of which has its own retry path.
		checkLoginOrLoad();
		checkConnectionDelayed();
		requestVersion();
		requestEventsMetadata();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Runs each time the list is fully hidden.
		deviceManager.stop();
	}

	private void setupGeyserList() {
		// On later calls only the tiles are swapped and the adapter told to redraw; the listener
		// and adapter are kept.
		if (geyserAdapter != null) {
			geyserAdapter.tiles = geysers;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					geyserAdapter.notifyDataSetChanged();
				}
			});
			return;
		}

		listView = (SwipeMenuListView) findViewById(R.id.geyserListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the spinner shows, as the tile data may be mid-reload.
				if (swipeRefresh.isRefreshing()) {
					Toast.makeText(getApplicationContext(), "Device data has not loaded yet...", Toast.LENGTH_SHORT).show();
				} else {

					// Reads the geysers field at tap time, so it sees the latest list given to the
					// adapter.
					DeviceTile tile = geysers.get(position);
					// Disabled tiles do nothing when tapped.
					if (tile.disabled == false) {
						Intent intent = null;
						if (tile.kind.equalsIgnoreCase(DeviceTile.KIND_TASK)) {

							//TASK
							Task task = deviceManager.tasks.get(tile.id);
							AppContext application = (AppContext) getApplication();
							// Both the task and the tile are stored on AppContext for the task
							// detail screen.
							application.selectedTask = task;
							application.selectedBooking = tile;
							intent = new Intent(getApplicationContext(), TaskDetailActivity.class);
							//TASK

						} else if (tile.kind.equalsIgnoreCase(DeviceTile.KIND_DEVICE)) {

							if (tile.deviceType.equalsIgnoreCase(Device.TYPE_GEYSER)) {
								//DEVICE
								DeviceInfo deviceInfo = deviceManager.findGeyser(tile.id);
								AppContext application = (AppContext) getApplication();
								application.selectedGeyser = deviceInfo;
								// Clears any stored event handler and resets the tab position to 0
								// for this serial number before the detail screen opens.
								application.eventHandlers.put(deviceInfo.serialNumber, null);
								application.detailTabPositions.put(deviceInfo.serialNumber, 0);
								intent = new Intent(getApplicationContext(), GeyserDetailTabActivity.class);
								//DEVICE
							} else if (tile.deviceType.equalsIgnoreCase(Device.TYPE_SECURITY)) {
								Geyser d = deviceManager.findSecurityDevice(tile.id);
								AppContext application = (AppContext) getApplication();
								application.selectedSecurityDevice = d;
								intent = new Intent(getApplicationContext(), SecurityDeviceMainActivity.class);
							} else if (tile.deviceType.equalsIgnoreCase(Device.TYPE_FIRE_ALARM)) {
								//DEVICE
								FireAlarm fireAlarm = deviceManager.findFireAlarm(tile.id);
								AppContext application = (AppContext) getApplication();
								application.selectedFireAlarm = fireAlarm;
								intent = new Intent(getApplicationContext(), FireAlarmActivity.class);
								//DEVICE
							}
						}

						// Tiles of an unknown kind or device type leave the intent null and
						// nothing opens.
						if (intent != null) {
							startActivity(intent);
						}
					}
				}
			}
		});

		geyserAdapter = new GeyserListAdapter(this, R.layout.activity_geyser_list_item, geysers);

		listView.setAdapter(geyserAdapter);
	}

	private void setupSideScrollList() {

		sideScrollList = (SnappingRecyclerView) this.findViewById(R.id.side_scroll_list);

		sideScrollList.setSnapEnabled(true);
		// A new adapter is built on each call with the current cards list.
		CardListAdapter adapter = new CardListAdapter(cards, this);

		sideScrollList.setAdapter(adapter);
	}

	private void setupRefresh() {
		this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AppContext application = (AppContext) getApplication();
				// Pull-to-refresh goes straight to AppContext.loadDevices, not through
				// refreshDevices, so no start broadcast is sent.
				application.loadDevices();
			}
		});
	}

	public void verifyTapped(View view) {
		// Opens AddGeyserActivity without the verification and loadingDevices checks of
		// openAddGeyserIfNeeded.
		startActivity(new Intent(this, AddGeyserActivity.class));
	}

	public void openDevice(int position) {
		// The position indexes the side strip's cards, not the vertical list's tiles.
		DeviceTile tile = deviceData.cards.get(position);

		String deviceType = tile.deviceType;

		Intent intent;
		if (deviceType.equalsIgnoreCase(Device.TYPE_GEYSER)){
			DeviceInfo d = deviceManager.findGeyser(tile.id);
			AppContext application = (AppContext) getApplication();
			application.selectedGeyser = d;
			// Resets the tab position like a list tap, but leaves the stored event handler for
			// this serial number as it is.
			application.detailTabPositions.put(d.serialNumber, 0);
			intent = new Intent(getApplicationContext(), GeyserDetailTabActivity.class);
		} else if (deviceType.equalsIgnoreCase(Device.TYPE_SECURITY)){
			Geyser d = deviceManager.findSecurityDevice(tile.id);
			AppContext application = (AppContext) getApplication();
			application.selectedSecurityDevice = d;
			intent = new Intent(getApplicationContext(), SecurityDeviceMainActivity.class);
		} else {
			// Fire alarms are started here directly; this branch, and any unknown type, return
			// before the shared startActivity below.
			if (deviceType.equalsIgnoreCase(Device.TYPE_FIRE_ALARM)) {
				((AppContext) getApplication()).selectedFireAlarm = deviceManager.findFireAlarm(tile.id);
				startActivity(new Intent(getApplicationContext(), FireAlarmActivity.class));
			}
			return;
		}

		if (intent != null){
			startActivity(intent);
		}
	}
}
