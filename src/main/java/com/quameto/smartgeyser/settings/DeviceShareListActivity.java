/*
 * Lists who a device is shared with, and lets the user delete co-owners or delete and resend
 * pending invites. onCreate takes the device from the AppContext field that selectedDeviceType
 * points to, registers a broadcast receiver and builds the list. Requests to SnnClient return
 * their outcome through the DeviceCallback methods, which rebuild the adapter's items or show a
 * toast and ask for the friend list again. Broadcasts for this device's id store the refreshed
 * device in AppContext and rebuild the list. A call that throws ApiException shows a toast and
 * jumps back to the geyser list.
 */
package com.quameto.smartgeyser.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.FireAlarm;
import com.quameto.snframework.Geyser;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.AddGeyserCoOwnerActivity;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.snframework.Models.AccountStub;
import com.quameto.snframework.Models.ContractStub;

import java.util.ArrayList;

public class DeviceShareListActivity extends AppCompatActivity implements DeviceCallback {
    private AppContext appContext;
    /**
     * Set once in onCreate from AppContext. When it is null the activity skips all setup, and
     * onResume and onDestroy check it before touching shares or the receiver.
     */
    private Device device;
    private SnnClient shareManager;
    private ListView shareListView;
    /**
     * Only the broadcast receiver assigns this, and it always gives the same list to
     * shareAdapter.items.
     */
    private ArrayList<AccountStub> accountList;
    private ShareListAdapter shareAdapter;

    /**
     * Builds the flat list the adapter shows: an "owner" stub, the customer, a "co-owner" stub,
     * then friends, then pending invites. The two section stubs carry only a first name. Example:
     * an individual contract with 2 friends and 1 invite gives 6 entries: owner, contract
     * customer, co-owner, friend, friend, invite. A contract type that is neither known value adds
     * no customer, so "co-owner" follows "owner" directly.
     */
    private ArrayList<AccountStub> buildShareList() {
        ArrayList<AccountStub> shareList = new ArrayList<AccountStub>();

        AccountStub ownerStub = new AccountStub().firstName("owner");
        AccountStub coownerStub = new AccountStub().firstName("co-owner");

        shareList.add(ownerStub);

        // The contract type decides where the customer stub comes from: the contract for
        // individual contracts, the device stub for body-corporate ones. device.contract and its
        // type must be set here, because unlike isCustomer this method checks neither.
        if(device.contract.getType().equalsIgnoreCase("snn:contract-type:individual"))
            shareList.add(device.contract.getCustomerStub());
        else if(device.contract.getType().equalsIgnoreCase("snn:contract-type:body-corporate"))
            shareList.add(device.deviceStub.getCustomerStub());

        shareList.add(coownerStub);

        // A null friends list adds nothing. The getter is called again on each pass, so each
        // element comes from its current return value.
        if(device.deviceStub.getFriendsStubs() != null) {
            for (int i = 0; i < device.deviceStub.getFriendsStubs().size(); i++) {
                shareList.add(device.deviceStub.getFriendsStubs().get(i));
            }
        }
        // Invites go last. onItemClick tells them apart from friends only by the PENDING_INVITE
        // marker in the last name.
        if(device.invites != null) {
            for (int i = 0; i < device.invites.size(); i++) {
                shareList.add(device.invites.get(i));
            }
        }
        return shareList;
    }

    private void setupListView() {
        shareListView = (ListView)findViewById(R.id.shareListView);
        shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of view type 0 react to a tap. The checks run in a fixed order: a
                // pending invite is tested before ownership, so an invite never reaches isCustomer
                // or the co-owner delete dialog.
                if(shareAdapter.getItemViewType(position) == 0) {
                    AccountStub account = shareAdapter.getAccount(position);

                    // Pending invites are marked through their last name
                    if(account.getLastName().equalsIgnoreCase(SnnClient.PENDING_INVITE))
                    {
                        showInviteOptions(account);
                    }else if(isCustomer(account.getSnn())){
                        showOwnerMessage();
                    }else{
                        confirmDeleteCoOwner(account);
                    }
                }
            }
        });

        // The listener reads shareAdapter only when a row is tapped, so creating the adapter after
        // installing the listener is enough.
        shareAdapter = new ShareListAdapter(this, R.layout.activity_device_share_list, buildShareList());

        shareListView.setAdapter(shareAdapter);
    }



    /**
     * Handles three device-updated actions the same way. It drops intents for other device ids,
     * fetches the fresh device from SnnClient and stores it in the AppContext field for its type.
     * It then rebuilds the list, refreshes the view on the UI thread and asks for the friend list
     * again.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.quameto.snframework.geyser.updated".equals(intent.getAction())) {

                String snn = intent.getStringExtra("com.quameto.snframework.device");

                // Compares against the activity's device field. The local declared on the next
                // line shadows that field only from there on.
                if (!snn.equalsIgnoreCase(device.deviceId)) {
                    return;
                }
                DeviceInfo device = SnnClient.getInstance().findGeyser(snn);
                if (device == null) {
                    return;
                }
                // selectedGeyser is the field onCreate reads when selectedDeviceType is TYPE_GEYSER.
                appContext.selectedGeyser = device;

                // buildShareList reads the activity's device field, not the local just fetched and
                // stored in appContext.
                ArrayList<AccountStub> list = buildShareList();

                accountList = list;
                shareAdapter.items = accountList;

                // The adapter is refreshed on the UI thread. reloadShares then asks for friends
                // again, and the answer arrives as the list.invites event in onSharingEvent.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        shareAdapter.notifyDataSetChanged();
                        reloadShares();
                    }
                });
                return;
            }

            else if("com.quameto.snframework.security.updated".equals(intent.getAction())){

                String snn = intent.getStringExtra("com.quameto.snframework.device");

                if (!snn.equalsIgnoreCase(device.deviceId)) {
                    return;
                }
                // findSecurityDevice returns a Geyser, which goes into selectedSecurityDevice.
                Geyser device = SnnClient.getInstance().findSecurityDevice(snn);
                if (device == null) {
                    return;
                }
                // selectedSecurityDevice is the field onCreate reads for TYPE_SECURITY.
                appContext.selectedSecurityDevice = device;
                ArrayList<AccountStub> list = buildShareList();

                accountList = list;
                shareAdapter.items = accountList;

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        shareAdapter.notifyDataSetChanged();
                        reloadShares();
                    }
                });
                return;
            }

            else if("com.quameto.snframework.fire.alarm.updated".equals(intent.getAction())){

                String snn = intent.getStringExtra("com.quameto.snframework.device");

                if (!snn.equalsIgnoreCase(device.deviceId)) {
                    return;
                }
                FireAlarm device = SnnClient.getInstance().findFireAlarm(snn);
                if (device == null) {
                    return;
                }
                // selectedFireAlarm is the field onCreate reads for TYPE_FIRE_ALARM.
                appContext.selectedFireAlarm = device;
                ArrayList<AccountStub> list = buildShareList();

                accountList = list;
                shareAdapter.items = accountList;

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        shareAdapter.notifyDataSetChanged();
                        reloadShares();
                    }
                });
                return;

            }
        }
    };

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a GeyserListActivity is already in the task, the
     * activities above it are closed and it is brought to the front.
     */
    private void openGeyserList(){
        Intent intent = new Intent(DeviceShareListActivity.this, GeyserListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showOwnerMessage(){
        showToast("You are the owner of this device.");
    }

    /**
     * Returns true when snn equals the customer of an individual contract, or the device stub's
     * customer under any non-null contract type. The body-corporate branch is empty, so such
     * contracts are checked only against the device stub. Example: an individual contract with
     * customer "A" and a device stub customer "B" answers true for both "A" and "B". A null
     * contract or null type gives false.
     */
    private Boolean isCustomer(String snn){

        ContractStub contract = device.contract;

        if(contract != null) {
            String type = contract.getType();

            if (type != null) {
                if (device.contract.getType().equalsIgnoreCase("snn:contract-type:individual")) {
                    if (device.contract.getCustomer() != null && device.contract.getCustomer().equalsIgnoreCase(snn)) {
                        return true;
                    }
                } else if (device.contract.getType().equalsIgnoreCase("snn:contract-type:body-corporate")) {

                }
                if (device.deviceStub.getCustomer() != null && device.deviceStub.getCustomer().equalsIgnoreCase(snn)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The outcome arrives later as the friend.delete event in onSharingEvent or in
     * onSharingFailed. Only an ApiException thrown by the call itself leads to the toast and the
     * return to the geyser list.
     */
    private void deleteCoOwner(AccountStub account){
        try {

            shareManager.deleteFriend(this, device.contract.getSnn(), device.deviceStub.getSnn(), account.getSnn());
        } catch (ApiException e) {
            e.printStackTrace();
            showDeleteCoOwnerFailed();
            openGeyserList();
        }
    }

    /**
     * Passes the invite's first name to identify it, as deleteInvite does. A success comes back as
     * the friend.invite.add event.
     */
    private void resendInvite(AccountStub account){
        try {
            shareManager.addFriendInvite(this, device.contract.getSnn(), device.deviceStub.getSnn(), account.getFirstName());
        } catch (ApiException e) {
            e.printStackTrace();
            showDeleteCoOwnerFailed();
            openGeyserList();
        }
    }

    /**
     * A success comes back as the friend.invite.delete event, and onSharingEvent then reloads the
     * list.
     */
    private void deleteInvite(AccountStub account){
        try {
            shareManager.deleteFriendInvite(this, device.contract.getSnn(), device.deviceStub.getSnn(), account.getFirstName());
        } catch (ApiException e) {
            e.printStackTrace();
            showDeleteInviteFailed();
            openGeyserList();
        }
    }

    /**
     * "Cancel" is the positive button and "Delete" the negative one, so Delete is the button that
     * acts.
     */
    private void confirmDeleteCoOwner(final AccountStub account){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);

        builder.setTitle("Delete co-owner");
        builder.setMessage("Would you like to stop sharing the geyser with " + account.getFirstName() + " " + account.getLastName());
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteCoOwner(account);
            }
        });

        final AlertDialog dialog = builder.create();

        // The button is recoloured in onShow because AlertDialog.getButton returns the button
        // reliably only once the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                (dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(Color.parseColor("#f34235"));

            }
        });

        dialog.show();
    }

    /**
     * Offers Cancel, which does nothing, Delete, which calls deleteInvite, and Re-invite, which
     * calls resendInvite. Each request reports back through the DeviceCallback methods.
     */
    private void showInviteOptions(final AccountStub account){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);

        builder.setTitle("Delete invite");
        builder.setMessage("Would you like to delete the share invite sent to " + account.getFirstName());
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteInvite(account);
            }
        });
        builder.setNeutralButton("Re-invite", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resendInvite(account);
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void showToast(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showDeleteCoOwnerFailed(){
        String message =  "Delete co-owner failed. Please try again.";
        showToast(message);
    }

    private void showDeleteInviteFailed(){
        String message =  "Delete co-owner invite failed. Please try again.";
        showToast(message);
    }

    /**
     * Starts the friend load for the current device. The result arrives as the list.invites event
     * in onSharingEvent. A thrown ApiException is only printed, so the list keeps its old
     * contents.
     */
    private void reloadShares(){
        try {
            shareManager.loadFriends(this, device);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only String data. list.invites rebuilds the adapter's items in place. The other
     * three events show a toast and call reloadShares, which in turn ends in a list.invites event
     * that rebuilds the list. Unknown events return without effect.
     */
    @Override
    public void onSharingEvent(Device device, Object data) {

        if(data.getClass() == String.class){

            final String event = (String)data;

            Runnable runner;

            if (event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.list.invites")) {

                ArrayList<AccountStub> list = buildShareList();

                // The items are swapped on the calling thread, and only the change notice is sent
                // to the UI thread. accountList is not updated on this path.
                shareAdapter.items = list;

                runner = new Runnable() {

                    @Override
                    public void run() {
                        shareAdapter.notifyDataSetChanged();
                    }
                };
            }

            else if (event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {

                runner = new Runnable() {

                    @Override
                    public void run() {
                        showToast("Delete of co-owner success.");
                        reloadShares();
                    }
                };
            }else if(event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.add")) {
                runner = new Runnable() {

                    @Override
                    public void run() {
                        showToast("Invite was resent successfully.");
                        reloadShares();
                    }
                };
            }else if(event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.delete")){
                runner = new Runnable() {

                    @Override
                    public void run() {
                        showToast("Co-owner invite was deleted");
                        reloadShares();
                    }
                };
            }
            else{
                return;
            }

            // Every branch that reaches this line has set runner, so this always posts a task.
            runOnUiThread(runner);
        }
    }

    @Override
    public void onSharingUpdate(Device device, Object data, String event) {

    }

    /**
     * Maps three request events to toasts. Failures of any other event, including the friend-list
     * load, produce no message.
     */
    @Override
    public void onSharingFailed(DeviceError error, String event) {
        String errorMessage;

        if(event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.add")){
            errorMessage = "Failed to resend invite.";
        }else if(event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")){
            errorMessage = "Delete of co-owner failed.";
        }else if(event.equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.delete")){
            errorMessage = "Delete of co-owner invitation failed.";
        }else{
            return;
        }

        showToast(errorMessage);
    }

    /**
     * Stores this activity as appContext.currentActivity, then picks the device. With no device it
     * returns before registering the receiver or building the list, which leaves shareAdapter
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_list);

        shareManager = SnnClient.getInstance();

        appContext = (AppContext) this.getApplication();
        appContext.currentActivity = this;

        // selectedDeviceType picks which AppContext field holds the device. A null or unknown value
        // leaves device null.
        if(appContext.selectedDeviceType != null){
            if(appContext.selectedDeviceType.equalsIgnoreCase(Device.TYPE_GEYSER)){
                device = appContext.selectedGeyser;
            }
            else if(appContext.selectedDeviceType.equalsIgnoreCase(Device.TYPE_SECURITY)){
                device = appContext.selectedSecurityDevice;
            }
            else if(appContext.selectedDeviceType.equalsIgnoreCase(Device.TYPE_FIRE_ALARM)){
                device = appContext.selectedFireAlarm;
            }
        }

        if(device != null){
            setTitle(device.getName());
        }else{
            return;
        }

        // The receiver is registered before setupListView creates shareAdapter, which the receiver
        // writes to.
        registerReceiver(deviceReceiver, AppUtils.getDeviceIntentFilter());
        setupListView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geyser_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the add-co-owner screen. When the user comes back, onResume reloads the shares.
        if(id == R.id.action_add_person){
            startActivity(new Intent(this,AddGeyserCoOwnerActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first friend load happens here, not in onCreate.
        if(device != null) {
            reloadShares();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate registers the receiver only when it found a device.
        if(device != null) {
            unregisterReceiver(deviceReceiver);
        }
    }
}
