/*
 * Handles battery-changed broadcasts. It turns level and scale into a percentage, tracks plug type
 * and charge status, and when the level moves it computes a rate in percent per minute since the
 * last change and saves it as a sample. Drain rates also go to recordSample, which can push a
 * battery alert forward. lastLevel, lastChangeMillis and pendingReset carry state between
 * broadcasts. When level, plug type or status differ from the locationTracker's values, the
 * tracker is refilled with setAll and dispatchTransmitEvent receives bit flags 1, 2 and 4 for
 * those three changes.
 */
package com.pelmelix.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BatteryLevelReceiver extends BroadcastReceiver {
	/**
	 * -1 means no level has been seen yet, so the first broadcast only records a baseline.
	 */
	public int lastLevel = -1;
	public byte lastPowerState = -1;
	public long lastChangeMillis;
	/**
	 * A sliding window of at most ten drain samples, with the oldest removed first.
	 */
	public ArrayList<TimedSample> recentSamples = new ArrayList<>(10);
	public ArrayList<LevelChange> levelChanges = new ArrayList<>();
	/**
	 * Set when connectionType changes. The next level change then only rebases the timing and
	 * clears the flag.
	 */
	public boolean pendingReset = false;

	public SdkModel sdkModel = SdkModel.getInstance();
	public M2SdkController controller;
	public DatabaseHelper2 database;

	public class LevelChange {
		public int levelDelta;
		public long elapsedMillis;

		public LevelChange(int level, long time) {
			levelDelta = level;
			elapsedMillis = time;
		}
	}

	public BatteryLevelReceiver() {
		try {
			controller = M2SdkController.requireInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		database = DatabaseHelper2.getInstance();
		// Both estimates look back over 2592000000 ms, which is 30 days.
		sdkModel.lastLatitude = database.estimateTime(2592000000L, "charge");
		sdkModel.lastLongitude = database.estimateTime(2592000000L, "drain");
	}

	public final void recordSample(LocationSample2 locationSample2) {
		// Removing before adding keeps the window at ten entries.
		if (recentSamples.size() >= 10) {
			recentSamples.remove(0);
		}

		TimedSample timedSample = new TimedSample(locationSample2.timestamp, Math.abs(locationSample2.longitude));
		recentSamples.add(timedSample);

		// The average is only judged on a full window of ten.
		if (recentSamples.size() < 10) {
			return;
		}

		// running mean of the inverse drain rates
		double average = 0;
		double count = 0;
		for (TimedSample sample : recentSamples) {
			// This is an incremental mean of the inverses. Values 0.5 and 0.25 give inverses 2 and
			// 4, so the mean is 3.
			double sum = average * count + 1 / sample.value;
			count++;
			average = sum / count;
		}

		// Clearing the window means ten new drain samples are needed before the alert can be moved
		// again. The alert is set one hour after now.
		if (average <= sdkModel.getAbsDrift() / 3.0) {
			recentSamples.clear();
			long newBatteryAlert = (System.currentTimeMillis() +
					3600000L);
			controller.setBatteryAlertTime(newBatteryAlert);
		}
	}

	/**
	 * Receives battery changed event, Extract the battery level
	 * and valid power state events and pass them on for
	 * processing.
	 *
	 * @param context Receives the current context.
	 * @param intent Receives the current intent.
	 */

	@Override
	public void onReceive(Context context, Intent intent) {
		long now = System.currentTimeMillis();
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
		SdkModel model = SdkModel.getInstance();
		int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		int batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -3000);
		int batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -3000);

		int batteryLevel;
		// Level 45 on scale 50 gives 90; the integer division truncates. A missing or non-positive
		// scale yields -1.
		if (rawLevel >= 0 && batteryScale > 0) {
			batteryLevel = (rawLevel * 100) / batteryScale;
		} else {
			batteryLevel = -1;
		}
		// Only runs while sampleCount is 0. It adds the drop from the stored level to
		// averageSignal and the elapsed realtime since startTime to duration, then restarts both.
		if (batteryLevel > -1 && model.networkStats.sampleCount == 0) {
			int plugged2 = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			model.networkStats.sampleCount = plugged2;
			if (model.networkStats.minSignal > -1) {
				model.networkStats.averageSignal += model.networkStats.minSignal - batteryLevel;
			}

			model.networkStats.minSignal = batteryLevel;
			if (model.networkStats.startTime > -1) {
				model.networkStats.duration += SystemClock.elapsedRealtime() - model.networkStats.startTime;
			}

			model.networkStats.startTime = SystemClock.elapsedRealtime();
		}

		sdkModel.status = batteryLevel;
		int previousLevel = lastLevel;
		int levelDiff = 0;
		boolean levelChanged = false;
		int changeFlags = 0;
		// The first broadcast never sets flag 1, because there is no earlier level to compare
		// with.
		if (batteryLevel != previousLevel && previousLevel != -1) {
			levelChanged = true;
			changeFlags = 1;
		}
		lastPowerState = sdkModel.connectionType;

		int currentPlugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// AC or USB gives 0; anything else, including a missing extra, gives 1.
		if (currentPlugType != BatteryManager.BATTERY_PLUGGED_AC && currentPlugType != BatteryManager.BATTERY_PLUGGED_USB)
			sdkModel.connectionType = 1;
		else {
			sdkModel.connectionType = 0;
		}

		if (currentPlugType != sdkModel.locationTracker.getCellId()) {
			changeFlags = changeFlags | 2;
		}
		int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (batteryStatus != sdkModel.locationTracker.getSignalStrength()) {
			changeFlags = changeFlags | 4;
		}
		if (lastPowerState != sdkModel.connectionType) {
			pendingReset = true;
		}
		onLevelChanged(batteryLevel);
		double minutes;
		double minutesPerPercentage;
		if (lastLevel == -1) {
			lastLevel = batteryLevel;
			lastChangeMillis = now;
			minutesPerPercentage = 0.0d;
			minutes = 0.0d;
		} else if (!pendingReset) {
			// The step from 100 to 99 rebases to now, so diff2 becomes 0 and no rate is recorded
			// for leaving full charge.
			if (batteryLevel == 99 && previousLevel == 100) {
				lastLevel = batteryLevel;
				lastChangeMillis = now;
			}

			int diff2 = batteryLevel - lastLevel;
			if (diff2 != 0) {
				long elapsedMillis = now - lastChangeMillis;
				// A 2-point drop over 600000 ms gives 10 minutes and a rate of -0.2 per minute.
				minutes = elapsedMillis / 1000.0f / 60.0f;
				minutesPerPercentage = diff2 / minutes;
				LocationSample2 sample2 = new LocationSample2();
				// Charging rates go in latitude with satelliteCount 0. Drain rates go in longitude
				// with satelliteCount 1, and only drain rates feed recordSample, which stores
				// their magnitude.
				if (minutesPerPercentage > 0.0d) {
					sample2.latitude = minutesPerPercentage;
					sdkModel.lastSpeed = minutesPerPercentage;
					sample2.longitude = 0.0;
					sample2.satelliteCount = 0;
				} else if (minutesPerPercentage < 0.0d) {
					sample2.longitude = minutesPerPercentage;
					sdkModel.lastHeading = minutesPerPercentage;
					sample2.latitude = 0.0;
					sample2.satelliteCount = 1;
					recordSample(sample2);
				}
				sample2.altitude = minutes;
				sample2.accuracy = sdkModel.status;
				sample2.fixType = batteryTemp;
				sample2.sourceType = batteryVoltage;
				database.saveSample(sample2);
				// collect battery info counter for monitoring.
				MonitoringStatsManager
						.getInstance(context)
						.incrementCounter(MonitoringStatsManager.StatMetric.SYSTEM_BATTERY_INFO_COLLECTED);

				levelChanges.add(new LevelChange(diff2, elapsedMillis));
				int batteryTimeSeriesIndex = levelChanges.size() - 1;
				int deltas = 0;
				int levelsToCheck = 5;
				// count the recent changes that go in the same direction
				for (; batteryTimeSeriesIndex >= 0; batteryTimeSeriesIndex--) {
					LevelChange experiment = levelChanges.get(batteryTimeSeriesIndex);
					int direction = sample2.satelliteCount;

					if (direction == 1 && experiment.levelDelta < 0 ||
							direction == 0 && experiment.levelDelta > 0) {
						deltas++;
					}

					if (deltas >= levelsToCheck) {
						break;
					}
				}
				// The baseline moves only when a rate was recorded, so a level that stays the same
				// keeps timing from the older change.
				lastChangeMillis = now;
				lastLevel = batteryLevel;
			} else {
				minutesPerPercentage = 0.0d;
				minutes = 0.0d;
			}
			levelDiff = diff2;
		} else {
			// After a power-state switch, the first level change rebases without producing a rate.
			if (batteryLevel != previousLevel) {
				lastLevel = batteryLevel;
				lastChangeMillis = now;
				pendingReset = false;
			}
			minutesPerPercentage = 0.0d;
			minutes = 0.0d;
		}
		double lat = sdkModel.locationTracker.getLatitude();
		double drift = sdkModel.locationTracker.getDrift();
		double altitude = sdkModel.locationTracker.getAltitude();
		if (levelChanged) {
			lat = database.estimateTime(2592000000L, "charge");
			sdkModel.lastLatitude = lat;
			drift = sdkModel.lastLongitude
					= database.estimateTime(2592000000L, "drain");
			// Under a pending reset, both levelDiff and minutes stay 0, so lastAltitude becomes 0.
			altitude = sdkModel.lastAltitude = minutes != 0.0d ? levelDiff / minutes : 0.0d;
		}
		if (changeFlags > 0) {
			// The new rate is used only when the level changed. Otherwise the tracker's current
			// accuracy value is kept.
			double rate = (changeFlags & 1) == 0
					? sdkModel.locationTracker.getAccuracy()
					: minutesPerPercentage;
			sdkModel.locationTracker.setAll(lat, drift, rate, batteryLevel, altitude, batteryStatus, currentPlugType, batteryTemp, batteryVoltage);
			controller.dispatchTransmitEvent(changeFlags, sdkModel.locationTracker);
		}
	}

	public final void onLevelChanged(int batteryLevel) {
	}
}
