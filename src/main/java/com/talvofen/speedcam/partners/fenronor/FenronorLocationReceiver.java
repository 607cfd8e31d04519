/*
 * Reacts to broadcast intents that report the car being parked or driven away, but only once the
 * partner agreement is accepted. On a parking or parking-update intent with find-my-car enabled,
 * it reads position and trip extras, stores them as a ParkingEvent stamped with the receipt time,
 * posts a tappable notification and sends a local broadcast so in-app screens can refresh. On a
 * depart intent it clears the stored event when find-my-car is enabled and always cancels the
 * notification. Showing and hiding share one notification id, so a departure removes whatever
 * parking notification is showing.
 */
package com.talvofen.speedcam.partners.fenronor;

import com.talvofen.speedcam.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.partners.fenronor.model.ParkingEvent;

public class FenronorLocationReceiver extends BroadcastReceiver {

    private static final String TAG = "FenronorLocationReceiver";

    private static final int PARKING_EVENT_NOTIF_ID = 85;
    private static final String PARKING_CHANNEL_ID = "parking_channel_id";
    private static final String PARKING_CHANNEL_NAME = "Parking";

    /**
     * Compared as constant.equals(action), so an intent with a null action matches nothing instead
     * of throwing.
     */
    private String PARKING_UPDATE_ACTION = "fenronor.pd.service.intent.PARKING_UPDATE";
    private String PARKING_ACTION = "fenronor.pd.service.intent.PARKING_EVENT";
    private String DEPART_ACTION = "fenronor.pd.service.intent.DEPART_EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        // Without acceptance nothing runs, not even the notification cancel on departure.
        if (ParkingManager.manager.isAgreementAccepted(context)) {
            Bundle b = intent.getExtras();
            // Update and parking intents are handled identically.
            if (PARKING_UPDATE_ACTION.equals(intent.getAction()) || PARKING_ACTION.equals(intent.getAction())) {
                // handle parking notification
                Log.d(TAG, "onReceive PARKING_ACTION");

                // Bundle getters return 0 for absent keys, so a missing extra becomes 0 rather
                // than an error.
                final double lat = b.getDouble("Lat");
                final double lon = b.getDouble("Long");
                final float accuracy = b.getFloat("Accuracy");
                final long duration = b.getLong("Duration");
                final long driveDistance = b.getLong("DriveDistance");
                // Built only for the debug log below.
                final String raw = " PARKING_ACTION " + lat + ";" + lon + "" + accuracy + ", "
                        + "duration: " + duration + ", driveDist : " + driveDistance;

                Log.d(TAG, "PARKING_ACTION " + raw);

                if (ParkingManager.manager.isFindMyCarEnabled(context)) {
                    Log.d(TAG, "PARKING_ACTION isFindMyCarEnabled TRUE");

                    // The timestamp is when this receiver ran, not when the parking happened, and
                    // it replaces any earlier stored event.
                    ParkingManager.manager.setParkingEvent(context, new ParkingEvent(
                            lat, lon, accuracy, duration, driveDistance, System.currentTimeMillis()));

                    // Reusing the fixed id means a second parking event replaces the notification
                    // instead of adding another.
                    showNotification4Parking(context,
                            context.getString(R.string.app_name),
                            context.getString(R.string.parking_event_notif),
                            PARKING_EVENT_NOTIF_ID);

                    // notify activity
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.talvofen.speedcam.PARKING_EVENT"));
                } else {
                    Log.d(TAG, "isFindMyCarEnabled FALSE");
                }


            } else if (DEPART_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "onReceive DEPART_ACTION");
                if (ParkingManager.manager.isFindMyCarEnabled(context)) {
                    Log.d(TAG, "DEPART_ACTION isFindMyCarEnabled TRUE");

                    // clear the saved parking event, then notify activity
                    ParkingManager.manager.setParkingEvent(context, null);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.talvofen.speedcam.DEPART_EVENT"));
                } else {
                    Log.d(TAG, "DEPART_ACTION isFindMyCarEnabled FALSE");
                }

                // the parking notification is hidden in any case
                hideNotification4Parking(context, PARKING_EVENT_NOTIF_ID);
            }
        } else {
            Log.d(TAG, "onReceive FENRONOR_PARTNERSHIP_ALLOWED is false. Exit. ");
        }

    }

    /**
     * Cancelling an id that is not showing does nothing.
     */
    private void hideNotification4Parking(Context context, int idNotification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(idNotification);
    }

    private void showNotification4Parking(Context context, String title, String message, int idNotification) {
        final Intent resultIntent = new Intent(context, LandingActivity.class);
        // CLEAR_TOP reuses an existing LandingActivity in the task and closes activities above it.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, and FLAG_ONE_SHOT lets the pending
        // intent fire only once.
        final PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        idNotification,
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the channel created below for the post to show on Android 8+.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PARKING_CHANNEL_ID)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent)
                .setContentText(message);

        mBuilder.setSmallIcon(R.drawable.ic_local_parking_white_24dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5+
            mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary_light));
        }

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an already existing channel id again keeps the importance the user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8+ posts no notification without a channel
            nm.createNotificationChannel(new NotificationChannel(PARKING_CHANNEL_ID, PARKING_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Notifying with an id that is already showing updates that notification in place.
        nm.notify(idNotification, mBuilder.build());
    }
}
