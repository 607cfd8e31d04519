/*
 * Sends the advertising id, Firebase token and time zone offset to the server, and unless forced
 * skips the work when the last recorded run is under a day old. onStartJob reads the optional
 * EXTRA_FORCE flag and runs onHandle on a new thread. onHandle takes the advertising id from
 * AdvertisingIdClient or, if that call throws, from the stored value. It stores the token it
 * fetches and calls sendDeviceIdToServer only when both the id and the token are non-empty. Every
 * path ends in jobFinished with false.
 */
package com.talvofen.speedcam.service;

import android.text.TextUtils;
import android.util.Log;

import com.firebase.jobdispatcher.s;
import com.firebase.jobdispatcher.t;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talvofen.speedcam.t.h_2;
import com.talvofen.speedcam.t.i_2;

import java.util.TimeZone;

public class InitialService extends t implements h_2 {

    private static final String TAG = InitialService.class.getSimpleName();
    public final static String EXTRA_FORCE = "extra_force";
    /**
     * 24 * 60 * 60000 = 86,400,000 ms, one day.
     */
    private final long FREQUENCY_SEND_TIME_MS = 24 * 60 * 60000;

    public InitialService() {
        super();
    }

    @Override
    public boolean onStartJob(final s job) {
        Log.d(TAG, "onStartJob");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean force = false;
                if (job.getExtras().containsKey(EXTRA_FORCE)) {
                    force = job.getExtras().getBoolean(EXTRA_FORCE);
                }
                Log.d(TAG, "onStartJob runO() force: " + force);
                onHandle(job, force);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(s job) {
        return false;
    }

    private void onHandle(s job, boolean force) {
        Log.d(TAG, "onHandle force: " + force);

        if (!force) {
            long currTime = System.currentTimeMillis();
            long lastTimeSendingDeviceToken = com.talvofen.speedcam.w.s.getLastTimeSendingDeviceToken(getApplicationContext());
            // Example: a last send at 08:00 and a job at 11:00 give 10,800,000 ms, which is below
            // 86,400,000, so the job ends without sending.
            if ((currTime - lastTimeSendingDeviceToken) < FREQUENCY_SEND_TIME_MS) {
                Log.d(TAG, "onHandle Exit. Because FREQUENCY_SEND_TIME_MS is not reached.");
                jobFinished(job, false);
                return;
            }
        }

        AdvertisingIdClient.Info info = null;
        String adsId = null;
        try {
            // If this call throws, info stays null, so the else branch below logs a missing adInfo
            // even though the stored ads id is in use.
            info = AdvertisingIdClient.b(getApplicationContext());
        } catch (Exception e) {
            Log.d(TAG, "error getting ads id", e);
            // fall back to the previously saved ads id
            String existedAdsId = com.talvofen.speedcam.w.s.getAdsId(getApplicationContext());
            Log.d(TAG, "existedAdsId:" + existedAdsId);
            //continue processing
            adsId = existedAdsId;
        }

        if (info != null) {
            // A freshly fetched id replaces any fallback and is stored for later reads through
            // getAdsId, as in AdsPermitIntentService.
            adsId = info.a();
            Log.d(TAG, "adsId for saving to SharedPref:" + adsId);
            com.talvofen.speedcam.w.s.setAdsId(getApplicationContext(), adsId);
        } else {
            Log.d(TAG, "can not get adsId - adInfo is NULL");
        }

        // block catches immediate Firebase calls like getToken and others
        try {
            //Get FireBase token
            String fcm = FirebaseInstanceId.j().o();
            Log.d(TAG, "FCM is: " + fcm);
            com.talvofen.speedcam.w.s.setFcm(getApplicationContext(), fcm);

            // Both values are needed; if either is empty nothing is sent, but the send time below
            // is still recorded.
            if (!TextUtils.isEmpty(fcm) && !TextUtils.isEmpty(adsId)) {
                Log.d(TAG, "try to sent FCM to server");
                //get time zone
                TimeZone tz = TimeZone.getDefault();
                // getRawOffset gives milliseconds from UTC without daylight saving, e.g. 7,200,000
                // for UTC+2.
                int offsetGTM = tz.getRawOffset();
                //Perform saving to server
                boolean result = new i_2().sendDeviceIdToServer
                        (getApplicationContext(), adsId, fcm, offsetGTM);
                Log.d(TAG, "Sent FCM to server result: " + result);
            }
            // Set whether or not a request was sent or succeeded, so the next unforced run within
            // a day exits early.
            com.talvofen.speedcam.w.s.setLastTimeSendingDeviceToken(getApplicationContext(), System.currentTimeMillis());

        } catch (Exception e) {
            // An exception skips the timestamp update above, so the next unforced run tries again.
            Log.e(TAG, "error getting firebase token", e);
        } finally {
            // Runs after success and after any caught exception; the early-return path calls
            // jobFinished itself.
            jobFinished(job, false);
        }
    }
}
