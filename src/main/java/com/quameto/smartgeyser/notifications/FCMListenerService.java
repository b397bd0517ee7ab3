/*
 * Receives Firebase Cloud Messaging messages, passes non-silent ones that carry a notification
 * part to AppContext, and posts a system notification for them. For GEYSER-FAULT messages,
 * buildFaultIntent parses the faults JSON array and picks a BLOCK fault first, or else a NOTIFY
 * fault for mains failure or lost connection. It copies that fault's fields, the serial and the
 * provider's phone number into an Intent for GeyserFaultNotify. Any other message opens
 * GeyserListActivity instead. Every notification uses id 0, so a new one replaces the one before
 * it.
 */
package com.quameto.smartgeyser.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.GeyserFaultNotify;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.snframework.Models.GeyserFaultMetadata;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {

    private AppContext appContext;

    /**
     * Returns the first fault whose applicationAction equals BLOCK ignoring case, or null.
     * getString throws JSONException for an element without applicationAction, and that ends the
     * scan with null even if a later element would match.
     */
    private JSONObject findBlockAction(JSONArray faults){

        for (int i = 0; i < faults.length(); i++) {

            try {

                JSONObject fault = (JSONObject)faults.get(i);
                String applicationAction = fault.getString("applicationAction");

                if( applicationAction != null && applicationAction.equalsIgnoreCase(GeyserFaultMetadataItem.ApplicationActionEnum.BLOCK.toString())){
                    return fault;
                }

            } catch (JSONException e) {
                break;
            }
        }

        return null;
    }

    /**
     * The same scan for NOTIFY, but a NOTIFY fault counts only when its fault value is mains
     * failure or connection lost, so other NOTIFY faults are skipped. A missing fault key ends the
     * scan.
     */
    private JSONObject findNotifyAction(JSONArray faults){

        for (int i = 0; i < faults.length(); i++) {

            try {

                JSONObject fault = (JSONObject)faults.get(i);
                String applicationAction = fault.getString("applicationAction");

                if( applicationAction != null && applicationAction.equalsIgnoreCase(GeyserFaultMetadataItem.ApplicationActionEnum.NOTIFY.toString())){
                    String faultString = fault.getString("fault");
                    if( faultString.equalsIgnoreCase(GeyserFaultMetadata.FAULT_MAINS_FAILURE) ||
                        faultString.equalsIgnoreCase(GeyserFaultMetadata.FAULT_CONNECTION_LOST))
                        return fault;
                }

            } catch (JSONException e) {
                break;
            }
        }

        return null;
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        appContext = (AppContext) getApplication();

        // is it a silent message?
        Boolean isSilent = false;
        // A message with an empty data payload is ignored entirely, even if it has a notification
        // part.
        if(remoteMessage.getData().size() > 0 ) {

            String messageType = remoteMessage.getData().get("messageType");
            isSilent = messageType.equalsIgnoreCase("SILENT");

            // Silent messages, and data messages without a notification part, get no AppContext
            // handling and no notification.
            if(!isSilent && remoteMessage.getNotification() != null) {
                String title = remoteMessage.getNotification().getTitle();
                String message = remoteMessage.getNotification().getBody();

                appContext = (AppContext) getApplicationContext();
                appContext.handleMessage(remoteMessage.getData(), message);

                showNotification(title, message, remoteMessage);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private void showNotification(String title, String message, RemoteMessage remoteMessage) {

        // Null unless this is a fault message with a usable BLOCK or NOTIFY fault; in that case
        // the notification falls back to the geyser list.
        Intent intent = buildFaultIntent(remoteMessage);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        if( intent == null ) {
            intent = new Intent(getApplicationContext(), GeyserListActivity.class);
        }

        // setFlags replaces the CLEAR_TOP and NEW_TASK flags that buildFaultIntent added, leaving
        // NEW_TASK alone, which is needed to start an activity from a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a newer notification's extras overwrite
        // the pending intent of an earlier one. FLAG_ONE_SHOT lets the intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    public Intent buildFaultIntent(RemoteMessage remoteMessage){

        Intent intent = null;

        Map<String, String> payload = remoteMessage.getData();

        // Only GEYSER-FAULT, compared ignoring case, builds a fault screen intent.
        if(!payload.get("messageType").equalsIgnoreCase("GEYSER-FAULT")){
            return null;
        }

        String serial = remoteMessage.getData().get("serial");
        String faults = remoteMessage.getData().get("faults");

        String provider = remoteMessage.getData().get("provider");
        // The contact stays empty when the provider is missing, cannot be parsed, or has no
        // contact.phoneNumber, and an empty contact adds no contact extra.
        String contact = "";
        if(provider != null && !provider.isEmpty()) {
            try {
                JSONObject providerJson = new JSONObject(provider);
                JSONObject contactJson = providerJson.getJSONObject("contact");
                contact = contactJson.getString("phoneNumber");
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }

        try {
            JSONArray faultArray = new JSONArray(faults);
            JSONObject faultIntentJsonObject = findBlockAction(faultArray);
            JSONObject notifyIntentJsonObject = findNotifyAction(faultArray);

            if (faultIntentJsonObject == null && notifyIntentJsonObject == null) {
                return null;
            }

            // BLOCK takes priority. For faults [NOTIFY mains failure, BLOCK fault], both searches
            // match, but the intent is built from the BLOCK fault.
            if (faultIntentJsonObject != null) {

                intent = new Intent(getApplicationContext(), GeyserFaultNotify.class);
                intent.putExtra("isNotification", true);
                intent.putExtra("title", faultIntentJsonObject.getString("title"));
                intent.putExtra("description", faultIntentJsonObject.getString("description"));
                intent.putExtra("errorCode", faultIntentJsonObject.getString("errorCode"));
                intent.putExtra("serial", serial);
                // getBoolean and getString throw when a key is missing, and the catch below then
                // drops the whole intent.
                intent.putExtra("notifyInternal", faultIntentJsonObject.getBoolean("notifyInternal"));
                intent.putExtra("notifyUser", faultIntentJsonObject.getBoolean("notifyUser"));
                intent.putExtra("notifyProvider", faultIntentJsonObject.getBoolean("notifyProvider"));
                intent.putExtra("applicationAction", faultIntentJsonObject.getString("applicationAction"));
                if(!contact.isEmpty()) {
                    intent.putExtra("contact", contact);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else if (notifyIntentJsonObject != null) {

                intent = new Intent(getApplicationContext(), GeyserFaultNotify.class);
                intent.putExtra("isNotification", true);
                intent.putExtra("title", notifyIntentJsonObject.getString("title"));
                intent.putExtra("description", notifyIntentJsonObject.getString("description"));
                intent.putExtra("errorCode", notifyIntentJsonObject.getString("errorCode"));
                intent.putExtra("serial", serial);
                // Only the NOTIFY path adds solutionUrl, so a NOTIFY fault without it yields no
                // intent at all.
                intent.putExtra("solutionUrl", notifyIntentJsonObject.getString("solutionUrl"));
                intent.putExtra("notifyInternal", notifyIntentJsonObject.getBoolean("notifyInternal"));
                intent.putExtra("notifyUser", notifyIntentJsonObject.getBoolean("notifyUser"));
                intent.putExtra("notifyProvider", notifyIntentJsonObject.getBoolean("notifyProvider"));
                intent.putExtra("applicationAction", notifyIntentJsonObject.getString("applicationAction"));
                if(!contact.isEmpty()) {
                    intent.putExtra("contact", contact);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        } catch (JSONException e) {
            // Any missing field or an unparsable faults string gives null, and the notification
            // then opens the geyser list.
            e.printStackTrace();
            intent = null;
        }

        return intent;
    }
}
