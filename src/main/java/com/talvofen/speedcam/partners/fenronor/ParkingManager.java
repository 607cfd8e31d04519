package com.talvofen.speedcam.partners.fenronor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talvofen.speedcam.partners.fenronor.model.ParkingEvent;

/**
 * The user's choices about the parking partner (agreement, "find my car") and the last parking
 * event, kept in the app's preferences.
 */
public class ParkingManager {
    public static final ParkingManager manager = new ParkingManager();

    private static final String PREFS = "fenronor_parking";
    private static final String KEY_AGREEMENT = "FENRONOR_PARTNERSHIP_ALLOWED";
    private static final String KEY_FIND_MY_CAR = "find_my_car_enabled";
    private static final String KEY_PARKING_EVENT = "parking_event";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAgreementAccepted(Context context) {
        return prefs(context).getBoolean(KEY_AGREEMENT, false);
    }

    public void setAgreementAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_AGREEMENT, accepted).apply();
    }

    public boolean isFindMyCarEnabled(Context context) {
        return prefs(context).getBoolean(KEY_FIND_MY_CAR, false);
    }

    public void setFindMyCarEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_FIND_MY_CAR, enabled).apply();
    }

    /** Saves the parking event; null clears it. */
    public void setParkingEvent(Context context, ParkingEvent event) {
        if (event == null) {
            prefs(context).edit().remove(KEY_PARKING_EVENT).apply();
        } else {
            prefs(context).edit().putString(KEY_PARKING_EVENT, new Gson().toJson(event)).apply();
        }
    }

    public ParkingEvent getParkingEvent(Context context) {
        String json = prefs(context).getString(KEY_PARKING_EVENT, null);
        return json == null ? null : new Gson().fromJson(json, ParkingEvent.class);
    }
}
