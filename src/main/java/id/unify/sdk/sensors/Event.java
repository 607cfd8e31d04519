/*
 * Collects Android broadcast events. The constructor loads a list of broadcast actions from a
 * packaged raw resource and builds an IntentFilter from it, and start registers this receiver for
 * those actions. onReceive turns each broadcast into event DataPoints: battery-change broadcasts
 * become charging-state and level events, and other broadcasts become an event carrying the action
 * and its extras as JSON, preceded by a SCREEN_GLOWING event when GlowingScreen recognises the
 * intent. start also sends one device-metadata event from a background thread. The running flag
 * guards registration so the receiver is registered and unregistered at most once per cycle.
 */
package id.unify.sdk.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.google.common.io.ByteStreams;

import com.talvofen.speedcam.R;
import id.unify.sdk.common.DeviceMetadata;
import id.unify.sdk.common.Logger;
import id.unify.sdk.common.ThreadManager;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.triggers.GlowingScreen;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends BroadcastReceiver implements Sensor {

    private static final String TAG = Event.class.getSimpleName();
    private static String BATTERY_EVENT_TYPE_CHARGING_STATE = "BATTERY_CHARGING_STATE";
    private static String BATTERY_CHARGING = "charge";
    private static String BATTERY_DISCHARGING = "discharge";
    private static String BATTERY_EVENT_TYPE_LEVEL = "BATTERY_LEVEL";
    private static String DEVICE_METADATA = "device-metadata";

    private final IntentFilter intentFilter;
    private DataPointListener dataPointListener;
    private Context context;

    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Remembers the last reported charging state so that charge and discharge events are sent only
     * on a transition, not on every battery broadcast.
     */
    private AtomicBoolean isCharging = new AtomicBoolean(false);

    public Event(Context context) {
        this.context = context;
        intentFilter = new IntentFilter();
        // An empty list, as returned when the resource cannot be read, leaves the filter with no
        // actions.
        Collection<String> actions = readEventList(context);
        Log.v(TAG, "Listening to " + actions.size() + " Android events");
        for (String action : actions) {
            intentFilter.addAction(action);
        }
    }

    /**
     * Reads the resource fully, decompresses it with Utilities.decompress, and returns one entry
     * per non-empty line. On an IOException it logs the error and returns whatever lines were read
     * before the failure, possibly none.
     */
    public static Collection<String> readEventList(Context context) {
        List<String> eventList = new LinkedList<>();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.eventlist);

            final byte[] compressedData = ByteStreams.toByteArray(inputStream);
            // The raw stream is closed here because the variable is then reused for the in-memory
            // stream, which the finally block closes.
            inputStream.close();

            byte[] decompressedData = Utilities.decompress(compressedData);

            inputStream = new ByteArrayInputStream(decompressedData);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = br.readLine()) != null) {
                if (!line.isEmpty()) {
                    eventList.add(line);
                }
            }

        } catch (IOException e) {
            Logger.reportException(e, "Error reading EventList");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return eventList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts received while no listener is set are ignored entirely, including battery
        // changes.
        if (dataPointListener == null) return;
        String intentAction = intent.getAction();

        if (Intent.ACTION_BATTERY_CHANGED.equals(intentAction)) {
            parseBatteryEvent(intent);
            return;
        }

        String eventsExtra = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each extra is wrapped separately, so a value that fails JSON conversion is logged
            // and skipped without losing the others. If reading the Bundle throws
            // BadParcelableException, eventsExtra stays null and the event is sent without extras.
            try {
                JSONObject extrasJson = new JSONObject();
                for (String s : extras.keySet()) {
                    Object o = extras.get(s);
                    try {
                        extrasJson.put(s, Utilities.wrapJson(o));
                    } catch (JSONException e) {
                        Logger.safeLog(TAG, "Error wrapping data " + o + " as json object: " + e);
                    }
                }
                eventsExtra = extrasJson.toString();
            } catch (BadParcelableException e) {
                Logger.safeLog(TAG, "Can't parse extras from Intent with action " + intent.getAction());
            }
        }
        DataPoint event = new id.unify.sdk.sensors.datapoints.Event(intentAction, eventsExtra);
        Logger.safeLog(TAG, event.toString());
        // Any SCREEN_GLOWING event reaches the listener before the generic event for the same
        // intent.
        addUnifyIdActionEvents(intent, dataPointListener);
        dataPointListener.onNewSensorDataPoint(event);
    }

    /**
     * Maps a specific intent to a more general event type and reports it to the listener.
     *
     * @param intent
     * @param dataPointListener
     */
    public static void addUnifyIdActionEvents(Intent intent, DataPointListener dataPointListener) {
        // Screen glowing event
        if (GlowingScreen.isScreenGlowingOn(intent)) {
            dataPointListener.onNewSensorDataPoint(new id.unify.sdk.sensors.datapoints.Event("SCREEN_GLOWING", "true"));
        } else if (GlowingScreen.isScreenGlowingOff(intent)) {
            dataPointListener.onNewSensorDataPoint(new id.unify.sdk.sensors.datapoints.Event("SCREEN_GLOWING", "false"));
        }
    }

    @Override
    public Map<String, String> getMetadata() {
        return new TreeMap<>();
    }

    @Override
    public synchronized void start(DataPointListener dataPointDataPointListener, int sensorRate) {
        // The listener is replaced even when the receiver is already running, so a repeated start
        // redirects data without registering the receiver twice. The rate argument is not used.
        dataPointListener = dataPointDataPointListener;

        if (isRunning()) {
            return;
        }
        context.registerReceiver(this, intentFilter);
        isRunning.set(true);
        // Runs only on the call that actually registers the receiver, so each start/stop cycle
        // sends one device-metadata event.
        addDeviceMetadata(context);
        Logger.safeLog(TAG, "Initializing " + "Event" + ", listening for " + intentFilter.countActions() + " events");
    }

    @Override
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }
        // The guard matters because Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered.
        context.unregisterReceiver(this);
        isRunning.set(false);
        Logger.safeLog(TAG, "Unregistering " + "Event");
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public String getName() {
        return "events";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isPermitted() {
        return true;
    }

    @Override
    public void terminate() {
        stop();
    }

    private void parseBatteryEvent(Intent batteryEvent) {
        int statusValue = batteryEvent.getIntExtra("status", -1);
        int chargingState = batteryEvent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Example: while not yet charging, a broadcast with status CHARGING and plugged 1 emits
        // "charge" and latches isCharging. Later CHARGING broadcasts emit nothing until one with
        // status DISCHARGING and plugged 0 emits "discharge". A missing extra reads as -1 and
        // satisfies neither branch.
        if (!isCharging.get() && statusValue == BatteryManager.BATTERY_STATUS_CHARGING && chargingState > 0) {
            DataPoint event = new id.unify.sdk.sensors.datapoints.Event(BATTERY_EVENT_TYPE_CHARGING_STATE, BATTERY_CHARGING);
            dataPointListener.onNewSensorDataPoint(event);
            isCharging.set(true);
        } else if (isCharging.get() && statusValue == BatteryManager.BATTERY_STATUS_DISCHARGING && chargingState == 0) {
            DataPoint event = new id.unify.sdk.sensors.datapoints.Event(BATTERY_EVENT_TYPE_CHARGING_STATE, BATTERY_DISCHARGING);
            dataPointListener.onNewSensorDataPoint(event);
            isCharging.set(false);
        }

        // The level event is sent on every battery broadcast, with -1 when the level extra is
        // absent.
        int level = batteryEvent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        DataPoint event = new id.unify.sdk.sensors.datapoints.Event(BATTERY_EVENT_TYPE_LEVEL, String.valueOf(level));
        dataPointListener.onNewSensorDataPoint(event);
    }

    private void addDeviceMetadata(final Context context) {
        // Device metadata is collected on a background thread
        ThreadManager.runOnMiscOperationThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the misc operation thread, so the listener receives this event off the
                // caller's thread and possibly after start has returned.
                final String serializedDevicemetadata = DeviceMetadata.getDeviceMetadataString(context);
                DataPoint event = new id.unify.sdk.sensors.datapoints.Event(DEVICE_METADATA, serializedDevicemetadata);
                dataPointListener.onNewSensorDataPoint(event);
            }
        });
    }


}
