/*
 * Activates a promo code in the background and reports the outcome to the user. start() puts the
 * code into an intent extra, and onHandleIntent, running on the IntentService worker thread,
 * ignores blank codes and passes the rest to handleActivatePromo. handleActivatePromo calls
 * PromoCodeConnection synchronously, stores a per-type activation flag in SharedPreferences and,
 * for ad removal, broadcasts a local settings-changed action. All user feedback goes through the
 * main-looper handler because this work never runs on the UI thread.
 */
package com.talvofen.speedcam.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.promo.PromoCodeResponse;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.nework.PromoCodeConnection;
import com.talvofen.speedcam.util.SharedPreferences;

public class PromoActivationService extends IntentService {

    private static final String EXTRA_PROMO_CODE = "extra_promo_code";

    /**
     * Bound to the main looper so that Runnables posted from the worker thread, namely the toasts,
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final String TAG = PromoActivationService.class.getSimpleName();

    public PromoActivationService() {
        super("PromoActivationService");
    }

    private Intent createAdsSettingChangedBroadcast() {
        return new Intent("action_notify_ads_settings_changed");
    }

    private void handleActivatePromo(String promocode) {
        Log.d(TAG, "handleActivatePromo");
        final PromoCodeResponse response = new PromoCodeConnection().activatePromoCode(getApplicationContext(), promocode);

        // The error text is checked first, so a response carrying both an error and a type counts
        // as a failure and sets no flag.
        if (response != null && !TextUtils.isEmpty(response.error)) {
            Log.d(TAG, "Server returned error: " + response.error);
            showTostMessage(response.error);
        } else if (response != null && response.type != null) {
            Log.d(TAG, "promo code activated for type:" + response.type);

            // A PromoType matched by neither case sets no flag and shows no toast.
            switch (response.type) {
                case VOICE_SPEAK_OUT:
                    SharedPreferences.setPromoCodeActivated(getApplicationContext(), PromoType.VOICE_SPEAK_OUT, true);
                    showTostMessage(getApplicationContext().getString(R.string.promo_code_activated));
                    break;
                // The broadcast is sent only after the flag is stored, and LocalBroadcastManager
                // delivers it inside this app's process only.
                case REMOVE_ADS:
                    SharedPreferences.setPromoCodeActivated(getApplicationContext(), PromoType.REMOVE_ADS, true);

                    // need to update the UI
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(createAdsSettingChangedBroadcast());

                    showTostMessage(getApplicationContext().getString(R.string.promo_code_activated_remove_ads));
                    break;
            }
        } else {
            // Reached when the response is null, or when it has neither an error text nor a type.
            Log.d(TAG, "handleActivatePromo case 2");
            showTostMessage("Unknown error");
        }
    }

    private void showTostMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Can be called from the UI thread because the network work happens later on the worker
     * thread, one queued intent at a time.
     */
    public static void start(Context context, final String promoCode) {
        Intent intent = new Intent(context, PromoActivationService.class);
        intent.putExtra(EXTRA_PROMO_CODE, promoCode);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        if (intent != null) {
            final String promocode = intent.getStringExtra(EXTRA_PROMO_CODE);

            // TextUtils.isEmpty treats a missing extra (null) and "" alike, so neither reaches the
            // server.
            if (!TextUtils.isEmpty(promocode)) {
                Log.d(TAG, "onHandleIntent before handleActivatePromo");
                handleActivatePromo(promocode);
            } else {
                Log.d(TAG, "onHandleIntent promo code is empty");
            }
        }
    }
}
