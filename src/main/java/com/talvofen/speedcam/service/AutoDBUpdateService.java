/*
 * Runs on the IntentService worker thread. When t.fetchServerCountries returns true, it takes a
 * list of a_2 entries from c_2 and calls downloadAndInstall for each entry that has a country
 * code, one after another. The latch in doneSignal makes the thread wait for the callback to
 * report finish, failure or interruption before moving on to the next entry.
 */
package com.talvofen.speedcam.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talvofen.speedcam.c.c_2;
import com.talvofen.speedcam.g.a_2;
import com.talvofen.speedcam.o.t;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AutoDBUpdateService extends IntentService {
    private static final String TAG = "AutoDBUpdateService";

    /**
     * Holds the latch for the entry currently being installed. A new latch with count 1 is made
     * per entry, and each callback counts down whichever latch this field holds when it fires.
     */
    private CountDownLatch doneSignal;

    public static void start(Context context) {
        Intent i = new Intent(context, AutoDBUpdateService.class);
        context.startService(i);
    }

    public AutoDBUpdateService() {
        super("AutoDBUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent <<");
        // A false result ends the handling with no install attempts and no controller lookup.
        boolean fetchResult = t.fetchServerCountries(getApplicationContext());
        Log.d(TAG, "onHandleIntent fetchResult:" + fetchResult);
        if(fetchResult){
            c_2 controller = c_2.getInstance(this);
            // получаем список доступных для обновления стран
            List<a_2> list = controller.getListOfCountriesFromDB(true);

            // если список доступных для обновления стран != 0, обновляем
            Log.d(TAG, "onHandleIntent list countries for update is: " + list.size());
            if(list.size() == 0){
                Log.d(TAG, "onHandleIntent nothing to update. Exit");
            }else {
                // обновляем по очереди каждую страну с кодом
                a_2 countryToUpdate = null;
                for (a_2 country : list) {
                    // Entries with a null or empty code are skipped without a latch, so they never
                    // block.
                    if (!TextUtils.isEmpty(country.mCountryCode)) {
                        countryToUpdate = country;


                        // начинаем процесс обновления доступной страны
                        doneSignal = new CountDownLatch(1);
                        // Any of onFinish, onDownloadFailed and onInterrupted releases the wait
                        // below; onProgress does nothing.
                        controller.downloadAndInstall(countryToUpdate.mCountryCode, new c_2.b_2() {
                            public void onStartDownload() {
                                Log.d(TAG, "onStartDownload");
                            }

                            public void onProgress(int progress) {

                            }

                            public void onFinish() {
                                Log.d(TAG, "onFinish");
                                doneSignal.countDown();
                            }

                            public void onDownloadFailed() {
                                Log.d(TAG, "onDownloadFailed");
                                doneSignal.countDown();
                            }

                            public void onInterrupted() {
                                Log.d(TAG, "onInterrupted");
                                doneSignal.countDown();
                            }
                        });
                        try {
                            // Blocks the worker thread until one callback takes the latch from 1
                            // to 0, which keeps installs strictly sequential.
                            doneSignal.await();
                        } catch (InterruptedException e) {
                            // An interrupt is only logged, and the loop goes on to the next entry.
                            Log.d(TAG, "await2 error", e);
                        }

                    }
                }

                Log.d(TAG, "onHandleIntent >>");
            }
        }
    }

    /**
     * Writes amount 100, server_amount 211 and the UPDATED constant's name to the provider rows
     * whose country_code equals the literal argument, then logs the changed-row count.
     */
    private void stubbedInsert(){
        Log.d(TAG, "stubbedInsert");

        ContentValues statisticValues = new ContentValues();

        statisticValues.put("amount", 100);

        statisticValues.put(
                "server_amount",
                211
        );
        statisticValues.put("status",
                a_2.a_3.UPDATED.name());

        int updateCount = getApplicationContext().getContentResolver().update(
                com.talvofen.speedcam.provider.c_2.a_2.CONTENT_URI,
                statisticValues,
                "country_code=?",
                new String[] { "by" }
        );

        Log.d(TAG, "stubbed update: " + updateCount);
    }
}
