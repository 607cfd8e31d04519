/*
 * Runs POI deletions on the IntentService worker thread and reports each one with a local
 * broadcast. Callers use one of two static starters. The one keyed by a string local id only
 * removes that row from the database. The one keyed by a numeric id passes the id, online flag and
 * comment to ServerPoiManager, then drops the POI from the online cache or the database. The
 * result broadcast carries either the local id or the online flag, so receivers can tell which
 * path ran.
 */
package com.talvofen.speedcam.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvofen.speedcam.controller.OnlinePoiController;
import com.talvofen.speedcam.controller.ServerPoiManager;
import com.talvofen.speedcam.provider.DatabaseHelper;

/**
 * Deletes POIs in background and broadcasts the result
 * 
 */
public class DeletePoiService extends IntentService {

	private static final String TAG = DeletePoiService.class.getSimpleName();

	/**
	 * Private, so only start() can build a numeric-id request; the result broadcast never echoes
	 * this id back.
	 */
	private static final String EXTRA_POI_ID = "extra_poi_id";
	public static final String EXTRA_IS_ONLINE_POI = "extra_is_online_poi";
	public static final String EXTRA_COMMENT = "extra_comment";
	public static final String EXTRA_LOCAL_ID = "EXTRA_LOCAL_ID";

	public static final String ACTION_ON_POI_DELETED = "ACTION_ON_POI_DELETED";

	/**
	 * IntentService needs a no-argument constructor; the name passed up labels its worker thread.
	 */
	public DeletePoiService() {
		super("DeletePoiService");
	}

	public static void start(final Context context, final long poiId, final boolean isOnlinePoi, final String comment) {
		// Start DeletePoiService to delete the POI in background thread
		context.startService(new Intent(context, DeletePoiService.class)
				.putExtra( EXTRA_POI_ID, poiId)
				.putExtra(EXTRA_IS_ONLINE_POI, isOnlinePoi)
				.putExtra(EXTRA_COMMENT, comment)
		);
	}

	public static void startDeleteLocal(final Context context, final String localId) {
		context.startService(new Intent(context, DeletePoiService.class)
				.putExtra(EXTRA_LOCAL_ID, localId)
		);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		Intent result = new Intent();
		result.setAction(ACTION_ON_POI_DELETED);

		// The presence of the local-id key alone picks the branch. getExtras() is assumed
		// non-null, which both starters ensure by always adding extras.
		if( intent.getExtras().containsKey(EXTRA_LOCAL_ID)) { // If LocalId, then just remove from the database
			final String localId = intent.getStringExtra(EXTRA_LOCAL_ID);
			DatabaseHelper.deletePoiByLocalId(getApplicationContext(), localId);
			result.putExtra(EXTRA_LOCAL_ID, localId);
		} else { // for server poi also delete from online
			// A missing id reads as 0 and a missing flag as false.
			final long poiId = intent.getExtras().getLong(EXTRA_POI_ID);
			final boolean isOnlinePoi = intent.getExtras().getBoolean(EXTRA_IS_ONLINE_POI, false);
			String comment = intent.getExtras().getString(EXTRA_COMMENT);

			Log.d(TAG, "onHandleIntent poiId:" + poiId + ", isOnlinePoi:" + isOnlinePoi + ", comment: " +comment);
			ServerPoiManager.INSTANCE.deletePoiFromServerAddToPending(getApplicationContext(), poiId, isOnlinePoi, comment);

			// The server call above runs for both kinds of POI; afterwards only one local store is
			// cleared, the cache for online POIs and the database row otherwise.
			if( isOnlinePoi) {
				Log.d(TAG, "onHandleIntent case 1");
				OnlinePoiController.getInstance(getApplicationContext()).removeFromCache(poiId);
			} else {
				Log.d(TAG, "onHandleIntent case 2");
				DatabaseHelper.deletePoi(getApplicationContext(), poiId);
			}

			result.putExtra(EXTRA_IS_ONLINE_POI, isOnlinePoi);
		}

		Log.d(TAG, "onHandleIntent before sending result broadcast  with action " + ACTION_ON_POI_DELETED);
		// The broadcast stays in-process, so only receivers registered with LocalBroadcastManager
		// for ACTION_ON_POI_DELETED see it.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
	}
}
