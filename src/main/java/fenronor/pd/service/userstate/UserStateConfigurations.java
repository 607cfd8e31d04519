/*
 * Keeps one confidence level per user state type: the configuration JSON text goes through update,
 * which parses it into config, adds a default level for each of the five type keys that is
 * missing, and copies every level into confidenceLevels at the slot UserStateManager.mTypeToInt
 * gives for its key. initialize must run first, because it allocates the array that update fills.
 * Each key and log message comes from decodeString, which rebuilds it from the shared encodedKeys
 * table and fixed seed arguments. JSON failures are logged through NotificationLogManager instead
 * of thrown.
 */
package fenronor.pd.service.userstate;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configured confidence level of every user state type.
 */
public class UserStateConfigurations {
	private static int decodeSeed = 213;
	private static int decodeStateA = 0;
	private static int decodeStateB = 1;

	/**
	 * decodeString builds each string from a start value plus a run of consecutive entries from
	 * this table, and several call sites also take their seeds from fixed positions in it, so
	 * changing any entry changes those keys and messages.
	 */
	private final static byte[] encodedKeys = new byte[] { 27, -88, -96, 25,
			30, 13, 0, 1, 5, -84, 80, -15, 17, 1, -14, -69, 42, 9, -4, -1, -46,
			67, 12, -1, -8, 3, -2, 39, -2, -8, 50, -7, -7, 0, 11, 30, 13, 0, 1,
			5, -84, 67, 12, -2, 3, -4, -7, 15, -15, -69, 85, -2, -14, 13, -82,
			83, 1, -19, 19, -15, -69, 67, 12, -1, -8, 3, -2, 30, 13, 0, 1, 5,
			-84, 85, -5, -12, -3, 19, -15, -69, 42, 9, -4, -1, -46, 67, 12, -1,
			-8, 3, -2, 46, -9, 13, -13, 5, -7, -1, -6, 23, 0, 3, -6, 2, 30, 13,
			0, 1, 5, -84, 67, 15, -13, -4, 19, -15, -69, 68, 1, 1, -5, 20, -9,
			8, -84, 85, -2, -14, 13, -82, 83, 1, -19, 19, -15, -69, 67, 12, -1,
			-8, 3, -2 };
	/**
	 * Maps each decoded type key to its level; it stays null until the first update and keeps its
	 * earlier value when a later parse fails.
	 */
	private JSONObject config;

	/**
	 * Indexed by the slot numbers in UserStateManager.mTypeToInt and sized
	 * USER_STATE_STATUS_ARRAY_SIZE by initialize.
	 */
	private float[] confidenceLevels;

	/**
	 * update sets this to true whether or not its parse succeeded, and UserStateManager checks it
	 * before reading any level.
	 */
	private boolean ready = false;

	/**
	 * rebuilds a string from the encoded key table, stepping the state
	 * counters along the way
	 */
	private static String decodeString(final int seed1, final short seed2,
			final int seed3) {
		final byte[] keys = encodedKeys;
		// The result length is 39 minus seed1, so seed1 35 yields 4 bytes: the first is 80 minus
		// seed3 and each later one is the previous plus the next table entry.
		final int length = 39 - seed1;
		int value = 80 - seed3;
		int index = 104 - seed2;
		final byte[] result = new byte[length];
		int position = 0;
		if (keys == null) {
			decodeStateA = (decodeStateB + 57) % 128;
			index++;
			value += length;
		}
		while (true) {
			result[position] = (byte) value;
			position++;
			if (position == length) {
				// The high byte passed to this String constructor is 0, so each char is the
				// unsigned byte value 0 to 255, and interning lets equal keys share one instance.
				return new String(result, 0).intern();
			}
			final byte next = keys[index];
			decodeStateA = (decodeStateB + 95) % 128;
			index++;
			value += next;
		}
	}

	/**
	 * default level change will change the default configuration
	 */
	private void ensureDefaultLevels() {
		// sanity have we ever initialized
		if (config == null) {
			// default is initially null
			config = createDefaultConfig();
			// A freshly built default object already holds all five keys, so the per-key checks
			// below are skipped.
			return;
		}
		try {
			// ensure default levels
			if (!config.has(decodeString((byte) 35, (byte) 77, encodedKeys[123])))
				config.put(decodeString((byte) 35, (byte) 77, encodedKeys[123]),
						UserStateManager.DEFAULT_CONFIDANCE_LEVEL);

			// the state counters step differently depending on the branch taken
			boolean counterOdd = false;
			// has, put and loadConfidenceLevels must pass identical seeds so that they decode the
			// same key.
			if (!config.has(decodeString((byte) 33, encodedKeys[8], encodedKeys[7]))) {
				config.put(decodeString((byte) 33, encodedKeys[8], encodedKeys[7]),
						UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
				final int counter = decodeStateB + 37;
				decodeStateA = counter % 128;
				counterOdd = counter % 2 != 0;
			}

			if (!config.has(decodeString((byte) 32, encodedKeys[5], encodedKeys[22]))) {
				if (!counterOdd) {
					decodeStateB = (decodeStateA + 35) % 128;
				}
				config.put(decodeString((byte) 32, encodedKeys[5], encodedKeys[22]),
						UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
			}

			counterOdd = false;
			if (!config.has(decodeString((byte) 33, (byte) 74, encodedKeys[47]))) {
				decodeStateB = (decodeStateA + 13) % 128;
				config.put(decodeString((byte) 33, (byte) 74, encodedKeys[47]),
						UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
				final int counter = decodeStateB + 73;
				decodeStateA = counter % 128;
				counterOdd = counter % 2 != 0;
			}

			if (!config.has(decodeString((byte) 36, (byte) -encodedKeys[31], encodedKeys[6]))) {
				if (!counterOdd) {
					decodeStateB = (decodeStateA + 33) % 128;
				}
				config.put(decodeString((byte) 36, (byte) -encodedKeys[31], encodedKeys[6]),
						UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
			}
		} catch (final JSONException e) {
			// Logging here means the keys after the one that failed are not added.
			final NotificationLogManager notificationLogManager = NotificationLogManager
					.getInstance();
			notificationLogManager.log(
					LogType.GENERAL,
					decodeString((byte) -encodedKeys[98], (byte) -encodedKeys[15], encodedKeys[5]));
		}
	}

	/**
	 * For each of the five keys, looks up its slot and stores the configured number as a float; a
	 * JSONException stops the copying, so later slots keep their earlier values, which are zero
	 * right after initialize.
	 */
	private void loadConfidenceLevels() {
		try {
			// Each decoded key must be present in mTypeToInt, because a missing key unboxes a null
			// Integer and throws NullPointerException.
			confidenceLevels[UserStateManager.mTypeToInt.get(decodeString(
					(byte) 35, (byte) 77, encodedKeys[123]))] = (float) config
					.getDouble(decodeString((byte) 35, (byte) 77, encodedKeys[123]));

			confidenceLevels[UserStateManager.mTypeToInt.get(decodeString(
					(byte) 33, encodedKeys[8], encodedKeys[7]))] = (float) config
					.getDouble(decodeString((byte) 33, encodedKeys[8], encodedKeys[7]));

			confidenceLevels[UserStateManager.mTypeToInt.get(decodeString(
					(byte) 32, encodedKeys[5], encodedKeys[22]))] = (float) config.getDouble(
					decodeString((byte) 32, encodedKeys[5], encodedKeys[22]));

			confidenceLevels[UserStateManager.mTypeToInt.get(decodeString(
					(byte) 33, (byte) 74, encodedKeys[47]))] = (float) config
					.getDouble(decodeString((byte) 33, (byte) 74, encodedKeys[47]));

			confidenceLevels[UserStateManager.mTypeToInt.get(decodeString(
					(byte) 36, (byte) -encodedKeys[31], encodedKeys[6]))] = (float) config
					.getDouble(decodeString((byte) 36, (byte) -encodedKeys[31], encodedKeys[6]));

		} catch (final JSONException e) {
			final NotificationLogManager notificationLogManager = NotificationLogManager
					.getInstance();
			notificationLogManager.log(
					LogType.GENERAL,
					decodeString(encodedKeys[47], (byte) 100, encodedKeys[5]));
		}

	}

	/**
	 * Returns an object holding the default level under all five keys; if a put fails, it returns
	 * whatever was added before the failure.
	 */
	private JSONObject createDefaultConfig() {
		final JSONObject configTemp = new JSONObject();
		try {

			// init default
			configTemp.put(decodeString((byte) 35, (byte) 77, encodedKeys[123]),
					UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
			configTemp.put(decodeString((byte) 33, encodedKeys[8], encodedKeys[7]),
					UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
			configTemp.put(decodeString((byte) 32, encodedKeys[5], encodedKeys[22]),
					UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
			configTemp.put(decodeString((byte) 33, (byte) 74, encodedKeys[47]),
					UserStateManager.DEFAULT_CONFIDANCE_LEVEL);
			configTemp.put(decodeString((byte) 36, (byte) -encodedKeys[31], encodedKeys[6]),
					UserStateManager.DEFAULT_CONFIDANCE_LEVEL);

			decodeStateB = (decodeStateA + 1) % 128;
		} catch (final JSONException e) {
			final NotificationLogManager notificationLogManager = NotificationLogManager
					.getInstance();
			notificationLogManager.log(
					LogType.GENERAL, decodeString(
							encodedKeys[6],
							encodedKeys[6],
							encodedKeys[5]));
		}
		return configTemp;
	}

	/**
	 * The type must be a key of mTypeToInt and initialize must have run, otherwise a
	 * NullPointerException follows.
	 */
	public float getConfidenceLevelByType(final String type) {
		return confidenceLevels[UserStateManager.mTypeToInt.get(type)];
	}

	public String getConfig() {
		return config.toString();
	}

	/**
	 * Allocating the array before update matters, because loadConfidenceLevels writes into it.
	 */
	public void initialize(final String configJsonStr) {

		// init array size
		confidenceLevels = new float[UserStateManager.USER_STATE_STATUS_ARRAY_SIZE];

		// load config
		update(configJsonStr);
	}

	public boolean isReady() {
		return ready;
	}

	public void update(final String configJsonStr) {

		// convert to json
		try {
			// On a parse failure config is unchanged, and if it is still null, ensureDefaultLevels
			// then builds the full default set.
			config = new JSONObject(configJsonStr);
		} catch (final JSONException e) {
			final NotificationLogManager notificationLogManager = NotificationLogManager
					.getInstance();
			notificationLogManager.log(
					LogType.GENERAL,
					decodeString((byte) -encodedKeys[14], (byte) 37, encodedKeys[5]));
		}

		// mark as ready
		ready = true;

		// Running this before loadConfidenceLevels guarantees that every key it reads with
		// getDouble exists.
		ensureDefaultLevels();

		loadConfidenceLevels();
	}
}
