/*
 * Receives messages from the paired device over the Wearable message API, chooses a handler by
 * message path, decodes the byte payload and republishes the result on the default EventBus.
 * Hazard, hazard-distance, rating and clear events are posted sticky, so a subscriber that
 * registers later still receives the latest one. Speed and radar status are posted as plain
 * events, which only current subscribers see. The launch path starts WearMainActivity directly
 * instead of posting an event.
 */
package com.talvofen.speedcam.wear;

import C0.CanBeRatedEvent;
import C0.ClearHazardEvent;
import C0.HazardDistanceEvent;
import C0.HazardEvent;
import C0.RadarStatusEvent;
import C0.SpeedEvent;

import R0.DefaultConstructorMarker;

import A0.Hazard;
import A0.HazardDistance;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.talvofen.speedcam.WearMainActivity;

import j2.EventBus;

import java.nio.ByteBuffer;

import z0.JsonSerializer;

public final class DeviceListenerService extends WearableListenerService {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "DeviceListenerService";
    /**
     * Kilometres per mile, used to turn km/h into mph.
     */
    private final float MILES_TO_KM_RATIO = 1.609344f;

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {
        Log.d(TAG, "onMessageReceived messageEvent " + messageEvent);
        // Paths not matched by any case are ignored.
        switch (messageEvent.getPath()) {
            case "message_new_speed":
                handleNewSpeed(messageEvent.getData());
                break;
            case "message_radar_status":
                handleRadarRemoteStatus(messageEvent.getData());
                break;
            case "message_launch_app_on_wear":
                WearMainActivity.Companion.start(this, true);
                break;
            case "message_on_hazard_distance_changed":
                handleOnHazardDistanceChanged(messageEvent.getData());
                break;
            case "message_on_hazard_detected":
                handleOnHazard(messageEvent.getData());
                break;
            case "message_hazard_can_be_rated":
                handleOnHazardCanBeRated(messageEvent.getData());
                break;
            case "message_hazard_clear_detection":
                handleClearHazardDetection();
                break;
        }
    }

    private void handleClearHazardDetection() {
        Log.d(TAG , "handleClearHazardDetection");
        // The payload is not read; the message alone triggers the event.
        EventBus.getDefault().postSticky(new ClearHazardEvent());
    }

    private void handleOnHazardCanBeRated(byte[] data) {
        Log.d(TAG , "handleOnHazardCanBeRated");
        boolean canRateInt = false;
        // Only a payload of exactly one byte is read, and only the value 1 means true; null,
        // empty, longer payloads or a byte of 2 all give false.
        if (data != null && data.length == 1) {
            byte valFrom = data[0];
            canRateInt = (valFrom == 1);
        }
        Log.d(TAG , "handleOnHazardCanBeRated canRatedInt " + canRateInt);
        EventBus.getDefault().postSticky(new CanBeRatedEvent(canRateInt));
    }

    private void handleOnHazard(byte[] data) {
        Hazard hazard = JsonSerializer.INSTANCE.deserializeToObject(data, Hazard.class);
        Log.d(TAG , "handleOnHazard hazard " + hazard);
        // If deserialization yields null, nothing is posted and any earlier sticky HazardEvent
        // stays as the latest.
        if (hazard != null) {
            // The detection time is stamped on arrival with this device's clock.
            hazard.setDectectionTime(System.currentTimeMillis());
            EventBus.getDefault().postSticky(new HazardEvent(hazard));
        }
    }

    private void handleOnHazardDistanceChanged(byte[] data) {
        HazardDistance hazard = JsonSerializer.INSTANCE.deserializeToObject(data, HazardDistance.class);
        Log.d(TAG , "handleOnHazardDistanceChanged hazard " + hazard);
        if (hazard != null) {
            EventBus.getDefault().postSticky(new HazardDistanceEvent(hazard));
        }
    }

    // Payload: speed in m/s (float) followed by metric flag (int, > 0 means km/h)
    @Nullable
    private Float handleNewSpeed(byte[] data) {
        Log.d(TAG , "handleNewSpeed");
        float speedInM = 0.0f;
        int metric = 1;

        // Eight bytes hold a 4-byte float followed by a 4-byte int, read in ByteBuffer's default
        // big-endian order. Example: 10 m/s gives 36 km/h; with metric 0 this becomes 36 /
        // 1.609344, about 22.37 mph.
        if (data != null && data.length == 8) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            speedInM = buffer.getFloat();
            metric = buffer.getInt();
            float speedInKm = speedInM * 3.6f;
            // A zero or negative flag selects miles per hour.
            float speedFinal = metric > 0 ? speedInKm : (speedInKm / MILES_TO_KM_RATIO);

            Log.d(TAG , "handleNewSpeed speed " + speedFinal + " metric " + metric);

            EventBus.getDefault().post(new SpeedEvent(speedFinal , metric > 0));
        } else {
            Log.d(TAG , "handleNewSpeed send default speed = 0");
            // A malformed payload still posts an event, with speed 0 and the metric flag true.
            EventBus.getDefault().post(new SpeedEvent(speedInM , true));
        }
        return null;
    }

    private void handleRadarRemoteStatus(byte[] data) {
        Log.d(TAG , "handleRadarRemoteStatus");
        boolean started = false;
        String infoText;
        // A single byte of 1 means started; any other length or value posts a stopped status.
        if (data.length == 1) {
            Log.d(TAG , "handleRadarRemoteStatus data consistency is OK");
            byte b = data[0];
            started = b == 1;
            infoText = "handleRadarRemoteStatus b: " + b + " started " + started;
        } else {
            infoText = "handleRadarRemoteStatus data consistency is BAD";
        }
        Log.d(TAG , infoText);
        EventBus.getDefault().post(new RadarStatusEvent(started));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker argument is not used.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTAG() {
            return DeviceListenerService.TAG;
        }

    }
}
