/*
 * Runs an ads-permit request off the calling thread. onStartJob reads an optional country code
 * from the job extras and starts a new thread that calls onHandle. With a non-empty code,
 * performAdsPermitTasks builds a request from the code, the app version and the stored ads id, and
 * passes it to performAdsPermit. On a non-null response it hands that response to
 * setAdsPermitPrefs and sends an ACTION_NOTIFY_ADS_SETTINGS_CHANGED Intent through
 * h.n.a.a.b(...).d. onHandle then records the call time, and in every case calls jobFinished with
 * false.
 */
package com.talvofen.speedcam.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.firebase.jobdispatcher.s;
import com.firebase.jobdispatcher.t;

public class AdsPermitIntentService extends t {
    /**
     * Action of the Intent sent after a non-null permit response is saved; receivers must match
     * this exact string.
     */
    public static final String ACTION_NOTIFY_ADS_SETTINGS_CHANGED = "com.talvofen.speedcam.AdsSettingsChanged";
    /**
     * Key under which the job extras carry the country code; if it is absent or empty, no request
     * is made.
     */
    public final static String EXTRA_COUNTRY_CODE = "extra_country_code";
    private static final String TAG = AdsPermitIntentService.class.getSimpleName();

    public AdsPermitIntentService() {
        super();
    }

    private Intent createAdsSettingChangedBroadcast() {
        return new Intent(ACTION_NOTIFY_ADS_SETTINGS_CHANGED);
    }

    @Override
    public boolean onStartJob(final s job) {
        Log.d(TAG, "onStartJob");
        // we need to run this network operation in a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                String countryCode = null;
                // A missing key leaves countryCode null, which onHandle treats the same as an
                // empty string through TextUtils.isEmpty.
                if (job.getExtras().containsKey(EXTRA_COUNTRY_CODE)) {
                    countryCode = job.getExtras().getString(EXTRA_COUNTRY_CODE);
                }
                Log.d(TAG, "onStartJob runO() countryCode: " + countryCode);
                onHandle(job, countryCode);
            }
        }).start();
        // Returns before the thread has run; jobFinished is called later from that thread, inside
        // onHandle.
        return true;
    }

    @Override
    public boolean onStopJob(s job) {
        return false;
    }

    private void onHandle(s job, String countryCode) {
        Log.d(TAG, "onHandle");

        // it is performed from within onStartJob!
        if (!TextUtils.isEmpty(countryCode)) {
            Log.d(TAG, "onHandle countryCode:" + countryCode);
            performAdsPermitTasks(countryCode);
            // The time is recorded even when performAdsPermit returned null, because
            // performAdsPermitTasks reports no outcome to this method.
            com.talvofen.speedcam.w.s.setLastTimeCallingAdsPermitApi(getApplicationContext(), System.currentTimeMillis());
        } else {
            Log.w(TAG, "onHandle countryCode is NULL");
        }
        jobFinished(job, false);
    }

    private void performAdsPermitTasks(String countryCode) {
        Log.d(TAG, "performAdsPermitTasks");
        if (!TextUtils.isEmpty(countryCode)) {
            //go to server and get Ads permit to show banner or/and interstitial
            String appVer = com.talvofen.speedcam.w.b.getAppVersion(getApplicationContext());
            String deviceId = com.talvofen.speedcam.w.s.getAdsId(getApplicationContext());
            Log.d(TAG, "performAdsPermitTasks appVer:" + appVer + ", deviceId:" + deviceId
                    + ", countryCode:" + countryCode);

            com.talvofen.speedcam.m.o.a adsPermitRequest = new com.talvofen.speedcam.m.o.a(countryCode, appVer, deviceId);
            com.talvofen.speedcam.m.o.b.a adsPermitResponse = new com.talvofen.speedcam.t.a().performAdsPermit(adsPermitRequest, getApplicationContext());
            if (adsPermitResponse != null) {
                Log.d(TAG, "performAdsPermitTasks allowBanner:" + adsPermitResponse.allowBanner +
                        ", allowInterstitial:" + adsPermitResponse.allowInterstitial);

                //save to SP
                com.talvofen.speedcam.w.s.setAdsPermitPrefs(getApplicationContext(), adsPermitResponse);
                Log.d(TAG, "performAdsPermitTasks before sending broadcast..");
                h.n.a.a.b(getApplicationContext()).
                        d(createAdsSettingChangedBroadcast());
            }
        }
    }
}
