/*
 * Builds the app's system notifications: the ongoing one shown while monitoring runs, the ongoing
 * one shown during database updates, and one-off notices about leaderboard rating changes and
 * processed POIs. On Android O and later each builder first creates its channel (default or
 * pushes), because a notification posted to a channel that does not exist is not shown; creating a
 * channel again under the same ID keeps the existing one. The rating and POI notices start from
 * createBasePushNotifBuilder and give their tap target a parent back stack through
 * TaskStackBuilder. buildNotificationAndShow posts them under a fixed ID per kind, so a newer
 * notice replaces the older one of the same kind. The monitoring and update methods return their
 * result without posting it, leaving the caller to show it.
 */
package com.talvofen.speedcam.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.LeaderBoardActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.UpdatesActivity;
import com.talvofen.speedcam.export.fcm.FCMType;
import com.talvofen.speedcam.export.leaderboard.LBType;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    /**
     * Public so other code can post its camera notice under this ID; removeNotifications cancels
     * by the same value.
     */
    public static final int NOTIFICATION_ID_CAMERA_DETECTED = 555;

    /**
     * On Android O and later the system keeps a channel under its ID once created, so changing an
     * ID here makes a new channel and leaves the old one in the user's settings.
     */
    private static final String NOTIF_CHANNEL_DEFAULT_ID = "default_notif_channel_id";
    private static final String NOTIF_CHANNEL_PUSHES_ID = "pushes_notif_channel_id";
    private static final String CAR_CHANNEL_ID = "car_channel_id";

    private static final String NOTIF_CHANNEL_DEFAULT_NAME = "Default";
    private static final String NOTIF_CHANNEL_PUSHES_NAME = "Pushes";

    /**
     * Public for use with a PendingIntent built outside this class; together with the intent, the
     * request code decides which PendingIntent the system hands back.
     */
    public static final int STOP_MONITORING_REQUEST_CODE = 5454161;
    private static final int LANDING_ACTIVITY_REQUEST_CODE = 65156271;

    /**
     * One fixed ID per kind of notice: calling notify with an ID already showing replaces that
     * notice instead of adding a second.
     */
    private static final int NOTIFICATION_NEW_RATING_ID = 1090;
    private static final int NOTIFICATION_YOUR_POIS_PROCESSED_ID = 1091;
    private static final int NOTIFICATION_NEW_COUNTRY_RATING_ID = 1092;
    private static final int NOTIFICATION_NEW_TOP_ID = 1093;
    private static final int BASE_CAR_CONVERSATION_ID = 17;



    /**
     * PendingIntent matching ignores extras, so two notices that open the same activity with
     * different extras need different request codes here; otherwise FLAG_UPDATE_CURRENT lets the
     * later notice overwrite the earlier one's extras.
     */
    private static final int RATING_CHANGED_REQUEST_CODE = 7;
    private static final int UPDATES_ACTIVITY_REQUEST_CODE = 8;
    private static final int RATING_IN_COUNTRY_CHANGED_REQUEST_CODE = 9;
    private static final int TOP_RATED_REQUEST_CODE = 16;

    /**
     * Adjusts the built Notification directly: FLAG_SHOW_LIGHTS is added and defaults is
     * overwritten with DEFAULT_ALL, replacing the DEFAULT_LIGHTS set on the builder, so sound and
     * vibration are requested too. From Android O on, these fields give way to the channel's
     * settings.
     */
    private static void buildNotificationAndShow(Context context,
                                                 NotificationCompat.Builder notificationBuilder,
                                                 int notificationId) {

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_ALL;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Shared start for the push-style notices: pushes channel, brand color and small icon, app
     * name as title, not ongoing and cancelled on tap. Callers add the content text, tap intent
     * and style, then post it.
     */
    private static NotificationCompat.Builder createBasePushNotifBuilder(Context context) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(context, NOTIF_CHANNEL_PUSHES_ID, NOTIF_CHANNEL_PUSHES_NAME );
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, NOTIF_CHANNEL_PUSHES_ID);

        Bitmap m_notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_small);

        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary_light))
                .setSmallIcon(R.drawable.ic_small_material);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name));

        return notificationBuilder;
    }

    /**
     * Both channels are created with IMPORTANCE_LOW, which on Android O and later shows without
     * sound; the priorities set on the builders only matter below O.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId, String channelName) {

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the ongoing monitoring notification and returns it without posting it. Tapping the
     * body and tapping the Show action both fire the same LandingActivity PendingIntent, while
     * Stop fires the caller's stopAction.
     */
    public static Notification monitoringStartedNotification(Context context, PendingIntent stopAction) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(context, NOTIF_CHANNEL_DEFAULT_ID, NOTIF_CHANNEL_DEFAULT_NAME );
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, NOTIF_CHANNEL_DEFAULT_ID);

        Bitmap m_notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_small);


        Intent landingActivityIntent = new Intent(context, LandingActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing LandingActivity to the front and hands it
        // the intent, instead of starting another instance on each tap.
        landingActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent landingActivityPI = PendingIntent.getActivity(context, LANDING_ACTIVITY_REQUEST_CODE,landingActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary_light))
                .setSmallIcon(R.drawable.ic_small_material);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setChannelId(NOTIF_CHANNEL_DEFAULT_ID)
                .setContentText(context.getString(R.string.monitoring_is_running))
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_NAVIGATION)
                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.monitoring_is_running))
                .setContentIntent(landingActivityPI);

        notificationBuilder.addAction(R.drawable.icon_stop, context.getString(R.string.menu_stop), stopAction);

        notificationBuilder.addAction(R.drawable.icon_play, context.getString(R.string.menu_show), landingActivityPI);
        return notificationBuilder.build();
    }

    /**
     * Builds notification when user rating changed to top of his country
     */
    public static void notifyRatedInCountryTop(Context context, FCMType fcmType, String countryCode, String best) {
        Log.d(TAG, "notifyRatedInCountryTop with countryCode: " + countryCode);

        NotificationCompat.Builder notificationBuilder = createBasePushNotifBuilder(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LeaderBoardActivity.class);
        Intent intent = LeaderBoardActivity.makeIntent(context
                , true
                , LBType.MY_COUNTRY_TOP
                , fcmType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        stackBuilder.addNextIntent(intent);

        // With request code 9 and FLAG_UPDATE_CURRENT, a later country notice replaces this
        // PendingIntent's extras, so a tap opens the screen with the latest fcmType.
        PendingIntent resultPI = stackBuilder.getPendingIntent(RATING_IN_COUNTRY_CHANGED_REQUEST_CODE, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPI);

        // Country types other than 50, 100 and 500 fall through to "1000"; for example,
        // RATED_TO_COUNTRIES_100_TOP gives "100" in both texts. A null fcmType throws
        // NullPointerException at the switch.
        String topText = "1000";
        switch (fcmType) {
            case RATED_TO_COUNTRIES_50_TOP:
                topText = "50";
                break;
            case RATED_TO_COUNTRIES_100_TOP:
                topText = "100";
                break;
            case RATED_TO_COUNTRIES_500_TOP:
                topText = "500";
                break;
        }

        notificationBuilder.setContentText(
                MessageFormatUtils.format(context.getString(R.string.push_your_new_country_rating_short)
                , topText));

        // A null name is replaced by an empty string in the expanded text below, so the message
        // still builds.
        String countryName = CountriesUtils.getLocalizedCountryNameForCode(countryCode);


        // The expanded text has three lines: the country top line, the current rating and a
        // closing line. The short content text above is what shows when the notice is collapsed.
        String bigText = MessageFormatUtils.format(context.getString(R.string.push_your_new_country_rating_big)
                        , topText
                        , countryName == null ? "" : countryName)
                + "\n";
        bigText += MessageFormatUtils.format(context.getString(R.string.now_rating_is), best) + "\n";
        bigText += context.getString(R.string.keep_it_up);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle().bigText(bigText);
        notificationBuilder.setStyle(notificationStyle);

        buildNotificationAndShow(context, notificationBuilder, NOTIFICATION_NEW_COUNTRY_RATING_ID);
    }

    /**
     * Builds notification when user rating changed to top
     * (50, 100, 500, 1000)
     */
    public static void notifyRatedToTop(Context context, FCMType fcmType, String best) {
        Log.d(TAG, "notifyRatedToTop with fcmType: " + fcmType + ", rating: " + best);

        NotificationCompat.Builder notificationBuilder = createBasePushNotifBuilder(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LeaderBoardActivity.class);
        stackBuilder.addNextIntent(LeaderBoardActivity.makeIntent(context, true, LBType.TOP, fcmType));

        // Request code 16 keeps this PendingIntent apart from notifyYouRatingChanged's, which
        // opens the same activity with the same LBType but a null fcm type.
        PendingIntent resultPI = stackBuilder.getPendingIntent(TOP_RATED_REQUEST_CODE, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPI);

        // Same mapping as the country notice, applied to the RATED_TO_TOP types: 50, 100 or 500,
        // otherwise "1000". A null fcmType throws at the switch.
        String topText = "1000";
        switch (fcmType) {
            case RATED_TO_TOP_50:
                topText = "50";
                break;
            case RATED_TO_TOP_100:
                topText = "100";
                break;
            case RATED_TO_TOP_500:
                topText = "500";
                break;
        }

        notificationBuilder.setContentText(MessageFormatUtils.format(context.getString(R.string.push_your_rated_to_top_short), topText));

        String bigText = MessageFormatUtils.format(context.getString(R.string.push_your_rated_to_top_big)
                        , topText)
                + "\n";
        bigText += MessageFormatUtils.format(context.getString(R.string.now_rating_is), best) + "\n";
        bigText += context.getString(R.string.keep_it_up);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle().bigText(bigText);
        notificationBuilder.setStyle(notificationStyle);

        buildNotificationAndShow(context, notificationBuilder, NOTIFICATION_NEW_TOP_ID);
    }

    /**
     * Builds notification when monitoring database update started
     */
    public static NotificationCompat.Builder notifyStartUpdating(Context context,
                                                                 PendingIntent stopAction,
                                                                 String processed) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(context, NOTIF_CHANNEL_DEFAULT_ID, NOTIF_CHANNEL_DEFAULT_NAME );
        }

        // The builder is returned without being posted and carries a Stop action wired to the
        // caller's stopAction; the caller builds it and posts it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, NOTIF_CHANNEL_DEFAULT_ID);

        Bitmap m_notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_small);


        // Opens UpdatesActivity, reusing an existing instance through SINGLE_TOP with CLEAR_TOP.
        Intent updateActivityIntent = new Intent(context, UpdatesActivity.class);
        updateActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent updateActivityPI = PendingIntent.getActivity(context,
                122,
                updateActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary_light))
                .setSmallIcon(android.R.drawable.stat_sys_download);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(updateActivityPI);
        // A null or empty processed value fills the placeholder with an empty string; otherwise
        // the value is upper-cased with the default locale, for example "abc" becomes "ABC".
        if (TextUtils.isEmpty(processed)) {
            notificationBuilder.setContentText(context.getString(R.string.updating_databases, ""));
        } else {
            notificationBuilder.setContentText(context.getString(R.string.updating_databases, processed.toUpperCase()));
        }

        notificationBuilder.addAction(R.drawable.icon_stop, context.getString(R.string.stop_updating), stopAction);

        return notificationBuilder;

    }

    /**
     * Builds notification when user rating changed
     */
    public static void notifyYouRatingChanged(Context context,
                                              String best) {
        Log.d(TAG, "notifyYouRatingChanged with rating: " + best);
        NotificationCompat.Builder notificationBuilder = createBasePushNotifBuilder(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LeaderBoardActivity.class);

        // Passes null as the fcm type; request code 7 keeps this PendingIntent apart from
        // notifyRatedToTop's.
        stackBuilder.addNextIntent(LeaderBoardActivity.makeIntent(context, true, LBType.TOP, null));

        PendingIntent resultPI = stackBuilder.getPendingIntent(RATING_CHANGED_REQUEST_CODE, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPI);

        notificationBuilder.setContentText(
                MessageFormatUtils.format(context.getString(R.string.push_your_new_rating_short), best));

        // The expanded text is the changed-rating line, the rating and the closing line, separated
        // by newlines; the short text also carries the rating.
        String bigText = context.getString(R.string.push_your_new_rating_big_changed) + "\n";
        bigText += MessageFormatUtils.format(context.getString(R.string.now_rating_is), best) + "\n";
        bigText += context.getString(R.string.keep_it_up);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle().bigText(bigText);
        notificationBuilder.setStyle(notificationStyle);

        buildNotificationAndShow(context, notificationBuilder, NOTIFICATION_NEW_RATING_ID);
    }

    /**
     * Builds notification when user rating poi processed
     */
    public static void notifyYourPoisProcessed(Context context,
                                               String processedPoisCnt) {
        Log.d(TAG, "notifyYourPoisProcessed with processedPoisCnt: " + processedPoisCnt);
        NotificationCompat.Builder notificationBuilder = createBasePushNotifBuilder(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(UpdatesActivity.class);

        // A plain UpdatesActivity intent with no flags or extras, placed above its declared parent
        // stack.
        stackBuilder.addNextIntent(new Intent(context, UpdatesActivity.class));

        PendingIntent resultPI = stackBuilder.getPendingIntent(UPDATES_ACTIVITY_REQUEST_CODE, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPI);
        notificationBuilder.setContentText(
                context.getString(R.string.push_your_pois_processed_short));

        // Only the expanded text carries the count, which arrives as a string and is inserted as
        // given.
        String bigText = MessageFormatUtils.format(context.getString(R.string.push_your_pois_processed_ext)
        , processedPoisCnt);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle().bigText(bigText);
        notificationBuilder.setStyle(notificationStyle);

        buildNotificationAndShow(context, notificationBuilder, NOTIFICATION_YOUR_POIS_PROCESSED_ID);
    }

    /**
     * Cancels only NOTIFICATION_ID_CAMERA_DETECTED; notices posted under other IDs, including the
     * rating and POI ones, stay shown.
     */
    public static void removeNotifications(Context context){
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID_CAMERA_DETECTED);
    }
}
