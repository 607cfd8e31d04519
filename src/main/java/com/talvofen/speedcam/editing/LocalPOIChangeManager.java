/*
 * Applies an already-decided POI edit to local storage, choosing the action by the edit's
 * conversion type. Edits between local POIs stay in the local database, local copies are added or
 * removed as a POI moves to or from online, and the online POI cache is reset whenever an online
 * POI is involved.
 */
package com.talvofen.speedcam.editing;

import android.content.Context;
import android.util.Log;

import com.talvofen.speedcam.controller.OnlinePoiController;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.provider.DatabaseHelper;

public class LocalPOIChangeManager {

    private static final String TAG = "LocalPOIChangeManager";

    /**
     * Switching on a null convertType throws NullPointerException, and a type with no matching
     * case does nothing.
     */
    public static void handleChanging(Context context, POIEdit poiEdit){
        Log.d(TAG,"handleChanging convertType: "+poiEdit.convertType);
        switch (poiEdit.convertType){
            case NORMAL_TO_NORMAL:
                Log.d(TAG,"handleChanging case 4 before invoking DatabaseHelper.editPOI");
                DatabaseHelper.editPOI(context,poiEdit);
                break;
            case ONLINE_TO_NORMAL:
                Log.d(TAG,"handleChanging case 2. Convert to not online POI and add locally");

                // Rebuilds the POI from the edited fields with id -1 and the current time, passing
                // longitude before latitude as POI's constructor expects.
                POI poi = new POI(-1L,
                        poiEdit.lon,
                        poiEdit.lat,
                        poiEdit.type,
                        poiEdit.speedLimit,
                        poiEdit.dirType,
                        poiEdit.direction,
                        System.currentTimeMillis());
                DatabaseHelper.addNewPOI(context,poi);
                OnlinePoiController.getInstance(context).resetCache();
                break;
            case ONLINE_TO_ONLINE:
                Log.d(TAG,"handleChanging case 1");
                Log.d(TAG,"editPoiOnServerTaskRX case 2 online poi reset cache in OnlinePoiController");
                OnlinePoiController.getInstance(context).resetCache();
                break;
            case NORMAL_TO_ONLINE:
                Log.d(TAG,"handleChanging case 3 - delete from local db poi by id. Assuming get edited POI as online poi");
                // Removes the local row by the edit's poi_id before the cache reset.
                DatabaseHelper.deletePoi(context,poiEdit.poi_id);
                OnlinePoiController.getInstance(context).resetCache();
                break;
        }
    }
}
