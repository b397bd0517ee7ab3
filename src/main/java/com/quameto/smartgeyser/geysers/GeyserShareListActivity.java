/*
 * Lists who a selected geyser is shared with (the owner, co-owners and pending invites) and lets
 * the user delete a co-owner, delete an invite or resend one. The geyser is taken from the
 * application context in onCreate, and buildAccountList flattens it into one sectioned list that
 * feeds the adapter. Every request goes through the SnnClient singleton with this activity as the
 * DeviceCallback. onSharingEvent and onSharingFailed pick their reaction by action string and post
 * UI work with runOnUiThread. A geyser-updated broadcast, registered in onCreate and unregistered
 * in onDestroy, also rebuilds the list.
 */
package com.quameto.smartgeyser.geysers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.GeyserBroadcasts;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.settings.ShareListAdapter;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Models.AccountStub;
import com.quameto.snframework.Device;
import com.quameto.snframework.ApiException;
import com.quameto.snframework.DeviceCallback;

import java.util.ArrayList;

public class GeyserShareListActivity extends AppCompatActivity implements DeviceCallback {
    /**
     * Holds the SnnClient singleton; every call passes this activity so results return through the
     * DeviceCallback methods.
     */
    private SnnClient geyserManager;
    private ListView shareListView;
    private ArrayList<AccountStub> accountList;
    private ShareListAdapter shareAdapter;
    /**
     * Replaced whenever a fresher copy is fetched from SnnClient, so always read it at use time
     * rather than caching its parts.
     */
    public DeviceInfo geyser;
    private AppContext appContext;
    /**
     * Set just before a co-owner delete request.
     */
    private AccountStub selectedAccount;
    /**
     * Set just before an invite delete request.
     */
    private AccountStub pendingAccount;

    // Refresh on Geyser Update broadcast
    private final BroadcastReceiver geyserUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.geyser.updated".equals(intent.getAction())) {
                // The broadcast carries the device id as a string extra; matching is
                // case-insensitive and only this screen's geyser is handled.
                String geyserId = intent.getStringExtra("com.quameto.snframework.device");
                if (geyserId.equalsIgnoreCase(geyser.deviceId)) {
                    // findGeyser may return null, in which case the current list is left as it is.
                    geyser = SnnClient.getInstance().findGeyser(geyserId);
                    if (geyser != null) {

                        // Set the global geyser
                        appContext.selectedGeyser = geyser;

                        // Update the account list
                        ArrayList<AccountStub> aList = buildAccountList();
                        // The lists are swapped on the receiving thread, and only the notify and
                        // reload are posted to the UI thread.
                        accountList = aList;
                        shareAdapter.items = aList;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareAdapter.notifyDataSetChanged();
                                // Asks the server for the friend list again after the local
                                // rebuild.
                                reloadShareList();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_geyser_share, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_share_list);
        appContext = ((AppContext)getApplication());
        geyserManager = SnnClient.getInstance();

        // Get the selected geyser object
        geyser = appContext.selectedGeyser;
        // appContext.selectedGeyser must already be set before this screen opens, since getName is
        // called on it directly.
        setTitle(geyser.getName());

        // Paired with unregisterReceiver in onDestroy; both must stay in these lifecycle methods
        // to avoid a leaked receiver.
        registerReceiver(geyserUpdateReceiver,
                GeyserBroadcasts.getIntentFilter());

        // Must run after geyser is assigned, because buildAccountList reads its contract and
        // device stub.
        initShareList();
    }

    @Override
    protected void onDestroy(){
        unregisterReceiver(geyserUpdateReceiver);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_person) {
            startActivity(new Intent(this, AddGeyserCoOwnerActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen becomes visible, including on return from
        // AddGeyserCoOwnerActivity.
        reloadShareList();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Initialize share list
    private void initShareList() {
        // List view
        shareListView = (ListView) findViewById(R.id.shareListView);
        shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose adapter view type is 0 react to taps; rows of other view types
                // are ignored.
                if (shareAdapter.getItemViewType(position) == 0) {
                    AccountStub acct = shareAdapter.getAccount(position);
                    // Pending invites are recognised by a last name equal to
                    // SnnClient.PENDING_INVITE; this test comes first, so invite stubs never reach
                    // the owner comparison.
                    if (acct.getLastName().equalsIgnoreCase(SnnClient.PENDING_INVITE)) {

                        // Pending invite
                        showDeleteInviteDialog(acct);

                    } else if (acct.getSnn().equalsIgnoreCase(geyser.contract.getCustomerStub().getSnn())) {
                        // Geyser owner
                        showOwnerMessage();
                    } else {
                        // Friend
                        showDeleteCoOwnerDialog(acct);
                    }
                }
            }
        });

        // Adapter setup
        shareAdapter = new ShareListAdapter(this, R.layout.activity_geyser_share_list, buildAccountList());
        shareListView.setAdapter(shareAdapter);
    }

    // Build accounts list
    private ArrayList<AccountStub> buildAccountList() {
        // With two friends and one invite the result is [owner header, owner, co-owner header,
        // friend1, friend2, invite1], positions 0 to 5.
        ArrayList<AccountStub> list = new ArrayList<AccountStub>();
        // Header rows are bare stubs carrying only a first name.
        AccountStub ownerHeader = new AccountStub().firstName("owner");
        AccountStub coOwnerHeader = new AccountStub().firstName("co-owner");
        AccountStub owner = geyser.contract.getCustomerStub();

        list.add(ownerHeader);
        list.add(owner);
        list.add(coOwnerHeader);
        for(int i=0; i<geyser.deviceStub.getFriendsStubs().size(); i++) {
            list.add(geyser.deviceStub.getFriendsStubs().get(i));
        }
        // Invites may be null and are then skipped; the friends list is read without a null check.
        if (geyser.invites != null) {
            for(int i=0; i<geyser.invites.size(); i++) {
                list.add(geyser.invites.get(i));
            }
        }

        // Side effect: every caller also gets accountList updated, even without assigning the
        // return value.
        accountList = list;
        return list;
    }

    // Geyser update delegates
    @Override
    public void onSharingEvent(Device device, Object result) {

        Runnable r = null;
        // Only results whose exact class is String are handled; any other result type is ignored.
        if (result.getClass() == String.class) {
            String str = (String)result;
            // The friend-list result refreshes the geyser and rebuilds the list; the other three
            // actions toast and then reload from the server.
            if (str.equalsIgnoreCase("com.quameto.snframework.geyser.friend.list.invites")) {
                geyser = geyserManager.findGeyser(device.deviceId);
                accountList = buildAccountList();
                shareAdapter.items = accountList;
                r = new Runnable() {
                    @Override
                    public void run() {
                        shareAdapter.notifyDataSetChanged();
                    }
                };
            } else if (str.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.delete")) {
                r = new Runnable() {
                    @Override
                    public void run() {
                        showToast("Co-owner invite was deleted");
                        reloadShareList();
                    }
                };
            } else if (str.equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {
                r = new Runnable() {
                    @Override
                    public void run() {
                        showToast("Delete of co-owner success.");
                        reloadShareList();
                    }
                };
            } else if (str.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.add")) {
                r = new Runnable() {
                    @Override
                    public void run() {
                        showToast("Invite was resent successfully.");
                        reloadShareList();
                    }
                };
            }

            // r stays null for unrecognised actions, so nothing is posted.
            if (r != null)
                runOnUiThread(r);
        }
    }

    @Override
    public void onSharingUpdate(Device device, Object result, String action) { }

    @Override
    public void onSharingFailed(DeviceError error, String action) {
        // Failures for any action not listed here are silent.
        if (action.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.delete")) {
            showToast("Delete of co-owner invitation failed.");
        } else if (action.equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {
            showToast("Delete of co-owner failed.");
        } else if (action.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.add")) {
            showToast("Failed to resend invite.");
        }
    }

    // Open dialog
    private void showDeleteCoOwnerDialog(AccountStub account) {
        final AccountStub acct = account;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Delete co-owner");
        dialog.setMessage("Would you like to stop sharing the geyser with " + account.getFirstName() + " " + account.getLastName());
        // Cancel is placed on the positive button and does nothing, while Delete is placed on the
        // negative button.
        dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCoOwner(acct);
            }
        });
        dialog.create().show();
    }

    // Show geyser owner message
    private void showOwnerMessage() {
        showToast("You are the owner of this geyser.");
    }

    // Delete geyser invite
    private void deleteInvite(AccountStub account) {
        try {
            pendingAccount = account;
            // The invite is identified by the stub's first name, together with the contract and
            // device Snn values.
            geyserManager.deleteFriendInvite(this, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), account.getFirstName());
        } catch (ApiException e) {
            e.printStackTrace();
            showDeleteInviteError();
            // Only a synchronously thrown ApiException lands here; the user is told, then sent
            // back to the geyser list.
            openGeyserList();
        }
    }

    // Delete co-owner
    private void deleteCoOwner(AccountStub coOwner) {
        try {
            selectedAccount = coOwner;
            // A co-owner is identified by its Snn, unlike invites, which use the first name.
            geyserManager.deleteFriend(this, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), coOwner.getSnn());
        } catch (ApiException e) {
            e.printStackTrace();
            showDeleteCoOwnerError();
            openGeyserList();
        }
    }

    // Re-invite Co-owner
    private void reinviteCoOwner(AccountStub coOwner) {
        try {
            // Resends using the same first-name key that deleteInvite uses; a thrown failure shows
            // the co-owner delete error text.
            geyserManager.addFriendInvite(this, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), coOwner.getFirstName());
        } catch (ApiException e) {
            e.printStackTrace();
            showDeleteCoOwnerError();
            openGeyserList();
        }
    }

    // Delete invite error
    private void showDeleteInviteError() {
        showToast("Delete co-owner invite failed. Please try again.");
    }

    // Delete co-owner error
    private void showDeleteCoOwnerError() {
        showToast("Delete co-owner failed. Please try again.");
    }

    // Reload share list
    private void reloadShareList() {
        try {
            // Refreshes using the current geyser; an ApiException is only printed and the
            // displayed list is unchanged.
            geyserManager.loadFriends(this, geyser);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    // Show toast
    private void showToast(String message) {
        // Uses the application context with a long duration; it is called both from posted
        // runnables and directly from onSharingFailed.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    // Show pending invite options
    private void showDeleteInviteDialog(AccountStub account) {
        final AccountStub acct = account;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Delete invite");
        dialog.setMessage("Would you like to delete the share invite sent to " + account.getFirstName());
        dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteInvite(acct);
            }
        });
        // The neutral button resends the invite instead of deleting it.
        dialog.setNeutralButton("Re-invite", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reinviteCoOwner(acct);
            }
        });
        dialog.create().show();
    }

    // Open geyser list
    private void openGeyserList() {
        Intent geyserListIntent = new Intent(this, GeyserListActivity.class);
        // With CLEAR_TOP, if GeyserListActivity is already on the back stack, the activities above
        // it, this one included, are finished.
        geyserListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(geyserListIntent);
    }
}
