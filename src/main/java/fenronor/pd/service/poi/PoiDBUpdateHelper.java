/*
 * Decides when the POI database needs refreshing and throttles failed refreshes with an
 * exponential back-off. onUpdateStarted records the time and counts an attempt, and
 * onSuccessfulUpdate clears the count. isWaitingForRetry compares the elapsed time with a delay
 * that doubles for each attempt since the last success.
 */
package fenronor.pd.service.poi;

import android.location.Location;

public class PoiDBUpdateHelper {

	private PoiDB poiDb;

	private long lastUpdateTime = 0;
	private int retryCount = 0;

	// 1.5 kms
	private static final double maxDistanceMeters = 1500;

	private static final long retryBaseDelayMillis = 15;

	private static final int maxRetryExponent = 6;

	public PoiDBUpdateHelper(PoiDB poiDb) {
		this.poiDb = poiDb;
	}

	/**
	 * The database is outdated when no update point is stored or the current location is more than
	 * 1500 m from it.
	 */
	public boolean isDBOutdated(Location currentLocation) {

		Location lastUpdateLocation = poiDb.getLastUpdatePoint();

		if (lastUpdateLocation == null || lastUpdateLocation.distanceTo(currentLocation) > maxDistanceMeters) {
			return true;
		} else
			return false;
	}


	public boolean isWaitingForRetry() {

		if (retryCount == 0)
			return false;

		// Capping at 6 bounds the wait. Three attempts give 2^3 × 15 = 120 ms, and six or more
		// give 64 × 15 = 960 ms.
		int exponent = Math.min(retryCount, maxRetryExponent);

		long timeSinceLastUpdate = System.currentTimeMillis() - lastUpdateTime;
		long millisToWait = (long) (Math.pow(2, exponent) * retryBaseDelayMillis);

		return (timeSinceLastUpdate < millisToWait);
	}

	public void onSuccessfulUpdate() {
		retryCount = 0;
	}
	
	public void onUpdateStarted() {
		lastUpdateTime = System.currentTimeMillis();
		retryCount++;
	}
}
