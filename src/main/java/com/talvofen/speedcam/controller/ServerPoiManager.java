/*
 * Queues user changes to POIs (new POIs, ratings, deletions and edits) as rows in pending tables
 * through the ContentResolver and pushes them to the server, deleting a pending row only after its
 * server call reports success. Each entry method inserts one row and then drains the matching
 * table, and checkPending drains all four; rows whose upload fails stay and are sent again on the
 * next drain. Drains make their network calls on the calling thread. A new POI without a country
 * code is geocoded and sent on its own thread, and mInFlightPoiIds, shared through the single
 * INSTANCE, keeps at most one such thread per pending id.
 */
package com.talvofen.speedcam.controller;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.POIDelete;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.export.POIRating;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.nework.RemoteConnection;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.AuthUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/*
* Utils to interact with a server POI
* */
public enum ServerPoiManager {
    /**
     * The only constant, so every caller shares the same in-flight id set.
     */
    INSTANCE;

    public static final String TAG = "ServerPoiManager";

    // Ids of pending POIs whose geocode-and-send thread is still running
    private final Set<String> mInFlightPoiIds = Collections.synchronizedSet(new HashSet<String>());

    // Use this thread only when <code>POI.countryCode</code> is empty
    private void getCountryCodeAndSendPoiAsync(POI poi, Context context) {
        // The thread resolves the country code from the POI's coordinates, builds a new POI with
        // that code plus the id, position, type, speed limit, direction fields, comment and
        // creation time, and sends it through the same path as a POI that already had a code.
        final Thread getCodeAndSendPoi = new Thread(new Runnable() {
            @Override
            public void run() {
                String countryCodeGeocoder = null;
                try {
                    // If the geocoder throws IOException nothing is sent and the pending row stays
                    // for a later drain; an empty or null code is passed unchanged into the new
                    // POI.
                    countryCodeGeocoder = AppUtils.getCountryCodeUsingGeocoder(context, poi.mLat, poi.mLon);
                    if (!TextUtils.isEmpty(countryCodeGeocoder)) {
                        // Locale.ROOT keeps the lower-casing the same whatever the device
                        // language.
                        countryCodeGeocoder = countryCodeGeocoder.toLowerCase(Locale.ROOT);
                    }
                    POI newPOI = new POI(poi.mId,
                            countryCodeGeocoder,
                            poi.mLon,
                            poi.mLat,
                            poi.mType,
                            poi.mSpeedLimit,
                            poi.mDirType,
                            poi.mDirection,
                            poi.comment,
                            poi.creatingTS);

                    sendPoiToServer(ServerPoiManager.this, newPOI, context);
                } catch (IOException e) {
                    Log.e(TAG, "getCountryCodeUsingGeocoder() error:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or exception alike, so a row still pending can
                    // get a new thread on the next drain.
                    mInFlightPoiIds.remove(String.valueOf(poi.mId));
                }
            }
        });
        // Run thread
        getCodeAndSendPoi.start();
    }

    /**
     * Forwards to sentToServer on the given instance; the geocoding thread calls it with
     * ServerPoiManager.this.
     */
    static void sendPoiToServer(ServerPoiManager instance, POI poi, Context context) {
        instance.sentToServer(poi, context);
    }

    /**
     * Uploads on the calling thread; on success deletes the pending row whose _id equals poi.mId,
     * and on failure leaves it so the next drain retries.
     */
    private void sentToServer(POI poi, Context context) {

        boolean sendResult = new RemoteConnection().addPOIToServer(poi, context);
        Log.d(TAG, "sentToServer send_result = " + sendResult);
        if (sendResult) {
            // Data was successfully put on a server so lets delete it from pending table
            int deletedRowsCount = context.getContentResolver().delete(
                    RadarContract.PoiPending.CONTENT_URI,
                    "_id=" + poi.mId,
                    null);
            Log.d(TAG, "sentToServer deletePendingToServerPoi id:" + poi.mId + " deleted rows: " + deletedRowsCount);
        }
    }

    // Send this rating to the server
    public void addPoiRatingPengingToServer(Context context,
                                            final long id,
                                            final int rating) {

        // The rating is stored before any send, so it stays queued if the send fails; the drain
        // that follows sends every pending rating, not only this one.
        Uri result = context.getContentResolver().insert(
                RadarContract.RatingPoiPending.CONTENT_URI,
                QueryHelper.createContentValuesForRatingPoiToServer(id, rating));

        Log.d(TAG, "addPoiRatingPengingToServer insertToDb result " +
                (result == null ? " null " : result.getLastPathSegment()));

        tryToSendPengingRatingPOI(context);
    }

    /*
    * Save poi in local DB and try to send it right after
    * */
    public void addPoiToServer(Context context, POI poi) {
        Log.d(TAG, "addPoiToServer");

        // The pending row is written before the local copy and before any upload, so the POI is
        // kept for retry even when the send fails.
        Uri resultUri = context.getContentResolver().insert(
                RadarContract.PoiPending.CONTENT_URI,
                QueryHelper.createContentValuesForPOIToServer(poi));

        Log.d(TAG, "addPoiToServer result: " + resultUri);

        poi.setUpdateDateTime(System.currentTimeMillis());

        // Add new POI Locally
        DatabaseHelper.addNewPOIExt(context, poi, true);

        // Drains the whole pending POI table, so POIs left from earlier failed sends are tried
        // again here too.
        tryToSendPengingPOIs(context);
    }

    /* Check if any POI pending to be send to server and send it if so */
    @WorkerThread
    public void checkPending(Context context) {
        // Drains the four tables in a fixed order: new POIs, ratings, deletions, then edits; the
        // network calls block, hence the worker-thread marking.
        Log.d(TAG, "checkPending");
        tryToSendPengingPOIs(context);
        tryToSendPengingRatingPOI(context); // Check for rating as well
        tryToSendPendingDeletingPOIs(context);
        tryToSendEditedPOIs(context);
    }

    public void deletePoiFromServerAddToPending(Context context,
                                                long poiId,
                                                boolean isOnlinePoi,
                                                String reason)
    {
        Log.d(TAG, "deletePoiFromServerAddToPending");

        // A missing, disabled or unauthorised profile returns before anything is queued, so the
        // deletion is dropped rather than kept for a later retry.
        UserProfile userProfile = AuthUtils.getLoggedUser(context);
        // Profile must be present and have rights for delete POIs
        if (userProfile == null
                || userProfile.firebaseId == null
                || userProfile.disabled
                || !userProfile.canDeletePois) {
            Log.d(TAG, "deletePoiFromServerAddToPending FALSE because user profile is not present or disabled of has not any right for delete POIs");
            return;
        }

        // The user's firebaseId is stored in the row together with the online flag and the reason.
        Uri resultUri = context.getContentResolver().insert(
                RadarContract.DeletePoiPending.CONTENT_URI,
                QueryHelper.createContentValuesForDeletePoiPending(poiId, isOnlinePoi, userProfile.firebaseId, reason));

        Log.d(TAG, "deletePoiFromServerAddToPending insert result: " + resultUri);
        tryToSendPendingDeletingPOIs(context);
    }

    /* Save poi edit in local DB and try to send it right after */
    public void editPoiOnServerAddToPending(Context context, POIEdit poiToEdit) {
        Log.d(TAG, "editPoiOnServerAddToPending");

        // As with deletions, a profile failing the check below means the edit is dropped, not
        // queued.
        UserProfile userProfile = AuthUtils.getLoggedUser(context);
        // Profile must be present and have rights for edit POIs
        if (userProfile == null
                || userProfile.firebaseId == null
                || userProfile.disabled
                || !userProfile.canEditPois) {
            Log.d(TAG, "editPoiOnServerAddToPending FALSE because user profile is not present or disabled or can not edit permissions");
            return;
        }

        Uri resultUri = context.getContentResolver().insert(
                RadarContract.EditedPoiPending.CONTENT_URI,
                QueryHelper.createContentValuesForEditingPoiPending(poiToEdit, userProfile.firebaseId));

        Log.d(TAG, "editPoiOnServerAddToPending insert result: " + resultUri);
        tryToSendEditedPOIs(context);
    }

    /**
     * Reads every pending edit into a list and closes the cursor before any upload, so the network
     * calls do not hold the cursor and the deletes made in the loop do not touch the rows being
     * iterated.
     */
    public void tryToSendEditedPOIs(Context context) {
        Log.d(TAG, "tryToSendEditedPOIs");
        // Get from Pending pending pois
        List<POIEdit> pendingPois = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RadarContract.EditedPoiPending.CONTENT_URI,
                    RadarContract.EditedPoiPending.EDITED_POI_PENDING_MAIN_COLUMNS,
                    null,
                    null,
                    null);

            if (cursor != null) {
                for (cursor.moveToFirst();
                     !cursor.isAfterLast(); cursor.moveToNext()) {
                    POIEdit poiEdit = QueryHelper.createPendingEditingPOIFromCursor(cursor);
                    Log.d(TAG, "poiEditFromDB: " + poiEdit);
                    pendingPois.add(poiEdit);
                }
            } else {
                Log.w(TAG, "tryToSendEditedPOIs cursor is NULL");
            }
        } catch (Exception e) {
            // A read error is only logged; edits read before it are still sent below.
            Log.e(TAG, "tryToSendEditedPOIs error ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!pendingPois.isEmpty()) {
            Log.d(TAG, "tryToSendEditedPOIs pendingPois.size is " + pendingPois.size());
            for (POIEdit pendingPoi : pendingPois) {
                // Each edit is sent with its own RemoteConnection; a failed one keeps its row and
                // is retried on the next drain.
                boolean resultAddToServer = new RemoteConnection().editPoiOnServer(pendingPoi, context);
                Log.d(TAG, "tryToSendEditedPOIs editPoiOnServer result: " + resultAddToServer);
                // Removal goes through DatabaseHelper, keyed by the POI id and the name of the
                // edit's convertType.
                if (resultAddToServer) {
                    // After PoiEdit is sent we must delete it from local db
                    boolean deleteResult = DatabaseHelper.deletePendingEditPoi(
                            context,
                            pendingPoi.poi_id,
                            pendingPoi.convertType.name());
                    Log.d(TAG, "tryToSendEditedPOIs deleteResult: " + deleteResult);
                }
            }
        } else {
            Log.d(TAG, "tryToSendPendingDeletingPOIs pendingPois list is EMPTY");
        }
    }

    /**
     * Same two-step flow as tryToSendEditedPOIs: rows are read and the cursor closed before any
     * deletion request goes to the server.
     */
    public void tryToSendPendingDeletingPOIs(Context context) {
        Log.d(TAG, "tryToSendPendingDeletingPOIs");
        // Get from Pending pending pois
        List<POIDelete> pendingPois = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RadarContract.DeletePoiPending.CONTENT_URI,
                    RadarContract.DeletePoiPending.MAIN_COLUMNS,
                    null,
                    null,
                    null);

            if (cursor != null) {
                for (cursor.moveToFirst();
                     !cursor.isAfterLast(); cursor.moveToNext()) {
                    POIDelete poi = QueryHelper.createPengingDeletingPOIFromCursor(cursor);
                    pendingPois.add(poi);
                }
            } else {
                Log.w(TAG, "tryToSendPendingDeletingPOIs cursor is NULL");
            }
        } catch (Exception e) {
            Log.e(TAG, "tryToSendPendingDeletingPOIs error ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!pendingPois.isEmpty()) {
            Log.d(TAG, "tryToSendPendingDeletingPOIs pendingPois.size is " + pendingPois.size());
            for (POIDelete pendingPoiDelete : pendingPois) {
                // Need to delete POI from server
                boolean resultUpdate = new RemoteConnection().deletePoiOnServer(pendingPoiDelete, context);
                Log.d(TAG, "tryToSendPengingRatingPOI deleteResult on server: " + resultUpdate);

                if (resultUpdate) {
                    // The pending row is matched by poi_id and by is_online_poi stored as 1 or 0;
                    // for example an online POI 42 gives the arguments "42" and "1".
                    int deleteResult = context.getContentResolver().delete(
                            RadarContract.DeletePoiPending.CONTENT_URI,
                            "poi_id=? AND is_online_poi=?",
                            new String[]{String.valueOf(pendingPoiDelete.poiId), String.valueOf(pendingPoiDelete.isOnlinePoi ? 1 : 0)});
                    Log.d(TAG, "tryToSendPengingRatingPOI deleteResult: " + deleteResult);
                }
            }
        } else {
            Log.d(TAG, "tryToSendPendingDeletingPOIs pendingPois list is EMPTY");
        }
    }

    /**
     * Reads all pending new POIs first, then sends each one; POIs that already carry a country
     * code are uploaded on this thread, the rest are handed to a geocoding thread.
     */
    public void tryToSendPengingPOIs(Context context) {
        Log.d(TAG, "tryToSendPengingPOI");
        // Get from Pending table pending pois
        List<POI> pendingPois = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RadarContract.PoiPending.CONTENT_URI,
                    RadarContract.PoiPending.POI_PENDING_MAIN_COLUMNS,
                    null,
                    null,
                    null);

            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    POI poi = QueryHelper.createPengingPOIFromCursor(cursor);
                    pendingPois.add(poi);
                }
            } else {
                Log.w(TAG, "tryToSendPengingPOIs cursor is NULL");
            }
        } catch (Exception e) {
            Log.e(TAG, "tryToSendPengingPOIs error in tryToSendPengingPOIs ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!pendingPois.isEmpty()) {
            Log.d(TAG, "pendingPois.size is " + pendingPois.size());
            for (POI pendingPoi : pendingPois) {
                // TextUtils.isEmpty treats null and an empty string alike, so both take the
                // geocoding branch.
                if (!TextUtils.isEmpty(pendingPoi.countryCode)) {
                    // Country code is present (no need to resolve it)
                    sentToServer(pendingPoi, context);
                } else {
                    // Country code is empty - we need to get it from the geocoder
                    if (mInFlightPoiIds.add(String.valueOf(pendingPoi.mId))) {
                        // Reached only when add returned true; for example, if pending id 7 is
                        // already being geocoded, add returns false and this drain skips it until
                        // that thread's finally removes "7".
                        getCountryCodeAndSendPoiAsync(pendingPoi, context);
                    }
                }
            }
        } else {
            Log.d(TAG, "pendingPois list is EMPTY");
        }
    }

    /**
     * Unlike the other drains, this one sends while the cursor is still open, inside the try, so
     * an exception from an upload is logged and ends the drain for the remaining ratings, and the
     * cursor is still closed in finally.
     */
    public void tryToSendPengingRatingPOI(Context context) {
        Log.d(TAG, "tryToSendPengingRatingPOI");

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    RadarContract.RatingPoiPending.CONTENT_URI,
                    RadarContract.RatingPoiPending.RATING_POI_PENDING_MAIN_COLUMNS,
                    null,
                    null,
                    null);
            if (cursor != null) {
                List<POIRating> pendingRatingPois = new LinkedList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast() ; cursor.moveToNext()) {
                    POIRating poiRating = QueryHelper.createPengingRatingPOIFromCursor(cursor);
                    pendingRatingPois.add(poiRating);
                }

                if (!pendingRatingPois.isEmpty()) {
                    Log.d(TAG, "tryToSendPengingRatingPOI pendingRatingPois.size is " + pendingRatingPois.size());
                    for (POIRating pendingPoiRating : pendingRatingPois) {
                        RemoteConnection remoteConnection = new RemoteConnection();
                        boolean ratingOnlineResult
                                = remoteConnection.sendRatingPOIToURL(pendingPoiRating, context);
                        // The delete matches on poi_id alone, so it removes every pending rating
                        // row for that POI.
                        if (ratingOnlineResult) {
                            // Delete it now
                            int deleteResult = context.getContentResolver().delete(
                                    RadarContract.RatingPoiPending.CONTENT_URI,
                                    "poi_id=" + pendingPoiRating.poi_id,
                                    null);

                            Log.d(TAG, "tryToSendPengingRatingPOI deletePendingRatingToServerPoi id:" + pendingPoiRating.poi_id + " deleted mNumber of rows: " + deleteResult);
                        }
                    }
                } else {
                    Log.d(TAG, "tryToSendPengingRatingPOI pendingRatingPois list is EMPTY");
                }
            } else {
                Log.d(TAG, "tryToSendPengingRatingPOI cursor is null. Exit from method");
            }
        } catch (Exception e) {
            Log.e(TAG, "tryToSendPengingRatingPOI error 111 ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
