/*
 * Lets the user invite a co-owner to the selected device by cell number, typed in or taken from
 * the contacts. onCreate picks the device from the application context according to
 * selectedDeviceType. phoneBook goes through the contacts permission flow to pickContact, whose
 * result fills the number field in local form. saveTapped checks the length, formats the number to
 * international form with libphonenumber for region "ZA", strips the spaces and sends the invite
 * through SnnClient. The DeviceCallback methods close the progress dialog and then either finish
 * or show the server's message.
 */
package com.quameto.smartgeyser.geysers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.views.CellNumberMask;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.ApiException;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGeyserCoOwnerActivity extends AppCompatActivity implements DeviceCallback {
    private AppContext appContext;
    private TextView cellNumberView;

    /**
     * Holds whichever device onCreate selected, which can be a security device or fire alarm as
     * well as a geyser.
     */
    private Device geyserService;
    private ProgressDialog progressDialog;


    private void handleInviteError(String error) {
    }

    /**
     * The failure text is parsed as JSON for a "message" field; if parsing fails, errorMessage
     * stays empty and the toast carries no detail.
     */
    private void showSendError(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String errorMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorMessage = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Unable to add co-owner, " + " " + errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Counts raw characters, spaces and plus signs included, so "082 123 45" (ten characters)
     * passes; the mask set in onCreate only changes how the text is shown, not what getText
     * returns.
     */
    private boolean isCellNumberValid() {
        String cellNumber = cellNumberView.getText().toString();
        if (cellNumber.isEmpty() || cellNumber.length() < 10) {
            return false;
        }

        return true;
    }

    private void pickContact() {
        // Request code 1010 is matched in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), 1010);
    }

    private void openShareList() {
        Intent i = new Intent(this, GeyserShareListActivity.class);
        // CLEAR_TOP reuses an existing share list activity in the task and drops the activities
        // above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void showInvalidNumberError() {
        Toast.makeText(this, "Seems the cell number is not a valid South African cell number.", Toast.LENGTH_LONG).show();
    }

    /**
     * Parses with default region "ZA", so "0821234567" becomes "+27 82 123 4567". Only a parse
     * failure returns null; the number is not otherwise checked for validity.
     */
    private String formatCellNumber() {
        String cellNumber = cellNumberView.getText().toString();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            PhoneNumber phoneNumber = phoneUtil.parse(cellNumber, "ZA");
            String formatNumber =  phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            return formatNumber;
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        return null;
    }

    private void finishAfterInvite() {
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onSharingEvent(Device response, Object request) {

        // The request object must be a String; only the invite-add request finishes the screen,
        // and other events are ignored.
        if (((String) request).equalsIgnoreCase("com.quameto.snframework.geyser.friend.invite.add")) {
            finishAfterInvite();
        }
    }

    @Override
    public void onSharingUpdate(Device response, Object request, String responseString) {

    }

    @Override
    public void onSharingFailed(DeviceError response, String request) {
        // The message is handed to showSendError, which expects JSON with a "message" field.
        showSendError(response.getMessage());
    }


    public void requestContactsPermission() {
        // Below Android M, or when access is already granted, this goes straight to pickContact;
        // otherwise the permission is requested with code 1009, whose result is handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Contacts access needed");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setMessage("please confirm Contacts access");
                // The request is made only once the explanation dialog closes, whether it closes
                // through OK or is dismissed.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 1009);
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 1009);
            }
        } else {
            // already granted
            pickContact();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick made with code 1010 is handled.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {

            Uri contactData = data.getData();
            // The picked URI points at a contact row; only its first row is read.
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);
            c.moveToFirst();
            String number = "";

            int phoneIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
            String hasNumber = c.getString(phoneIndex);

            // The contact's _id is used below as CONTACT_ID to find its phone rows.
            int idIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID);
            String id = c.getString(idIndex);

            // The has-phone-number column holds "1" when the contact has at least one number.
            if (hasNumber.equals("1")) {
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                // Each phone row overwrites the last, so only the last number is kept, with
                // dashes, parentheses and spaces removed.
                while (phones.moveToNext()) {
                    number=phones.getString(phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));

                    number = number.replaceAll("[-() ]", "");
                }
                phones.close();
                // Turns the international prefix back into the local form, e.g. "+27 82-123 4567"
                // becomes "+27821234567" and then "0821234567", which passes the length check and
                // re-parses under region "ZA".
                String cellNumber = number.replace("+27", "0");
                cellNumberView.setText(cellNumber);
            } else {
                Toast.makeText(getApplicationContext(), "This contact has no phone number", Toast.LENGTH_LONG).show();
            }
            c.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_geyser_co_owner);

        this.appContext = (AppContext) this.getApplication();

        // The geyser is the default, replaced when the selected type matches security or fire
        // alarm, compared without regard to case.
        geyserService = appContext.selectedGeyser;
        if (Device.TYPE_SECURITY.equalsIgnoreCase(appContext.selectedDeviceType)) {
            geyserService = appContext.selectedSecurityDevice;
        } else if (Device.TYPE_FIRE_ALARM.equalsIgnoreCase(appContext.selectedDeviceType)) {
            geyserService = appContext.selectedFireAlarm;
        }

        cellNumberView = (TextView) findViewById(R.id.cellNumberTextview);
        cellNumberView.setTransformationMethod(new CellNumberMask());

        // The title shows the chosen device's name, so a device must be selected before this
        // screen opens.
        setTitle(geyserService.getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 1009 is handled; an empty result, as from a cancelled request, counts as
        // refusal.
        switch (requestCode) {
            case 1009:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    Toast.makeText(appContext, "No permission for contacts", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void phoneBook(View view) {
        requestContactsPermission();
    }

    public void saveTapped(View view) {
        if (!isCellNumberValid()) {
            Toast.makeText(this, "Not a proper cell number, please provide a full cell number.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before formatting, so every early exit below must dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding co-owner...");
        progressDialog.show();

        String cellNumber = formatCellNumber();
        if (cellNumber == null) {
            progressDialog.dismiss();
            showInvalidNumberError();
            return;
        }

        // Removes the spaces left by international formatting, e.g. "+27 82 123 4567" becomes
        // "+27821234567".
        cellNumber = cellNumber.replaceAll(" ", "");

        try {
            // The outcome comes back through the DeviceCallback methods; the analytics event is
            // logged only when the call does not throw.
            SnnClient.getInstance().addFriendInvite(this, geyserService.contract.getSnn(), geyserService.deviceStub.getSnn(), cellNumber);
            FirebaseAnalytics.getInstance(this).logEvent("invite_co_owner", null);
        } catch (ApiException e) {
            progressDialog.dismiss();
            // When not connected, the network failure notice is shown and the share list opened;
            // other reasons go to handleInviteError with the exception's message.
            switch (e.reason) {
                case NOT_CONNECTED:
                    appContext.showNetworkFailure();
                    openShareList();
                    break;
                default:
                    handleInviteError(e.errorMessage);
                    break;
            }
        }
    }
}
