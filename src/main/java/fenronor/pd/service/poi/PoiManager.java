/*
 * Drives POI handling for incoming locations. Depending on the activity type, a location either
 * flushes a pending notification or is used for work. That work is a database update when
 * updateHelper says the data is outdated, otherwise a throttled detection. The two callback
 * objects share this manager's package fields. After a successful update, PoiUpdateCallback stores
 * the parsed POIs and calls processLocation, which restarts detection. PoiDetectCallback sets
 * pendingPoiNotification and reports to the outer callback.
 */
package fenronor.pd.service.poi;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Manages the Poi data, fetching updates, storing, detecting poi, and notifying.
 */
public class PoiManager {

	/**
	 * Receives the results of the POI detection.
	 */
	public interface Callback {

		/**
		 * Called when a new POI is detected
		 * @param detected The POI detected, or null if no POI was detected
		 * @param detectionScore The value of the detection
		 */
		public void onNewPoi(POI detected, float detectionScore);

	}

	private static final double UPDATE_RANGE = 2;

	private static final byte[] ENCODED_STRINGS = { 99, 106, 96, -83, 33, 13, 6, -1, -84, 84, -5, -79, 67, 5, -3,
			-2, 8, -75, 48, -1, -6, -41, 73, 5, -52, -26, 33, 13, 6, -1, -84, 84, -5, -79, 82, -13, 12, 4, -16, 14,
			1, -84, 48, -1, -6, -41, 36, -2, -34, 53, 27, -12, -3, 19, -15, -69, 70, 9, 3, -56, -26 };

	PoiDBParser parser;
	PoiDB poiDb;
	/**
	 * Set by PoiDetectCallback and cleared in onNewLocation after the single null notification is
	 * sent.
	 */
	boolean pendingPoiNotification = false;
	Callback callback;
	private PoiDetector detector;
	private UpdatePoiDBAsyncTask updateTask = null;
	private DetectPoiAsyncTask detectTask = null;
	private LocationThrottle throttle = null;
	PoiDBUpdateHelper updateHelper = null;
	/**
	 * Written in onNewLocation even while an update is waiting for retry, so processLocation can
	 * prefer it.
	 */
	private Location lastLocation = null;
	NotificationLogManager logManager = NotificationLogManager.getInstance();

	private final UpdatePoiDBAsyncTask.Callback updateCallback = new PoiUpdateCallback(
			this);

	private final DetectPoiAsyncTask.Callback detectCallback = new PoiDetectCallback(this);

	public PoiManager(Context context, Callback callback) {
		this.callback = callback;
		poiDb = new PoiDB(context);
		parser = new PoiDBParser();
		detector = new PoiDetector(poiDb);
		throttle = new LocationThrottle();
		updateHelper = new PoiDBUpdateHelper(poiDb);
	}

	public PoiManager(Context context, PoiDB db, PoiDBParser parser,
			PoiDetector detector, LocationThrottle throttle, Callback callback) {
		this.poiDb = db;
		this.parser = parser;
		this.detector = detector;
		this.throttle = throttle;
		this.callback = callback;
		updateHelper = new PoiDBUpdateHelper(poiDb);
	}

	/**
	 * Uses whichever location has the later time. For example, if an update was started for a
	 * location at time 100 and the last received one is at time 150, detection runs on the one at
	 * 150.
	 */
	final void processLocation(Location location) {
		// use the most recent of the given and the last received location
		if (lastLocation != null
				&& lastLocation.getTime() > location.getTime()) {
			location = lastLocation;
		}
		startDetect(location);
	}

	// Decodes a log message from the encoded table
	private static String decode(byte indexSeed, int valueSeed, int lengthSeed) {
		// The first byte comes from valueSeed, and each later byte adds the next table entry. The
		// entries are read from an index derived from indexSeed. The length is derived from
		// lengthSeed.
		int value = valueSeed * 2 + 65;
		int index = 26 - indexSeed * 22;
		int length = 36 - lengthSeed * 13;
		byte[] decoded = new byte[length];
		int last = length - 1;
		int position = 0;
		while (true) {
			decoded[position] = (byte) value;
			if (position == last) {
				break;
			}
			position++;
			value += ENCODED_STRINGS[index++];
		}
		return new String(decoded, 0);
	}

	private void startUpdate(Location location) {
		updateHelper.onUpdateStarted();
		byte seed = (byte) (ENCODED_STRINGS[40] - 1);
		logManager.log(LogType.GENERAL, decode(seed, seed, seed).intern(), location);
		updateTask = new UpdatePoiDBAsyncTask(location, UPDATE_RANGE,
				updateCallback);
		updateTask.execute();
	}

	private void maybeStartUpdate(Location location) {
		// At most one update runs at a time, and a call made while one is running is ignored. A
		// running detection is cancelled first; detection resumes through processLocation once an
		// update succeeds.
		if (updateTask == null || updateTask.getStatus() == AsyncTask.Status.FINISHED) {
			if (detectTask != null && detectTask.getStatus() != AsyncTask.Status.FINISHED) {
				detectTask.cancel(true);
			}
			startUpdate(location);
		}
	}

	private void startDetect(Location location) {
		byte seed = ENCODED_STRINGS[40];
		logManager.log(LogType.GENERAL,
				decode(seed, (byte) (seed - 1), ENCODED_STRINGS[40]).intern(), location);
		// AsyncTask.cancel keeps a cancelled task's onPostExecute from running, so only the newest
		// detection reaches detectCallback.
		if (detectTask != null) {
			if (detectTask.getStatus() != AsyncTask.Status.FINISHED) {
				detectTask.cancel(true);
			}
		}
		detectTask = new DetectPoiAsyncTask(detector, location, detectCallback);
		detectTask.execute();
	}

	/**
	 * Used for getting all of the stored Poi information.
	 * 
	 * @return All of Poi stored.
	 */
	public ArrayList<POI> getAllPois() {
		return poiDb.getData();
	}

	/**
	 * Loads the Poi database.
	 */
	public void init() {
		poiDb.load();
	}

	public void onNewLocation(Location location, int activityInferenceType) {
		// Types 1 to 3 only flush a pending notification and never store the location or start
		// work. All other types take the update or detect path.
		if (activityInferenceType == 1
				|| activityInferenceType == 2
				|| activityInferenceType == 3) {
			if (pendingPoiNotification) {
				callback.onNewPoi(null, 100.0f);
				pendingPoiNotification = false;
			}
		} else {
			// Until poiDb reports itself initialized, locations are dropped without being stored.
			if (!poiDb.isInitialized()) {
				return; // POI DB is not loaded yet
			}
			lastLocation = location;
			if (updateHelper.isWaitingForRetry()) {
				return;
			}
			// Update takes priority over detection; the throttle is consulted only when the data
			// is current.
			if (updateHelper.isDBOutdated(location)) {
				maybeStartUpdate(location);
			} else if (throttle.shouldHandleNewLocation(location)) {
				startDetect(location);
			}
		}
	}
	
	/**
	 * The task references are kept, so a later maybeStartUpdate sees the cancelled task's status.
	 */
	public void stop() {
		if (detectTask != null) {
			detectTask.cancel(true);
		}
		if (updateTask != null) {
			updateTask.cancel(true);
		}
	}

}
