/*
 * Runs a periodic location-sampling cycle. An alarm fires through a broadcast PendingIntent;
 * onGetLocationAlarm schedules the next alarm and tries to accept a recent, accurate fix, and if
 * none qualifies it registers GPS and network listeners until one does. The alarm period is the
 * sum of a screen-state interval and a walking-state interval, and setScreenOn and setWalking
 * shift an already pending alarm when either state changes. Accepted fixes update shared snapshots
 * and the HALFResponse that callers read, while processAlarm decides whether to stop listening and
 * start the service. The single shared instance comes from getInstance, and its string constants
 * and system-service names are built by decodeString from a static delta table.
 */
package fenronor.pd.service;

import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class HALFLocationProvider {
	/**
	 * Fixed value set by initStringTable; several call sites mix it into the offset they pass to
	 * decodeString, so it must keep its value for those lookups to land on the intended entries.
	 */
	private static int stringTableKey = 0;
	private static byte[] stringTable = null;
	static {
		// The table must be filled before any instance exists, because the constructor already
		// decodes the system-service names from it.
		initStringTable();
	}
	public static Object syncLocationMessages = new Object();

	/**
	 * Lazily created singleton, shared by every caller of getInstance.
	 */
	private static HALFLocationProvider instance = null;
	
	public String Scenario = "";

	/**
	 * Seconds after the last listener request before a non-timer processAlarm call counts as a
	 * timeout.
	 */
	private int locationTimeoutSeconds = 15;

	/**
	 * A fix is accepted only if its reported accuracy radius is at most this many meters.
	 */
	private int goodAccuracyMeters = 50;
	/**
	 * Two consecutive accepted fixes farther apart than this count as movement since the last
	 * alarm.
	 */
	private int movementThresholdMeters = 5;

	/**
	 * Seconds; these four defaults only seed the two interval arrays below, and later changes go
	 * to the arrays, not to these fields.
	 */
	private int walkingInterval = 120;
	private int stillInterval = 60;
	private int screenOffDelay = 0;
	private int screenOnDelay = 60;

	/**
	 * Maximum age of an accepted fix: with 1, a fix time more than 1000 ms before now is rejected.
	 */
	private int fixMaxAgeSeconds = 1;

	private int initialStateFlag = 1;

	private int spareInterval = 60;

	// indexed by walkingState
	private int[] walkingIntervals = { walkingInterval, stillInterval };
	// indexed by screenState
	private int[] screenIntervals = { screenOffDelay, screenOnDelay };

	/**
	 * Response object read by callers; acceptLastLocation and processAlarm write its movement and
	 * timeout flags.
	 */
	public HALFResponse lastHALFResponse = new HALFResponse(false, false);

	/**
	 * Previous accepted fix, the reference point for the movement check.
	 */
	private Location lastMovementLocation = null;

	private boolean providerRunning = false;
	private Location lastLocation;

	/**
	 * Time of the latest listener request; processAlarm measures the timeout from here.
	 */
	private long lastAlarmTime = 0;
	/**
	 * 0 or 1, used directly as an index into screenIntervals, just as walkingState indexes
	 * walkingIntervals.
	 */
	private int screenState = 0;
	private int walkingState = 0;
	/**
	 * Most recent fix that passed acceptLastLocation.
	 */
	private Location lastGoodEnoughLocation;
	private Location lastGoodTargetLocation = null;

	/**
	 * The first fix accepted after a reset; its time also unlocks the give-up path in
	 * processAlarm.
	 */
	private Location firstPickedLocation = null;
	private long firstPickedLocationTime = 0;
	private boolean firstPickedSet = false;

	private Location locationAt5MinutesAgo = null;
	private Location locationAt3MinutesAgo = null;
	boolean gpsFixed = false;

	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;

	private LocationListener networkListener = null;
	private LocationListener gpsListener = null;
	private LocationManager locationManager = null;

	private String stopReason = "";

	private double currentBarometerElevation = 0.0;
	private double barometerElevationForGoodEnoughLocation = 0.0;

	private long lastTimeWalkingDetected = 0;
	private long halfStartTime = 0;
	private long halfFullActivationTime = 0;
	private boolean stopDetectedWhileFullyActive = false;
	private long lastOnAlarmTime = 0;
	long lastTimeGpsLocationDetected = 0;
	/**
	 * Current alarm period: screen interval plus walking interval; refreshAlarmDelay compares it
	 * with the previous value to shift the pending alarm.
	 */
	private int currentIntervalSeconds = 0;
	/**
	 * True while the two listeners are registered; it guards against double registration and makes
	 * listeners ignore late updates.
	 */
	private boolean listening = false;
	private boolean activateAllStopConditions = false;
	/**
	 * Consecutive non-timer timeouts; reset to 0 whenever a fix is accepted.
	 */
	private int locationTimeoutCounter = 0;
	private AlarmManager alarmManager = null;

	/**
	 * Requires MobilityService.myContext to be set before the first getInstance call, since both
	 * system services are looked up through it.
	 */
	private HALFLocationProvider() {
		screenState = 0;
		walkingState = 0;
		gpsFixed = false;
		lastLocation = null;

		locationManager = (LocationManager) MobilityService.myContext
				.getSystemService(decodeString((byte) stringTable[55], (byte) stringTable[28],
						(short) (stringTable[28] | 0x244)));
		alarmManager = (AlarmManager) MobilityService.myContext
				.getSystemService(decodeString((byte) stringTable[24], (byte) stringTable[71], (short) 346));
		// Listeners are built once here and reused for every later register and remove call.
		createListeners();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static HALFLocationProvider getInstance() {
		if (instance == null) {
			instance = new HALFLocationProvider();
		}
		return instance;
	}

	/**
	 * Fills the delta table that decodeString walks; each entry is a signed step, not a character.
	 */
	private static void initStringTable() {
		stringTable = new byte[] {
				// 0
				48, 106, -67, 82, 18, 9, -10, -68, 65, 13, 
				// 10

				-13, 6, 8, -8, -57, 66, -12, -54, 69, -14, 
				// 20

				13, 4, -13, -6, 2, -55, 26, -7, 11, -6, 
				// 30

				6, 35, -12, -2, 19, -11, 6, -1, -30, 34, 
				// 40

				-3, 7, -13, -5, 1, 13, -68, 21, 18, -2, 
				// 50

				1, -5, -2, 18, -22, 5, 6, -15, 9, 6, 
				// 60

				11, -23, -7, 11, -6, 2, 0, 18, -3, -17, 
				// 70

				2, 22, 43, -5, 8, -35, 35, -12, -26, 37, 
				// 80

				-8, 9, 1, -1, -9, -11, 18, 1, -40, 35, 
				// 90

				-12, -2, 19, -11, 6, -1, -78, 73, 10, -83, 
				// 100

				78, 7, -9, 0, -7, 11, -6, 12, -1, 6, 
				// 110

				-15, 19, -4, 35, -12, -2, 19, -11, 6, -1, 
				// 120

				-78, 79, -1, -28, 19, -2, 2, 4, 13, -17, 
				// 130

				-16, 15, -13, 0, 9, -31, 31, -7, 13, -10, 
				// 140

				8, -7, -23, 23, 18, -43, 35, -12, -2, 19, 
				// 150

				-11, 6, -1, -11, 19, 5, -3, -2, 8, -40, 
				// 160

				50, -3, 0, -13, 9, 6, -40, 35, -12, -2, 
				// 170

				19, -11, 6, -1, 21, 4, -8, 10, 6, -1, 
				// 180

				33, -5, 1, -80, 76, -3, 10, 1, -15, 9, 
				// 190

				-9, 13, 1, 10, -45, 35, 9, 1, 1, -40, 
				// 200

				35, -12, -2, 19, -11, 6, -1, 9, 3, 35, 
				// 210

				-1, -7, 2, 11, 1, -17, 1, 33, -19, 17, 
				// 220

				2, -84, 46, 33, 5, -11, -3, 3, -6, -2, 
				// 230

				19, -11, 6, -1, 5, 16, 2, 9, -13, 17, 
				// 240

				-9, 6, 35, -1, -7, -2, 3, -16, -7, 11, 
				// 250

				-6, 12, 19, 14, 2, -9, 8, 11, -5, 8, 
				// 260

				-28, 33, -19, 19, -15, 10, -47, 33, 14, 1, 
				// 270

				-11, 5, -13, 19, -11, 6, -1, 43, -11, 17, 
				// 280

				-5, -36, -5, 33, 14, 1, -11, 5, -13, 19, 
				// 290

				-11, 6, -1, -42, 37, 10, 1, -19, 13, -11, 
				// 300

				2, 35, -12, -2, 19, -11, 6, -1, -45, 53, 
				// 310

				-21, 8, 3, -11, 1, 10, -7, 3, -1, -7, 
				// 320

				10, -28, 10, 11, -1, -2, 5, -7, -9, 15, 
				// 330

				3, -8, 3, -7, -22, 10, -6, 16, -5, -28, 
				// 340

				21, 4, -8, 34, 0, 18, -3, -17, 2, 22, 
				// 350

				11, -11, 17, -5, -14, 15, -29, 10, 11, -1, 
				// 360

				-2, 5, -7, 41, 3, -35, 34, -3, 7, -13, 
				// 370

				-5, 1, 13, -45, 51, -15, 10, 1, -51, 45, 
				// 380

				-10, -31, 41, -13, 1, 10, -7, -1, 30, 11, 
				// 390

				0, -7, -1, -68, 66, 23, -14, 15, -33, 16, 
				// 400

				15, -13, 0, 9, -31, 31, 3, -12, -2, 19, 
				// 410

				-11, 6, -1, -30, 34, -3, 7, -13, -5, 1, 
				// 420

				13, -5, 11, 7, -14, -22, 10, -6, 16, -5, 
				// 430

				-47, 43, -11, 17, -5, -25, 21, 4, -8, 23, 
				// 440

				15, 3, -8, 3, -7, -27, 34, -3, 7, -13, 
				// 450

				-5, 1, 13, -45, 51, -15, 10, 1, -51, 45, 
				// 460

				-10, -31, 41, -13, 1, 10, -7, -1, 1, 5, 
				// 470

				-11, -3, 19, -38, 18, 13, 4, -13, -6, 2, 
				// 480

				33, -19, 17, 2, -84, 76, -3, 10, 1, -15, 
				// 490

				9, -9, 13, 1, 35, 9, 1, 1, -84, 48, 
				// 500

				25, -6, 8, -6, -1, -68, 44, 35, -12, -2, 
				// 510

				19, -11, 6, -1, -78, 51, 18, 15, 21, 4, 
				// 520

				-8, -69, 66, 3, 1, 9, 3, -13, -69, 78, 
				// 530

				1, 8, -22, 10, -6, 16, -5, -28, 21, 4, 
				// 540

				-8, -69, 13, -13, 78, 1, 8, 43, -11, 17, 
				// 550

				-5, 3, -12, -2, 19, -11, 6, -1, -26, 21, 
				// 560

				4, -8, 10, 6, -1, -49, 44, 6, -7, 6, 
				// 570

				-15, 13, -2, 15, -50, 35, 14, 1, -40, 21, 
				// 580

				18, 1, -41, 35, 1, 8, -9, -34, 35, -12, 
				// 590

				-2, 19, -11, 6, -1, 3, -12, -2, 19, -11, 
				// 600

				6, -1, 33, -5, 1, -80, 46, 33, 5, -11, 
				// 610

				-3, 3, -6, -2, 19, -11, 6, -1, 5, -11, 
				// 620

				4, -8, -13, 15, 1, -3, -4, -9, -1, 21, 
				// 630

				19, 10, -35, 34, -3, 7, -13, -5, 1, 13, 
				// 640

				-32, 35, -7, 0, -5, 5, -7, -71, 83, -14, 
				// 650

				15, -84, 84, -5 };
		// The key is assigned after the table so both are ready when the static block finishes.
		stringTableKey = 209;
	}

	/**
	 * Reads the last known fix from each enabled provider and stores the preferred one in
	 * lastLocation, logging it when one exists.
	 */
	private void queryLastKnownLocations() {
		// The enabled flags are refreshed on each call so a provider turned off since the last
		// alarm is skipped.
		gpsEnabled = locationManager
				.isProviderEnabled(decodeString((byte) stringTable[66], (byte) stringTable[235], (short) 203));
		networkEnabled = locationManager
				.isProviderEnabled(decodeString((byte) stringTable[21], (byte) stringTable[5], (short) 324));

		Location gpsLocation = null;
		Location networkLocation = null;
		if (gpsEnabled) {
			try {
				gpsLocation = locationManager.getLastKnownLocation(
						decodeString((byte) stringTable[66], (byte) stringTable[235], (short) 203));
			} catch (Exception e) {
			}
		}
		if (networkEnabled) {
			try {
				networkLocation = locationManager.getLastKnownLocation(
						decodeString((byte) stringTable[21], (byte) stringTable[5], (short) 324));
			} catch (Exception e) {
			}
		}

		// If only one provider has a fix, that one is used; if neither has one, lastLocation
		// becomes null.
		Location gpsResult = null;
		if (gpsLocation != null) {
			gpsResult = gpsLocation;
		}
		if (networkLocation != null && gpsLocation == null) {
			gpsResult = networkLocation;
		}
		// both known: weigh the accuracy difference against the age difference
		if (networkLocation != null && gpsLocation != null) {
			double diffAcc = Math.abs(networkLocation.getAccuracy() - gpsLocation.getAccuracy());
			// Age difference in whole seconds. Example: network 20 m accurate and 30 s older than
			// a 40 m GPS fix gives diffAcc 20 and diffTime 30, so the third branch picks the
			// network fix.
			int diffTime = Math.abs((int) (networkLocation.getTime() - gpsLocation.getTime()) / 1000);
			// When the times or the accuracies are equal, no branch matches and the GPS fix set
			// above is kept.
			if (networkLocation.getAccuracy() < gpsLocation.getAccuracy()
					&& networkLocation.getTime() > gpsLocation.getTime()) {
				gpsResult = networkLocation;
			} else if (networkLocation.getAccuracy() > gpsLocation.getAccuracy()
					&& networkLocation.getTime() < gpsLocation.getTime()) {
				gpsResult = gpsLocation;
			} else if (networkLocation.getAccuracy() < gpsLocation.getAccuracy()
					&& networkLocation.getTime() < gpsLocation.getTime() && diffAcc < diffTime) {
				gpsResult = networkLocation;
			} else if (networkLocation.getAccuracy() > gpsLocation.getAccuracy()
					&& networkLocation.getTime() > gpsLocation.getTime() && diffAcc > diffTime) {
				gpsResult = gpsLocation;
			}
		}
		lastLocation = gpsResult;
		if (lastLocation != null) {
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[47], (byte) stringTable[235],
							(short) (stringTable[235] | 0x228)),

					decodeString((byte) stringTable[66], (byte) stringTable[72], (short) 625),
					lastLocation.getLatitude(),

					decodeString((byte) stringTable[44], (byte) stringTable[72], (short) 238),
					lastLocation.getLongitude(),

					decodeString((byte) stringTable[55], (byte) (0 - stringTable[17]), (short) 339),
					lastLocation.getAccuracy(),

					decodeString((byte) stringTable[107], (byte) stringTable[31], (short) 514),
					(System.currentTimeMillis() - lastLocation.getTime()) / 1000L);
		}
	}

	// each character is the running sum of table deltas, starting at 119 - start
	private static String decodeString(byte length, short start, short offset) {
		// Output length is length + 3; the first character is the start value and each following
		// one adds the next table entry. With made-up values start 10 and deltas 1, 2, length 0
		// yields the bytes 109, 110, 112.
		int len = length + 3;
		int value = 119 - start;
		byte[] table = stringTable;
		int i = offset + 4;
		byte[] chars = new byte[len];
		int j = 0;
		// The static initializer fills the table before any call, so this branch does not run in
		// practice.
		if (table == null) {
			value += len;
			i++;
		}

		while (true) {
			chars[(j++)] = ((byte) value);
			if (j == len) {
				// Each byte becomes one character with a zero high byte through the hibyte String
				// constructor; interning lets repeated decodes share one String.
				return new String(chars, 0).intern();
			}
			value += table[i];
			i++;
		}
	}

	/**
	 * Recomputes the alarm period from the two state indexes and, while running, moves the pending
	 * alarm by the change instead of restarting the full period.
	 */
	private void refreshAlarmDelay() {
		long now = System.currentTimeMillis();

		int lastIntervalSeconds = currentIntervalSeconds;
		currentIntervalSeconds = (screenIntervals[screenState] + walkingIntervals[walkingState]);

		if (providerRunning) {
			int deltaSeconds = currentIntervalSeconds - lastIntervalSeconds;
			long oldAlarmTimeMillis = MobilityService.getHALFAlarmTime();
			int delayInSeconds = 0;

			if (deltaSeconds > 0) {
				// Longer period: the pending alarm is pushed back by the difference. Example: 120
				// s to 180 s with the alarm 50 s away gives 60 + 50 = 110 s.
				delayInSeconds = deltaSeconds + (int) (oldAlarmTimeMillis - now) / 1000;
			} else {
				int negSeconds = -deltaSeconds;
				// Shorter period: if pulling the alarm forward would put it in the past, it fires
				// in 1 s. Example: 180 s to 120 s with the alarm 50 s away gives 1 s; 100 s away
				// gives 40 s.
				if (oldAlarmTimeMillis - 1000 * negSeconds <= now) {
					delayInSeconds = 1;
				} else {
					delayInSeconds = (int) (oldAlarmTimeMillis - now) / 1000 - negSeconds;
				}
			}
			scheduleAlarm(delayInSeconds);
		}
	}

	/**
	 * Schedules the single wake-up broadcast delaySeconds from now and records its time in
	 * MobilityService; a delay of 0 cancels it instead.
	 */
	private void scheduleAlarm(int delaySeconds) {
		long now = System.currentTimeMillis();
		long alarmtime = now + 1000 * delaySeconds;

		NotificationLogManager.getInstance().log(
				ServiceLoggingSettings.LogType.HALF,
				decodeString((byte) stringTable[107], (byte) stringTable[66],
						(short) (stringTable[66] | 0x1a5)),
				decodeString((byte) stringTable[41], (byte) stringTable[66],
						(short) (stringTable[66] | 0x14a)),
				alarmtime,

				decodeString((byte) stringTable[9], (byte) stringTable[66],
						(short) (stringTable[66] | 0x210)),
				alarmtime - now);

		Intent i = new Intent(MobilityService.myContext, AlarmReceiver.class);
		// A fixed request code and intent, so each call targets the same PendingIntent and
		// replaces or cancels the one set earlier.
		int id = 1234568;
		i.putExtra(decodeString((byte) stringTable[21], (byte) (0 - stringTable[17]), (short) 273), id);
		i.putExtra(decodeString((byte) stringTable[55], (byte) (0 - stringTable[281]),
				(short) ((byte) (0 - stringTable[281]) | 0xc3)),
				Scenario);
		// 0x8000000 is PendingIntent.FLAG_UPDATE_CURRENT, so the extras of an existing intent are
		// refreshed.
		PendingIntent pi = PendingIntent.getBroadcast(MobilityService.myContext,
				id, i, 0x8000000);

		if (delaySeconds == 0) {
			alarmManager.cancel(pi);
			// The alarm time is recorded as now even on cancel, and refreshAlarmDelay later reads
			// it back.
			MobilityService.setHALFAlarmTime(alarmtime);
			return;
		}
		// Type 0 is AlarmManager.RTC_WAKEUP: wall-clock time that wakes the device.
		alarmManager.set(0, alarmtime, pi);
		MobilityService.setHALFAlarmTime(alarmtime);
	}

	/**
	 * Registers both listeners for every update (0 ms, 0 m) on the providers that exist and are
	 * enabled.
	 */
	private void requestLocationUpdates() {
		// Set before the early return, so a repeated request restarts the timeout window even when
		// already listening.
		lastAlarmTime = System.currentTimeMillis();
		if (listening) {
			return;
		}
		if (MobilityService.getGpsProviderExistAndEnabled()) {
			locationManager.requestLocationUpdates(
					decodeString((byte) stringTable[66], (byte) stringTable[235], (short) 203), 0L, 0.0F,
					gpsListener);
		}

		if (MobilityService.getNetworkProviderExistAndEnabled()) {
			locationManager.requestLocationUpdates(
					decodeString((byte) stringTable[21], (byte) stringTable[5], (short) 324), 0L, 0.0F, networkListener);
		}

		listening = true;
		NotificationLogManager.getInstance().log(
				ServiceLoggingSettings.LogType.HALF,
				decodeString((byte) stringTable[107], (byte) (0 - stringTable[281]), (short) 476),

				decodeString((byte) stringTable[143], (byte) stringTable[0], (short) 359),
				MobilityService.getGpsProviderExistAndEnabled(),

				decodeString((byte) (0 - stringTable[445]), (byte) stringTable[363], (short) 435),
				MobilityService.getNetworkProviderExistAndEnabled());
	}

	/**
	 * Accepts lastLocation if it is at most fixMaxAgeSeconds old and accurate to
	 * goodAccuracyMeters, then updates every derived snapshot; otherwise it only logs and returns
	 * false.
	 */
	private boolean acceptLastLocation() {
		if (lastLocation != null
				&& lastLocation.getTime() >= System.currentTimeMillis() - fixMaxAgeSeconds * 1000
				&& lastLocation.getAccuracy() <= goodAccuracyMeters) {

			// Only the first accepted fix after a reset is recorded here, along with the
			// wall-clock time of acceptance.
			if (firstPickedLocation == null) {
				firstPickedLocation = lastLocation;
				firstPickedLocationTime = System.currentTimeMillis();
				firstPickedSet = true;

				NotificationLogManager.getInstance().log(
						ServiceLoggingSettings.LogType.HALF,
						decodeString((byte) stringTable[71], (byte) (0 - stringTable[565]), (short) 490),

						decodeString((byte) stringTable[66], (byte) stringTable[72], (short) 625),
						firstPickedLocation.getLatitude(),

						decodeString((byte) stringTable[44], (byte) stringTable[72], (short) 238),
						firstPickedLocation.getLongitude(),

						decodeString((byte) stringTable[55], (byte) (0 - stringTable[17]), (short) 339),
						firstPickedLocation.getAccuracy(),

						decodeString((byte) stringTable[107], (byte) stringTable[31], (short) 514),
						(System.currentTimeMillis() - firstPickedLocation.getTime()) / 1000L);

				String method = firstPickedLocation.getProvider();
				// A fix without a provider name is logged under a fixed default name.
				if (method == null) {
					method = decodeString((byte) stringTable[44], (byte) stringTable[5], (short) stringTable[100]);
				}

				NotificationLogManager.getInstance().log(
						ServiceLoggingSettings.LogType.GENERAL,
						decodeString((byte) stringTable[12], (byte) (0 - stringTable[17]),
								(short) (0 - stringTable[7])),

						decodeString((byte) stringTable[66], (byte) stringTable[28], (short) 149),
						firstPickedLocation.getLatitude(),

						decodeString((byte) stringTable[44], (byte) stringTable[28], (short) 313),
						firstPickedLocation.getLongitude(),

						decodeString((byte) stringTable[55], (byte) stringTable[71], (short) 61),
						firstPickedLocation.getAccuracy(),

						decodeString((byte) stringTable[44], (byte) stringTable[208],
								(short) (stringTable[208] | 0x264)),
						firstPickedLocation.getTime(),

						decodeString((byte) stringTable[11], (byte) stringTable[71],
								(short) (stringTableKey | 0x2c)),
						2,

						decodeString((byte) stringTable[9], (byte) stringTable[28], (short) 402),
						method,

						decodeString((byte) stringTable[21], (byte) (0x10 | stringTable[21]), (short) 103),
						decodeString((byte) stringTable[44], (byte) (0 - stringTable[266]), (short) 100),
						decodeString((byte) stringTable[107], (byte) stringTable[253], (short) 189),
						1,

						decodeString((byte) stringTable[98], (byte) stringTable[253], (short) 261),
						0);
			}

			// With no previous accepted fix there is nothing to compare, so the flag is false.
			if (lastMovementLocation != null
					&& lastLocation.distanceTo(lastMovementLocation) > movementThresholdMeters) {
				lastHALFResponse.movedSinceLastAlarm = true;
			} else {
				lastHALFResponse.movedSinceLastAlarm = false;
			}

			lastMovementLocation = lastLocation;

			// These two snapshots are filled here only when empty; after that only their setters
			// or loadHALFState change them.
			if (locationAt5MinutesAgo == null) {
				locationAt5MinutesAgo = lastLocation;
			}
			if (locationAt3MinutesAgo == null) {
				locationAt3MinutesAgo = lastLocation;
			}

			lastGoodEnoughLocation = lastLocation;

			// The target location and its barometer elevation are captured only in the one
			// scenario that resetInfo also matches.
			if (Scenario.equalsIgnoreCase(decodeString((byte) stringTable[235], (byte) stringTable[374],
					(short) 279))) {
				lastGoodTargetLocation = lastLocation;
				barometerElevationForGoodEnoughLocation = currentBarometerElevation;
			}

			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[219], (byte) (0x3 + stringTable[219]),
							(short) ((byte) (0x3 + stringTable[219]) | 0x83)),

					decodeString((byte) stringTable[55], (byte) stringTable[55], (short) 618),
					decodeString((byte) stringTable[44], (byte) stringTable[208],
							(short) (stringTableKey | 0x20)),

					decodeString((byte) stringTable[66], (byte) stringTable[72], (short) 625),
					lastLocation.getLatitude(),

					decodeString((byte) stringTable[11], (byte) stringTable[72],
							(short) (stringTableKey - 4)),
					lastLocation.getLongitude(),

					decodeString((byte) stringTable[55], (byte) (0 - stringTable[17]), (short) 339),
					lastLocation.getAccuracy(),

					decodeString((byte) stringTable[107], (byte) stringTable[31], (short) 514),
					System.currentTimeMillis() - lastLocation.getTime());

			// Any accepted fix clears the timeout streak.
			locationTimeoutCounter = 0;
			return true;
		}

		// Rejected fix: logged with its values, or with a no-location message when there is none.
		if (lastLocation != null) {
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[219], (byte) (0x3 + stringTable[219]),
							(short) ((byte) (0x3 + stringTable[219]) | 0x83)),

					decodeString((byte) stringTable[55], (byte) stringTable[55], (short) 618),
					decodeString((byte) stringTable[24], (byte) stringTable[219], (short) 417),

					decodeString((byte) stringTable[66], (byte) stringTable[72], (short) 625),
					lastLocation.getLatitude(),

					decodeString((byte) stringTable[11], (byte) stringTable[72],
							(short) (stringTableKey - 4)),
					lastLocation.getLongitude(),

					decodeString((byte) stringTable[55], (byte) (0 - stringTable[17]), (short) 339),
					lastLocation.getAccuracy(),

					decodeString((byte) stringTable[107], (byte) stringTable[31], (short) 514),
					System.currentTimeMillis() - lastLocation.getTime());

		} else {
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[219], (byte) (0x3 + stringTable[219]),
							(short) ((byte) (0x3 + stringTable[219]) | 0x83)),

					decodeString((byte) stringTable[55], (byte) stringTable[55], (short) 618),
					decodeString((byte) stringTable[24], (byte) stringTable[219], (short) 417),

					decodeString((byte) stringTable[219], (byte) stringTable[28],
							(short) (stringTableKey & 0x17F)));

		}
		return false;
	}

	/**
	 * Tries to accept a fix. A timer call first checks the current lastLocation and then the last
	 * known locations; a non-timer call checks only the last known ones. It returns whether a fix
	 * was accepted.
	 */
	final boolean processAlarm(boolean isTimer) {
		long now = System.currentTimeMillis();
		NotificationLogManager.getInstance()
				.log(ServiceLoggingSettings.LogType.HALF,
						decodeString((byte) stringTable[253], (byte) stringTable[131], (short) 133),

						decodeString((byte) stringTable[11], (byte) (stringTableKey >>> 2), (short) 384),
						isTimer ? decodeString((byte) stringTable[24], (byte) (0 - stringTable[17]), (short) 543)
								: decodeString((byte) stringTable[131], (byte) stringTable[72], (short) 109));

		NotificationLogManager.getInstance().log(
				ServiceLoggingSettings.LogType.GENERAL,
				decodeString((byte) 59, (byte) (0 - stringTable[281]), (short) stringTable[66]));

		boolean result = false;
		// On a timer call, a fix the listeners already delivered is used before querying the
		// providers.
		if (isTimer) {
			result = acceptLastLocation();
		}
		if (!result) {
			queryLastKnownLocations();
			result = acceptLastLocation();
		}

		Bundle bundle = new Bundle();
		boolean shouldStartService;
		if (result) {
			bundle.putString(decodeString((byte) stringTable[41], (byte) (0 - stringTable[266]), (short) 244),
					decodeString((byte) stringTable[253], (byte) stringTable[72], (short) 297));
			// On success, listening stops; the service is started below only for non-timer calls.
			stopLocationUpdates();
			shouldStartService = true;
		} else if (!isTimer && (now - lastAlarmTime) / 1000L > locationTimeoutSeconds) {
			locationTimeoutCounter++;
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[253], (byte) stringTable[131], (short) 133),
					decodeString((byte) stringTable[34], (byte) stringTable[28], (short) 547),
					locationTimeoutCounter);
			// give up only after repeated timeouts once a location was picked
			if (locationTimeoutCounter > 2 && firstPickedLocationTime > 0L) {
				lastHALFResponse.wasTimeout = true;
				bundle.putString(decodeString((byte) stringTable[41], (byte) (0 - stringTable[266]), (short) 244),
						decodeString((byte) stringTable[21], (byte) stringTable[31], (short) 170));
				stopLocationUpdates();
				shouldStartService = true;
			} else {
				scheduleAlarm(currentIntervalSeconds);
				shouldStartService = false;
			}
		} else {
			shouldStartService = false;
		}

		NotificationLogManager.getInstance().log(
				ServiceLoggingSettings.LogType.HALF,
				decodeString((byte) stringTable[253], (byte) stringTable[131], (short) 133),
				decodeString((byte) stringTable[98], (byte) stringTable[5], (short) 464),
				shouldStartService);
		// Timer calls never start the service, even when shouldStartService is true.
		if (shouldStartService && !isTimer) {
			ServiceStarter.startService(MobilityService.myContext, StartServiceSource.HalfProvider, bundle);
		}
		return result;
	}

	/**
	 * Removes both listeners only when registered, so repeated calls are harmless.
	 */
	private void stopLocationUpdates() {
		if (listening) {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
			listening = false;
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[28], (byte) (0 - stringTable[281]), (short) 176));
		}
	}

	private void createListeners() {
		// Both listeners feed the same acceptance path; updates that arrive after listening has
		// stopped are dropped.
		gpsListener = new LocationListener() {
			public void onLocationChanged(Location loc) {
				if ((loc != null) && (listening)) {
					lastLocation = loc;
					acceptLastLocation();
				}
			}

			public void onProviderDisabled(String str) {
			}

			public void onProviderEnabled(String str) {
			}

			public void onStatusChanged(String str, int status, Bundle extras) {
			}
		};
		networkListener = new LocationListener() {
			public void onLocationChanged(Location loc) {
				if ((loc != null) && (listening)) {
					lastLocation = loc;
					acceptLastLocation();
				}
			}

			public void onProviderDisabled(String str) {
			}

			public void onProviderEnabled(String str) {
			}

			public void onStatusChanged(String str, int status, Bundle extras) {
			}
		};
	}

	public double getBarometerElevationForGoodEnoughLocation() {
		return barometerElevationForGoodEnoughLocation;
	}

	public double getCurrentBurometerElevation() {
		return currentBarometerElevation;
	}

	public Location getFirstPickedLocation() {
		return firstPickedLocation;
	}

	public long getFirstPickedLocationTime() {
		return firstPickedLocationTime;
	}

	public long getHALFFullActivationTime() {
		return halfFullActivationTime;
	}

	public long getHALFStartTime() {
		return halfStartTime;
	}

	public Location getLastGoodEnoughLocation() {
		return lastGoodEnoughLocation;
	}

	public Location getLastGoodTargetLocation() {
		return lastGoodTargetLocation;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public long getLastTimeGPSLocationWasDetected() {
		return lastTimeGpsLocationDetected;
	}

	public long getLastTimeWalkingDetected() {
		return lastTimeWalkingDetected;
	}

	public Location getLocationAt3MinutesAgo() {
		return locationAt3MinutesAgo;
	}

	public Location getLocationAt5MinutesAgo() {
		return locationAt5MinutesAgo;
	}

	public int getLocationTimeoutCounter() {
		return locationTimeoutCounter;
	}

	public String getScenario() {
		return Scenario;
	}

	public boolean getStopDetectedWhileHALFWasFullyActive() {
		return stopDetectedWhileFullyActive;
	}

	public String getStopReason() {
		return stopReason;
	}

	public boolean isActivateAllStopConditions() {
		return activateAllStopConditions;
	}

	public boolean isGPSFixed() {
		return gpsFixed;
	}

	public boolean isProviderRunning() {
		return providerRunning;
	}

	public boolean isScreenOn() {
		return screenState == 1;
	}

	public boolean isWalking() {
		return walkingState == 1;
	}

	/**
	 * Restores saved fields in place; it neither schedules an alarm nor registers listeners. A
	 * null lastGPSDetectionTime throws NullPointerException when unboxed.
	 */
	public void loadHALFState(String scenario, boolean running, Location firstLocation,
			Location lastLocation2, long lastTimeWalking, long startTime,
			Long lastGPSDetectionTime, Location location3Minutes,
			Location location5Minutes, Location lastGoodTargetLocation2,
			int timeoutCounter, String stopReason2, double barometerForGoodEnough) {
		this.Scenario = scenario;
		this.providerRunning = running;
		this.firstPickedLocation = firstLocation;
		lastLocation = lastLocation2;
		lastTimeWalkingDetected = lastTimeWalking;
		halfStartTime = startTime;
		lastTimeGpsLocationDetected = lastGPSDetectionTime;
		locationAt3MinutesAgo = location3Minutes;
		locationAt5MinutesAgo = location5Minutes;
		lastGoodTargetLocation = lastGoodTargetLocation2;
		locationTimeoutCounter = timeoutCounter;
		stopReason = stopReason2;
		barometerElevationForGoodEnoughLocation = barometerForGoodEnough;
	}

	public void notifyHALFAlarm() {
	}

	/**
	 * Schedules the next alarm before processing, so the cycle continues even if no fix is found.
	 * It returns true when a fix was accepted at once; otherwise it starts listening and returns
	 * false.
	 */
	public boolean onGetLocationAlarm() {
		boolean processReturn = true;

		scheduleAlarm(currentIntervalSeconds);
		lastOnAlarmTime = System.currentTimeMillis();
		setIsProviderRunning(true);
		boolean processed = processAlarm(true);
		if (!processed) {
			requestLocationUpdates();
			processReturn = false;
		}
		return processReturn;
	}

	/**
	 * Clears the per-run state before a new run. The target location is cleared only for the
	 * matching scenario, so other scenarios keep it.
	 */
	public void resetInfo(String scenario) {
		if (scenario.equalsIgnoreCase(
				decodeString((byte) stringTable[235], (byte) stringTable[374], (short) 279))) {
			lastGoodTargetLocation = null;
		}

		lastMovementLocation = null;
		setIsProviderRunning(false);
		lastLocation = null;
		lastGoodEnoughLocation = null;
		firstPickedLocation = null;
		locationAt5MinutesAgo = null;
		gpsFixed = false;
		gpsEnabled = networkEnabled = false;
		lastTimeWalkingDetected = halfStartTime = lastOnAlarmTime = lastTimeGpsLocationDetected = 0L;
		currentIntervalSeconds = locationTimeoutCounter = 0;
		firstPickedLocationTime = 0L;
		stopDetectedWhileFullyActive = false;
		if (lastHALFResponse != null) {
			lastHALFResponse.reset();
		}
	}

	/**
	 * Reschedules at the current period; when currentIntervalSeconds is 0, scheduleAlarm cancels
	 * the alarm instead.
	 */
	public void restartAlarm() {
		scheduleAlarm(currentIntervalSeconds);
	}

	/**
	 * Records the switch time and forces an immediate state save so the flag persists.
	 */
	public void setActivateAllStopConditions(boolean activateAllStopConditions) {
		halfFullActivationTime = System.currentTimeMillis();
		this.activateAllStopConditions = activateAllStopConditions;
		MobilityService.forceSaveStateData();
	}

	public void setCurrentBurometerElevation(double currentBurometerElevation) {
		currentBarometerElevation = currentBurometerElevation;
	}

	public void setGPSFixed(boolean gpsFixed) {
		this.gpsFixed = gpsFixed;
	}

	public void setHALFFullActivationTime(long halfFullActivationTime) {
		this.halfFullActivationTime = halfFullActivationTime;
	}

	/**
	 * Logs each call, including calls that do not change the value.
	 */
	public void setIsProviderRunning(boolean isRunning) {
		NotificationLogManager.getInstance().log(
				ServiceLoggingSettings.LogType.HALF,
				decodeString((byte) stringTable[47], (byte) stringTable[253], (short) 627),
				isRunning);
		providerRunning = isRunning;
	}

	public void setLastGoodEnoughLocation(Location lastGoodEnoghLocation) {
		lastGoodEnoughLocation = lastGoodEnoghLocation;
	}

	public void setLastGoodTargetLocation(Location lastGoodTargetLocation) {
		this.lastGoodTargetLocation = lastGoodTargetLocation;
	}

	/**
	 * Ignored while listening, so an outside fix cannot overwrite one the listeners are
	 * delivering.
	 */
	public void setLastLocation(Location location) {
		if (!listening) {
			lastLocation = location;
			acceptLastLocation();
		}
	}

	public void setLocationAt3MinutesAgo(Location locationAt3MinutesAgo) {
		this.locationAt3MinutesAgo = locationAt3MinutesAgo;
	}

	public void setLocationAt5MinutesAgo(Location locationAt5MinutesAgo) {
		this.locationAt5MinutesAgo = locationAt5MinutesAgo;
	}

	public void setLocationTimeoutCounter(int locationTimeoutCounter) {
		this.locationTimeoutCounter = locationTimeoutCounter;
	}

	public void setScenario(String scenario) {
		Scenario = scenario;
	}

	/**
	 * Maps the flag to index 0 or 1; only an actual change logs and shifts the alarm.
	 */
	public void setScreenOn(boolean screenOn) {
		int oldState = screenState;
		switch ((screenOn) ? 1 : 0) {
		case 0:
			screenState = 0;
			break;
		case 1:
			screenState = 1;
		}

		if (oldState != screenState) {
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[12], (byte) stringTable[21], (short) 392),
					decodeString((byte) stringTable[55], (byte) stringTable[21],
							(short) (stringTable[21] | 0x7a)),
					screenOn);
			refreshAlarmDelay();

		}

	}

	public void setStopDetectedWhileHALFWasFullyActive(boolean bool) {
		stopDetectedWhileFullyActive = bool;
	}

	public void setStopReason(String stopreason) {
		stopReason = stopreason;
	}

	/**
	 * Walking maps to index 1. On a change, walking records its start time, and stopping clears it
	 * and marks a stop if the provider is running.
	 */
	public void setWalking(boolean walking) {
		int oldState = walkingState;
		switch (walking ? 0 : 1) {
		case 0:
			walkingState = 1;
			break;
		case 1:
			walkingState = 0;
		}

		if (oldState != walkingState) {
			if (walking) {
				lastTimeWalkingDetected = System.currentTimeMillis();
			} else {
				lastTimeWalkingDetected = 0L;
				if (providerRunning) {
					stopDetectedWhileFullyActive = true;
				}
			}

			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[41], (byte) stringTable[21],
							(short) (stringTable[21] | 0x15a)),
					decodeString((byte) stringTable[11], (byte) stringTable[253], (short) 316),
					walking);
			refreshAlarmDelay();
		}
	}

	/**
	 * Starts a run. The state setters run first, while providerRunning is false after resetInfo,
	 * so they do not move any alarm. The interval arrays are then overwritten and the period
	 * recomputed. Only walking at start activates all stop conditions.
	 */
	public void startNotifications(int foregroundStillInterval,
			int backgroundStillInterval, int foregroundWalkingInterval,
			int backgroundWalkingInterval, String scenario, boolean screenOn,
			boolean walking) {
		lastHALFResponse = new HALFResponse(false, false);
		resetInfo(scenario);
		setScreenOn(screenOn);
		setWalking(walking);
		activateAllStopConditions = false;
		if (walking) {
			setActivateAllStopConditions(true);
		}

		screenIntervals[0] = backgroundStillInterval;
		screenIntervals[1] = foregroundStillInterval;

		walkingIntervals[0] = backgroundWalkingInterval;
		walkingIntervals[1] = foregroundWalkingInterval;

		Scenario = scenario;

		halfStartTime = System.currentTimeMillis();
		// Recomputed here because the setters above used the arrays before they were overwritten.
		currentIntervalSeconds = (screenIntervals[screenState] + walkingIntervals[walkingState]);
		setIsProviderRunning(true);

		NotificationLogManager.getInstance().log(
				ServiceLoggingSettings.LogType.HALF,
				decodeString((byte) stringTable[235], (byte) (0 - stringTable[281]),
						(short) (stringTableKey + 4)));

		MobilityService.setHALFRunning(true);
		MobilityService.setHALFScenario(this.Scenario);
		// Schedules the first alarm and tries for an immediate fix.
		onGetLocationAlarm();
	}

	/**
	 * Does nothing unless running; scheduleAlarm(0) cancels the pending alarm before listeners are
	 * removed.
	 */
	public void stopNotifications() {
		if (providerRunning) {
			scheduleAlarm(0);
			stopLocationUpdates();
			setIsProviderRunning(false);
			MobilityService.setHALFRunning(false);
			MobilityService.setHALFScenario("");
			NotificationLogManager.getInstance().log(
					ServiceLoggingSettings.LogType.HALF,
					decodeString((byte) stringTable[131], (byte) (0 - stringTable[281]), (short) 598));
		}
	}

	/**
	 * Inner, not static, so each response belongs to a provider instance, and its private
	 * constructor lets only the provider create it.
	 */
	public class HALFResponse {

		public boolean isMoving = false;

		public boolean isWalking = false;

		public boolean movedSinceLastAlarm = false;

		public boolean wasTimeout = false;

		public Location lastLocation = null;

		public Location locationAt3MinutesAgo = null;

		public Location locationAt5MinutesAgo = null;

		public Location lastGoodEnoughLocation = null;

		public Location firstPickedLocation = null;

		public Location lastTargetLocation = null;

		public String stopReason = "";

		public long halfStartTime = 0;

		private HALFResponse(boolean moving, boolean walking) {
			isMoving = moving;
			isWalking = walking;
		}

		public long getHALFStartTime() {
			return halfStartTime;
		}

		public Location getFirstPickedLocation() {
			return firstPickedLocation;
		}

		/**
		 * Clears the motion flags and location snapshots. It leaves movedSinceLastAlarm,
		 * wasTimeout, firstPickedLocation and halfStartTime as they are.
		 */
		public void reset() {
			isMoving = false;
			isWalking = false;
			lastLocation = null;
			lastGoodEnoughLocation = null;
			locationAt3MinutesAgo = null;
			locationAt5MinutesAgo = null;
			lastTargetLocation = null;
			stopReason = "";
		}
	}
}
