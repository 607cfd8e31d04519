package com.talvofen.speedcam.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.nework.HttpDownloadUtility;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.MyZipUtils;
import com.talvofen.speedcam.util.NetworkUtils;
import com.talvofen.speedcam.util.NotificationHelper;
import com.talvofen.speedcam.util.UpdatesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.exception.ZipException;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private final static String TMP_DOWNL_DIR = "tmp_download_dir";

    // Commands
    private static final String EXTRA_UPDATE = "extra_update";
    private static final String EXTRA_AUTO_UPDATE = "extra_auto_update";
    private static final String EXTRA_INTERRUPT = "extra_interrupt";
    /**
     * Number of parsed POIs sent per bulkInsert.
     */
    private final int BULK_INSERT_ROWS_CNT = 200;
    public static final String STOP_DWNL_SERVICE_ACTION = "com.talvofen.speedcam.paid.downloadservice.action.STOP";

    /**
     * The same ID is used to post the progress notification and to cancel it.
     */
    private final static int FOREGROUND_ID = 1911;
    // The part of the main progress bar associated with the file download until the installation from the zip file happens (20%)
    private final static float DOWNLOAD_FILE_PROGRESS_RATIO = 0.2f;

    private final IBinder mBinder = new LocalBinder();

    private NotificationManager mNotifyManager;
    private ExecutorService mExecutor;

    private volatile State mState = State.IDLE;
    private String mCountryCode;

    /**
     * Queue that contains a list of country codes that should be updated
     */
    private Queue<String> mCountryCodesQueue = new ConcurrentLinkedQueue<>();

    private NotificationCompat.Builder mNotificatonBuilder;

    private PoiInstallListener mInstallListener;

    /**
     * Last percent pushed to the UI, used by the throttle in handleOnProgress.
     */
    private int lastProgressUpdate = 0;

    /**
     * Flag that indicates if the downloading is interrupted.
     * After it is set to true then the only way to set it to false is to start a new update
     */
    private volatile boolean mInterrupted;

    public enum State {
        IDLE,
        BUSY
    }

    /**
     * PoiInstallListener interface is used to communicate all PoiInstaller events to the UI
     * for example: "update in progress", "update finished", "update interrupted");
     */
    public interface PoiInstallListener {
        void notifyItemChanged(final CountryItem.Status status, final String countryCode, final Integer progress);
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            Log.d(TAG, "getService");
            return DownloadService.this;
        }
    }

    public DownloadService() {
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running yet.
     */
    public static void bind(final Context ctx, final ServiceConnection serviceConnection) {
        Log.d(TAG, "bind");
        final Intent intent = new Intent(ctx, DownloadService.class);
        ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * One of the last things that is happening in the updates processing. Because POIS that are not from the server could be loaded
     * in the DB and some time after updates the same POI (surrounded by the same coordinates) could appear on the server
     * so it could duplicate locally.
     * In some time it will be cleared but waiting for the next update is not suitable so it is done here.
     */
    private void checkOnDublicatesForMyOwnPois(){
        Log.i(TAG, "checkOnDublicatesForMyOwnPois");
        List<POI> myPoisList = DatabaseHelper.getAllMyOwnPois(getApplicationContext());
        Log.i(TAG, "checkOnDublicatesForMyOwnPois myPoisList: " + myPoisList.size());
        if (!myPoisList.isEmpty()) {
            for (POI poi : myPoisList) {
                Log.i(TAG, "checkOnDublicatesForMyOwnPois next poi.localId: " + poi.getLocalId() + " and poiType: " + poi.mType
                + " lat lon: " + poi.mLat + ", " + poi.mLon);
                // An own POI is deleted as soon as any non-own POI has exactly the same lat, lon
                // and type.
                List<POI> notMyPois = DatabaseHelper.getNotMyPoisByLatLonType(getApplicationContext(), poi.mLat, poi.mLon, poi.mType);
                if (notMyPois != null && notMyPois.size() > 0){
                    Log.i(TAG, "checkOnDublicatesForMyOwnPois next found the same POIS (cnt: " + notMyPois.size() + ") for poi.localId: " + poi.getLocalId());
                    // Delete POI
                    int deleteLocalPoiRes = DatabaseHelper.deletePoiByLocalId(getApplicationContext(), poi.getLocalId());
                    Log.i(TAG, "checkOnDublicatesForMyOwnPois next deleteLocalPoiRes : " + deleteLocalPoiRes + " for localPoiID: " + poi.getLocalId());
                }  else {
                    Log.i(TAG, "checkOnDublicatesForMyOwnPois not found the same POIS around for this poi.localId: " + poi.getLocalId());
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // One worker thread, so country installs run one at a time in the order they were
        // submitted.
        mExecutor = Executors.newSingleThreadExecutor();
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // If there's no notification active this will try to dismiss it gracefully (no crash)
        dismissNotification();
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A null intent is stopped at once. The same restart mode is returned as in the normal
        // path.
        if (intent == null) {
            Log.d(TAG, "onStartCommand before stopSelf because intent == null");
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        // Interrupt is checked first, so an intent carrying several flags is treated as an
        // interrupt.
        if (intent.getBooleanExtra(EXTRA_INTERRUPT, false)) {
            Log.d(TAG, "onStartCommand case EXTRA_INTERRUPT");
            interruptDownloading();
        } else if (intent.getBooleanExtra(EXTRA_AUTO_UPDATE, false)) {
            Log.d(TAG, "onStartCommand case EXTRA_AUTO_UPDATE");
            // Auto update does network and database work, so it runs on its own thread rather than
            // on the main thread.
            final Runnable r = new Runnable() {
                public void run() {
                    Log.d(TAG, "onStartCommand run()");
                    handleAutoUpdating();
                }
            };
            new Thread(r).start();
        } else if (intent.getBooleanExtra(EXTRA_UPDATE, false)) {
            Log.d(TAG, "onStartCommand case EXTRA_UPDATE");
        } else {
            Log.d(TAG, "onStartCommand case default. Before stopSelf");
            stopSelf();
        }

        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved");
        // Swiping the app's task away interrupts the update, marks the current country INTERRUPTED
        // and drops the queue.
        interruptDownloading();
        super.onTaskRemoved(rootIntent);
    }

    public static void startAutoUpdate(Context ctx) {
        Log.d(TAG, "startAutoUpdate");
        Intent intent = new Intent(ctx, DownloadService.class);
        intent.putExtra(EXTRA_AUTO_UPDATE, true);
        ctx.startService(intent);
    }

    public static void startUpdate(Context ctx) {
        Log.d(TAG, "startUpdate");
        Intent intent = new Intent(ctx, DownloadService.class);
        intent.putExtra(EXTRA_UPDATE, true);
        ctx.startService(intent);
    }

    public static void interrupt(Context ctx) {
        Log.d(TAG, "interrupt starter");
        Intent intent = new Intent(ctx, DownloadService.class);
        intent.putExtra(EXTRA_INTERRUPT, true);
        ctx.startService(intent);
    }

    /**
     * Flag indicating the current state of the service.
     *
     * @return One of the possible 2 states this service can be in. IDLE or BUSY
     */
    public State getState() {
        return mState;
    }

    /**
     * Used by external components to install a PoiInstallListener so that they would be notified
     * about the update events:
     * for example: "update in progress", "update finished", "update interrupted"
     *
     * @param listener implementation of PoiInstallListener that will be notified by this service
     */
    public void setListener(PoiInstallListener listener) {
        this.mInstallListener = listener;
    }

    private void handleAutoUpdating() {
        Log.d(TAG, "handleAutoUpdating");
        boolean fetchResult = UpdatesHelper.fetchServerCountries(getApplicationContext());
        Log.d(TAG, "handleAutoUpdating fetchResult:" + fetchResult);
        if (!fetchResult) {
            // server query was not ok for some reason - so doing nothing
            Log.d(TAG, "handleAutoUpdating fetchResult:" + fetchResult + " - o stopping service");
            // stop service as there is no need to run it any longer
            stopSelf();
            return;
        }

        final List<CountryItem> countriesNotUpdated = DatabaseHelper.getListOfCountriesFromDB(getApplicationContext(), true);
        Log.d(TAG, "countriesNotUpdated.size: " + countriesNotUpdated.size());

        if (countriesNotUpdated.size() == 0) {
            Log.d(TAG, "handleAutoUpdating countriesNotUpdated.size() is 0 -  so stopping service");
            // stop service as there is no need to run it any longer
            stopSelf();
        }

        List<String> countriesToUpdate = new ArrayList<>();
        for (CountryItem nextCI: countriesNotUpdated){
            countriesToUpdate.add(nextCI.mCountryCode);
        }
        int queueSizeBeforeAdding = mCountryCodesQueue.size();
        Log.d(TAG, "handleAutoUpdating : queue size before adding: " + queueSizeBeforeAdding);
        mCountryCodesQueue.addAll(countriesToUpdate);
        mInterrupted = false;
        // The queue is kicked off only if it was empty and nothing is running. Otherwise the item
        // already running reaches the new codes through handleFinish.
        if (queueSizeBeforeAdding == 0 && mState == State.IDLE) {
            Log.d(TAG, "handleAutoUpdating case 1");
            nextDownloadAndInstallFromQueue();
        } else {
            Log.d(TAG, "handleAutoUpdating case 2");
        }
    }

    public void addToDownloadQueue(final String countryCode) {
        Log.d(TAG, "addToDownloadQueue");
        // Adding a country clears a previous interruption, so updates can run again.
        mInterrupted = false;
        mCountryCodesQueue.offer(countryCode);
        Log.d(TAG, "addToDownloadQueue mCountryCodesQueue.size: " + mCountryCodesQueue.size());
        switch (mState) {
            case IDLE:
                Log.d(TAG, "addToDownloadQueue case mState = IDLE");
                // Sends a start command so the service is started and not only bound. A bound-only
                // service is destroyed when its last client unbinds. The EXTRA_UPDATE branch in
                // onStartCommand does nothing else.
                startUpdate(getApplicationContext());
                nextDownloadAndInstallFromQueue();
                break;
            case BUSY:
                Log.d(TAG, "addToDownloadQueue case mState = BUSY");
        }
    }

    private void nextDownloadAndInstallFromQueue() {
        Log.d(TAG, "downloadAndInstallFromQueue");
        // poll() returns null on an empty queue. TextUtils.isEmpty also treats an empty code as
        // "nothing left".
        final String nextItemToInstall = mCountryCodesQueue.poll();
        if (TextUtils.isEmpty(nextItemToInstall)) {
            Log.d(TAG, "downloadAndInstallFromQueue no next item to install - so stopping service");
            // stop service as there is no need to run it any longer
            stopSelf();
            return;
        }
        Log.d(TAG, "downloadAndInstallFromQueue next mCurrentCountryCode to install is: " + nextItemToInstall);
        downloadAndInstall(nextItemToInstall);
    }

    private void downloadAndInstall(final String countryCode) {
        Log.d(TAG, "downloadAndInstall");

        mCountryCode = countryCode;
        // BUSY is set before the work is queued, so a further addToDownloadQueue call only
        // enqueues its code.
        mState = State.BUSY;

        if (mInstallListener != null) {
            mInstallListener.notifyItemChanged(CountryItem.Status.DOWNLOADIND, countryCode, 0);
        }

        PendingIntent intent = getStopUpdateIntent();
        mNotificatonBuilder = NotificationHelper.notifyStartUpdating(getApplicationContext(), intent, countryCode);

        updateNotification(0);

        mExecutor.execute(() -> {
            Log.d(TAG, "downloadAndInstall run()");

            downloadAndInstall2(countryCode);
        });
    }

    private void handleFinish(final boolean interrupted) {
        Log.d(TAG, "handleFinish isInterrupted: " + interrupted + " mInstallListener : " + mInstallListener + ", for mCountryCode: " + mCountryCode);
        // IDLE and the progress reset must come before the next item is started below, since
        // downloadAndInstall sets BUSY again.
        mState = State.IDLE;
        lastProgressUpdate = 0;
        if (mInstallListener != null) {
            if (interrupted){
                if (!TextUtils.isEmpty(mCountryCode)) {
                    Log.d(TAG, "interruptDownloading: mark country as INTERRUPTED for country code : " + mCountryCode);
                    // Skipped while no country has been processed yet, because mCountryCode is
                    // still null.
                    markCountryInterrupted(mCountryCode);
                }
                mInstallListener.notifyItemChanged(CountryItem.Status.INTERRUPTED, mCountryCode, null);
            } else {
                Log.d(TAG, "handleFinish notify UPDATED");
                mInstallListener.notifyItemChanged(CountryItem.Status.UPDATED, mCountryCode, null);
            }
        }

        dismissNotification();

        Log.d(TAG, "handleFinish check queue for next update...");
        // Starts the next queued country, or calls stopSelf when the queue is empty.
        nextDownloadAndInstallFromQueue();
    }

    private void handleFailure() {
        mState = State.IDLE;
        lastProgressUpdate = 0;
        dismissNotification();
        nextDownloadAndInstallFromQueue();
    }

    private void installDataFile(final File dataFile, final String countryCode) throws Exception {
        Log.d(TAG, "installDataFile for country: " + countryCode);

        final File downloadTmpDir = new File(ContextCompat.getCodeCacheDir(getApplicationContext()), TMP_DOWNL_DIR);
        try {
            // A failed unpack is logged and rethrown, and onSuccess reports it as DOWNLOAD_FAILED.
            MyZipUtils.zip4jUnpack(dataFile, downloadTmpDir);
        } catch (ZipException e) {
            Log.e(TAG, "installDataFile error ", e);
            throw e;
        }

        // file after unzip
        File newFile = new File(downloadTmpDir, "Speedcam_" + countryCode + ".txt");

        int totalLines = AppUtils.getLinesCntInFile(new FileInputStream(newFile));
        Log.i(TAG, "totalLines:" + totalLines);

        final Scanner sc = new Scanner(newFile);

        Log.i(TAG, "reading in buffer new POIs...");

        // Re-use the same list and just ".clear()" it to avoid garbage collection etc
        List<POI> result = new ArrayList<>();
        boolean isHeaderRow = true;
        String downloadedFilesDate = "n/a";
        int countryPoisCnt = 0;
        int curLineNum = 0;
        int batchCnt = 0;

        // if interrupted do not reset the POIs
        if (totalLines > 0 && !mInterrupted) {
            // not interrupted so doing re-set
            resetCountriesPOIs(countryCode);
        }

        while (sc.hasNextLine() && !mInterrupted) {
            final String textLine = sc.nextLine();
            if (isHeaderRow) {
                // first line
                isHeaderRow = false;
                // The first line is a header. With '#' removed, it is stored as the country's data
                // date. It is never parsed as a POI.
                downloadedFilesDate = textLine.replace("#", "");
                Log.i(TAG, "=== scanner header is: " + downloadedFilesDate);
                continue;
            } else {
                POI poiFromLine = createPOIFromLine(textLine);
                if (poiFromLine != null) {
                    result.add(poiFromLine);
                    batchCnt++;
                    countryPoisCnt++;
                } else {
                    // error reading line but still incrementing cnt
                    Log.w(TAG, "=== scanner poiFromLine IS NULL line: " + textLine);
                }

                // Flushes every 200 parsed POIs, plus whatever is buffered when the last line is
                // reached. A malformed last line still triggers the flush. Rows still buffered
                // when an interruption ends the loop are not saved.
                if (batchCnt == BULK_INSERT_ROWS_CNT || !sc.hasNextLine()) {
                    Log.d(TAG, "chunkRowsCnt == BULK_INSERT_ROWS_CNT result.size: " + result.size());
                    savePoisToDB(result, countryCode);
                    // Clear the list but re-use the same object
                    result.clear();
                    batchCnt = 0;
                }
            }

            curLineNum++;
            // Show the user from 20 to 100% progress
            float progress = DOWNLOAD_FILE_PROGRESS_RATIO + ((curLineNum / (float) totalLines) * (1.0f - DOWNLOAD_FILE_PROGRESS_RATIO));
            int progressPercent = (int) (progress * 100);
            handleOnProgress(progressPercent);
        }
        sc.close();

        if (!mInterrupted) {
            // all new pois saved in the DB - now do the last updates with the country
            Log.d(TAG, "installDataFile: case interrupted FALSE");
            // Stores the header date and the count of successfully parsed POIs. Malformed lines
            // are not counted.
            int updatedRows = getContentResolver().update(
                    RadarContract.Countries.CONTENT_URI,
                    QueryHelper.createContentValuesForUpdateCountry(downloadedFilesDate, countryPoisCnt, CountryItem.Status.UPDATED),
                    "country_code=?",
                    new String[]{countryCode.toLowerCase()});
            Log.i(TAG, "update country rows updatedRows:" + updatedRows);

            // Update the country sync date
            int syncDateUpdateRes = getContentResolver().update(RadarContract.Countries.SYNC_DATES_CONTENT_URI, null, null, new String[]{countryCode.toLowerCase()});
            Log.i(TAG, "update country - sync date updated res: " + syncDateUpdateRes);

            // clean up
            try {
                if (dataFile != null) {
                    Log.i(TAG, "d1: " + dataFile.delete());
                }
                Log.i(TAG, "d2: " + newFile.delete());
            } catch (Exception e) {
                Log.e(TAG, "error222 loading POI: " + e.getMessage());
            } finally {
                // make sure to call handleFinish after everything above had finished
                handleFinish(false);
            }
        } else {
            // The process of saving data was interrupted so the given country was not fully updated
            Log.d(TAG, "installDataFile: case interrupted TRUE");
            if (!TextUtils.isEmpty(mCountryCode)) {
                Log.d(TAG, "installDataFile: mark country as INTERRUPTED for country code : " + mCountryCode);
                markCountryInterrupted(mCountryCode);
            }
        }
        // Runs after both completed and interrupted installs. Because the executor has one thread,
        // a country queued by handleFinish starts only after this returns.
        checkOnDublicatesForMyOwnPois();
    }

    private void markCountryInterrupted(final String countryCode) {
        Log.i(TAG, "markCountryInterrupted for countryCode: " + countryCode);
        int updateRes = getContentResolver().update(
                RadarContract.Countries.CONTENT_URI,
                QueryHelper.createContentValuesForUpdateCountry(null, 0, CountryItem.Status.INTERRUPTED),
                "country_code=?",
                new String[]{countryCode.toLowerCase()});
        Log.i(TAG, "markCountryInterrupted for countryCode: " + countryCode + " update res: " + updateRes);
    }

    private void savePoisToDB(final List<POI> pois, final String countryCode) {
        Log.i(TAG, "savePoisToDB");
        if (pois != null && pois.size() > 0) {
            int bulkInsertResult = getContentResolver().bulkInsert(
                    RadarContract.POIs.BULK_INSERT_CONTENT_URI,
                    QueryHelper.createContentValues(new ArrayList<>(pois), countryCode));
            Log.i(TAG, "savePoisToDB bulkInsertResult:" + bulkInsertResult);
        } else {
            Log.i(TAG, "savePoisToDB case empty list");
        }
    }

    /**
     * Interrupts the downloading/updating of the given POIs database.
     * Public method because it can be called from other components like activities
     */
    public void interruptDownloading() {
        Log.d(TAG, "interruptDownloading");
        // Setting the flag stops the parse loop and further progress updates. Clearing the queue
        // makes the poll inside handleFinish find nothing, so the service stops.
        mInterrupted = true;
        // clear pending updates
        mCountryCodesQueue.clear();
        // When the service is IDLE there is no country to mark, so it only stops itself.
        if (mState == State.BUSY) {
            handleFinish(true);
        } else {
            stopSelf();
        }
    }

    private void handleOnProgress(int progress) {
        // After an interruption, no further progress reaches the notification or the listener.
        if (mInterrupted) {
            // No need to continue updating the data as the service is interrupted
            return;
        }
        // Throttles notification and listener updates to jumps of at least 2 points. For example,
        // with last 10, progress 11 is dropped and 12 is shown. lastProgressUpdate is reset to 0
        // in handleFinish, so each country starts fresh.
        if (lastProgressUpdate + 1 < progress) {
            lastProgressUpdate = progress;
            updateNotification(progress);
            if (mInstallListener != null){
                Log.d(TAG, "handleOnProgress case2");
                mInstallListener.notifyItemChanged(CountryItem.Status.INSTALLING, mCountryCode, progress);
            }
        }
    }

    private void downloadAndInstall2(final String countryCode) {
        Log.d(TAG, "downloadAndInstall2");

        // The remote archive name is built from the country code, e.g. "/sc_v88_" + code + ".zip".
        final String path = NetworkUtils.getUrlForFileData("/sc_v88_" + countryCode + ".zip");
        final File cacheTmpDir = new File(ContextCompat.getCodeCacheDir(getApplicationContext()), TMP_DOWNL_DIR);
        cacheTmpDir.mkdirs();

        Log.d(TAG, "downloadAndInstall2 cacheTmpDir: " + cacheTmpDir);

        try {
            mState = State.BUSY;
            HttpDownloadUtility.downloadFile(path, cacheTmpDir, new HttpDownloadUtility.DownloadListener() {

                @Override
                public void onError() {
                    // A download error returns the service to IDLE without calling handleFinish.
                    // The queue then moves on to the next country.
                    if (mInstallListener != null) {
                        mInstallListener.notifyItemChanged(CountryItem.Status.DOWNLOAD_FAILED, mCountryCode, null);
                    }
                    handleFailure();
                }

                @Override
                public void onSuccess(File file) {
                    Log.d(TAG, "downloadFile onSuccess");
                    try {
                        installDataFile(file, countryCode);
                    } catch (Exception ex) {
                        Log.d(TAG, "downloadFile onSuccess but installDataFile ERROR");
                        if (mInstallListener != null) {
                            mInstallListener.notifyItemChanged(CountryItem.Status.DOWNLOAD_FAILED, mCountryCode, null);
                        }
                        handleFailure();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Need to scale down as the download should represent the "0-20%" or the full process
                    int progressPercent = (int) (progress * DOWNLOAD_FILE_PROGRESS_RATIO);
                    handleOnProgress(progressPercent);
                }
            });
        } catch (IOException ie) {
            Log.e(TAG, "error: ", ie);
            if (mInstallListener != null) {
                mInstallListener.notifyItemChanged(CountryItem.Status.DOWNLOAD_FAILED, mCountryCode, null);
            }
            handleFailure();
        }
    }

    private POI createPOIFromLine(final String line) {
        // StringTokenizer treats consecutive commas as one delimiter. An empty field therefore
        // shifts every later value one column to the left instead of being read as empty.
        final StringTokenizer tokenizer = new StringTokenizer(line, ",");
        int idx = 0;
        long localId = 0;
        double mLat = 0.0, mLon = 0.0;
        Integer rating = null;
        int type = 0;
        long mExtId = 0L;
        int maxInKmp = 0;
        int minInKmp = 0;
        int maxInMph = 0;
        try {
            while (tokenizer.hasMoreElements()) {
                String nextToken = (String) tokenizer.nextElement();
                switch (idx) {
                    case 0: {
                        localId = Long.valueOf(nextToken);
                        break;
                    }
                    case 1: {
                        mLat = (Double.valueOf(nextToken));
                        break;
                    }
                    case 2: {
                        mLon = (Double.valueOf(nextToken));
                        break;
                    }
                    case 3: {
                        type = Integer.valueOf(nextToken);
                        break;
                    }
                    case 4: {
                        maxInKmp = Integer.valueOf(nextToken);
                        break;
                    }
                    case 5: {
                        minInKmp = Integer.valueOf(nextToken);
                        break;
                    }
                    case 6: {
                        maxInMph = Integer.valueOf(nextToken);
                        break;
                    }
                    case 7: {
                        mExtId = Long.valueOf(nextToken);
                        break;
                    }
                    case 8: {
                        // The rating is optional. It is applied only when a ninth field is
                        // present.
                        rating = Integer.valueOf(nextToken);
                        break;
                    }
                }
                idx++;
            }
            // A line is rejected when latitude or longitude is exactly 0.0. That includes lines
            // with fewer than three fields, since both default to 0.0. Any parse error also yields
            // null, and fields after the ninth are ignored.
            if (mLon != 0.0 && mLat != 0.0) {
                POI poi = new POI(localId, mLon, mLat, type, maxInKmp, minInKmp, maxInMph, mExtId);
                if (rating != null) {
                    poi.setRating(rating);
                }
                return poi;
            }
        } catch (Exception ex) {
            // malformed line - treated as no POI
        }

        return null;
    }

    /**
     * Reset all data for the given country - it only removes POIs that are not the user's own
     *
     * @param countryCode code of the country to reset
     */
    private void resetCountriesPOIs(final String countryCode) {
        Log.i(TAG, "resetCountriesPOIs");
        // First remove all existing non-own POIS of the country
        int rowsCntDeleted = getContentResolver().delete(
                RadarContract.POIs.CONTENT_URI,
                "is_my_poi=? AND country_code=?",
                new String[]{"0", countryCode.toLowerCase()});
        Log.i(TAG, "resetCountriesPOIs for countryCode : " + countryCode + " is: " + rowsCntDeleted);
        // nullify this countries rows as well
        int resetCountryRes = getContentResolver().update(
                RadarContract.Countries.CONTENT_URI,
                QueryHelper.createContentValuesForUpdateCountry(null, 0, CountryItem.Status.NOT_UPDATED),
                "country_code=?",
                new String[]{countryCode.toLowerCase()});
        Log.i(TAG, "resetCountriesPOIs for countryCode : " + countryCode + " resetCountryRes: " + resetCountryRes);
    }

    private PendingIntent getStopUpdateIntent() {
        Log.d(TAG, "getStopUpdateIntent");
        Intent intent = new Intent(STOP_DWNL_SERVICE_ACTION);
        // The time-based request code varies between calls. FLAG_CANCEL_CURRENT replaces any
        // existing PendingIntent that has the same request code.
        return PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateNotification(int progress) {
        Log.d(TAG, "updateNotification progress: " + progress);
        if (mNotificatonBuilder != null && mNotifyManager != null) {
            // A progress of 0 or less shows an indeterminate bar on a 0-100 scale.
            mNotificatonBuilder.setProgress(100, progress, progress <= 0/*isIndeterminate*/);
            mNotifyManager.notify(FOREGROUND_ID, mNotificatonBuilder.build());
        } else {
            Log.d(TAG, "updateNotification case 2");
        }
    }

    private void dismissNotification() {
        Log.d(TAG, "dismissNotification");
        if (mNotifyManager != null) {
            mNotifyManager.cancel(FOREGROUND_ID);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }
}
