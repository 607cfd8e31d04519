/*
 * Holds the current UserState together with the UserStateConfigurations and mostly forwards calls
 * to them; its own logic is isUserStateChanged, which compares the level stored for a type with
 * that type's configured confidence level. The static block fills encodedKeys before any decoding
 * and then builds mTypeToInt, the map from the five type names to array slots 0 to 4 that the
 * configuration class uses. initialize must run before any other instance method, since every one
 * of them dereferences userState or configurations.
 */
package fenronor.pd.service.userstate;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * holds the user state and expose api for retrieving user state
 */
public class UserStateManager {
	/**
	 * ensureDefaultLevels and createDefaultConfig store this value for each type key they add.
	 */
	public static final float DEFAULT_CONFIDANCE_LEVEL = (float) 0.75;
	// user state status
	public static final int USER_STATE_STATUS_ARRAY_SIZE = 5;
	public static final String USER_STATE_STATUS_UNCLASSIFIEDLOCATION = null;
	public static final String HOME = null;
	public static final String DRIVING = null;
	public static final String OFFICE = null;
	public static final String ASLEEP = null;
	public static final String POINT_OF_INTEREST = null;

	// user state status
	public static final Map<String, Integer> mTypeToInt;
	private static int decodeStateA;
	private static int decodeStateB;
	private static int decodeSeed;

	/**
	 * Stays null until initEncodedKeys runs from the static block.
	 */
	private static byte[] encodedKeys = null;

	/**
	 * Installs the table read by this class's decodeString; it must run before that method is
	 * called.
	 */
	private static void initEncodedKeys() {
		final byte[] firstSet = new byte[] { 109, -63, -101, 94, 39, -2, -8,
				-7, -11, 9, -11, 18, 0, -10, -3, 3, -4, -1, 8, 3, -12, -2, 19,
				-11, 6, -1, 50, -7, -7, 0, 11, 44, -1, -8, 3, -5, 1, 9, -11, 2,
				46, -9, 13, -13, 5, -7, -1, -6, 23, 0, 3, -6, 2, 30, 13, 0, 1,
				5, -84, 65, 2, 0, 2, 14, 0, -83, 84, -5, -79, 42, 9, -4, -1 };
		encodedKeys = firstSet;
		decodeSeed = 198;

	}

	/**
	 * rebuilds a string from the encoded key table, stepping the state
	 * counters along the way
	 */
	private static String decodeString(final int seed1, final int seed2,
			final byte seed3) {
		final byte[] keys = encodedKeys;
		// Length is 21 minus seed3, so seed3 0 yields 21 bytes: the first is seed1 plus 65, and
		// the table is then read from index 53 minus seed2.
		int value = seed1 + 65;
		int index = 53 - seed2;
		final int length = 21 - seed3;
		final byte[] result = new byte[length];
		final int last = length - 1;
		int position = 0;
		if (keys == null) {
			final int counter = decodeStateA + 57;
			decodeStateB = counter % 128;
			value += index;
			index++;
			if (counter % 2 != 0) {
				decodeStateB = (decodeStateA + 65) % 128;
			}
		}
		while (true) {
			result[position] = (byte) value;
			// Stopping at the last position means exactly length bytes are written and one entry
			// fewer is read from the table.
			if (position == last) {
				break;
			}
			final byte current = keys[index];
			decodeStateB = (decodeStateA + 19) % 128;
			value += current;
			index++;
			position++;
			decodeStateB = (decodeStateA + 65) % 128;
		}
		return new String(result, 0).intern();
	}

	static {
		// The keys are initialised first so that anything decoded afterwards finds a non-null
		// table.
		initEncodedKeys();
		decodeStateA = 0;
		decodeStateB = 1;
		// The five slots line up with USER_STATE_STATUS_ARRAY_SIZE, so every value indexes
		// confidenceLevels.
		mTypeToInt = new StateTypeSlots();
	}

	private UserState userState;
	private UserStateConfigurations configurations;

	public String currentUserStateToString() {
		return userState.toString();
	}

	public float getConfigLevelByType(final String type) {
		// Float.MAX_VALUE while not ready means no stored level can be greater than or equal to
		// the returned threshold.
		return configurations.isReady() ? configurations
				.getConfidenceLevelByType(type) : Float.MAX_VALUE;
	}

	public UserState getCurrentUserState() {
		// Returns a new UserState built from the held one rather than the held instance itself.
		return new UserState(userState);
	}

	public long getLastStatusChangeTimeByType(final String type) {
		return userState.getLastStatusChangeTimeByType(type);
	}

	public String getUserStateConfigurations() {
		return configurations.getConfig();
	}

	public JSONObject getUserStatePartitial(final String type) {
		final JSONObject userStateJson = userState.getData();
		// optJSONObject returns null when the type is absent or is not an object, so callers get
		// null in both that case and the no-data case.
		return userStateJson == null ? null : userStateJson.optJSONObject(type);
	}

	/**
	 * The second argument is handed to UserStateConfigurations.initialize, which parses it as JSON
	 * text.
	 */
	public void initialize(final String filePathData, final String filePathConfig) {
		userState = new UserState(filePathData);

		configurations = new UserStateConfigurations();
		configurations.initialize(filePathConfig);
	}

	public boolean isEqualsPOI(final String poi, final float weight) {
		return userState.isEqualsPOI(poi, weight);
	}

	public boolean isPoiEmpty() {
		return userState.isPoiEmpty();
	}

	/**
	 * whether the level stored for the given type reaches its configured
	 * confidence level; false when the configuration isn't ready or the level
	 * can't be read
	 */
	public boolean isUserStateChanged(final String type) {

		// sanity
		if (configurations.isReady() == false)
			return false;

		final double configLevelByType;
		final JSONObject userStateData = userState.getData();
		if (userStateData == null)
			return false;
		// Reads a numeric field of the type's object; a missing object or field, or a non-numeric
		// value, throws JSONException, which is logged and gives false.
		try {
			// get current level for type
			configLevelByType = userStateData.getJSONObject(type)
					.getDouble(decodeString(encodedKeys[39], (byte) (encodedKeys[39] | 0x14), encodedKeys[30]));
		} catch (final JSONException e) {
			final NotificationLogManager notificationLogManager = NotificationLogManager
					.getInstance();
			notificationLogManager.log(
					LogType.GENERAL,
					decodeString(encodedKeys[39], encodedKeys[12],
							encodedKeys[12]));
			return false;
		}

		// check if state type has changed
		if (configLevelByType >= configurations
				.getConfidenceLevelByType(type)) {
			// For example, a stored 0.8 against the default 0.75 reaches this return, while 0.7
			// gives false.
			decodeStateB = (decodeStateA + 27) % 128;
			return true;
		}
		return false;
	}

	public void setClientTime(final long clientTime) {
		userState.setClientTime(clientTime);
	}

	public void setLocation(final Location location) {
		userState.setLocation(location);
	}

	public void setPOI(final String poiId, final float weight) {
		userState.setPOI(poiId, weight);
	}

	public void setValue(final String type, final int confidence,
			final float score, final long tAsMillis) {
		userState.setValue(type, confidence, score, tAsMillis);
	}

	public void updateConfigurations(final String configJsonStr) {
		configurations.update(configJsonStr);
	}

	/**
	 * A HashMap whose constructor inserts the five decoded type names with slots 0 to 4.
	 */
	private static final class StateTypeSlots extends HashMap<String, Integer> {
		private static final long VERSION_ID = 1L;
		private static int decodeStateA = 0;
		private static int decodeStateB = 1;
		private static final byte[] encodedKeys = new byte[] { 74, -106, -72, -21,
				-21, 20, 26, -32, 25, 25, 18, 7, -28, 27, 5, 31, 13, 25, 19, 24,
				-5, 18, 15, 24, 16 };
		private static int decodeSeed = 215;

		/**
		 * rebuilds a string from the encoded key table, stepping the state
		 * counters along the way
		 */
		private static String decodeString(final int seed1, final byte seed2,
				final int seed3) {
			// The length is 7 minus seed2 and the first byte is 80 minus seed3; each later byte is
			// the previous one minus the next table entry plus 18, reading from index seed1 plus
			// 5.
			int value = 80 - seed3;
			final int length = 7 - seed2;
			final byte[] keys = encodedKeys;
			int current = seed1 + 4;
			final byte[] result = new byte[length];
			int position = 0;
			int index = current;
			if (keys != null) {
				result[position] = (byte) value;
				if (++position == length) {
					return new String(result, 0).intern();
				}
				index++;
				current = keys[index];
			}
			while (true) {
				value = -current + value + 18;
				decodeStateB = (decodeStateA + 115) % 128;
				result[position] = (byte) value;
				if (++position == length) {
					break;
				}
				index++;
				current = keys[index];
			}
			return new String(result, 0).intern();
		}

		/**
		 * Each put decodes its name from seeds taken from constants, from table entries or from
		 * decodeSeed, so changing any of these renames that slot.
		 */
		StateTypeSlots() {
			byte startSeed = -1;
			byte lengthSeed = (byte) (startSeed + 4);
			put(decodeString(startSeed, lengthSeed, (byte) (lengthSeed + 5)), 0);

			startSeed = encodedKeys[22];
			lengthSeed = (byte) (startSeed & 1);
			put(decodeString(startSeed, lengthSeed, lengthSeed), 1);

			startSeed = encodedKeys[11];
			lengthSeed = (byte) 0;
			put(decodeString(startSeed, lengthSeed, (byte) (lengthSeed | 0xc)), 2);

			// The fourth name depends on decodeSeed through this mask, so decodeSeed cannot change
			// without changing that key.
			startSeed = (byte) (decodeSeed & 0xa);
			put(decodeString(startSeed, (byte) (startSeed - 1),
					encodedKeys[22]), 3);

			startSeed = encodedKeys[16];
			lengthSeed = (byte) (startSeed & 0x16);
			put(decodeString(startSeed, lengthSeed, (byte) (lengthSeed - 4)), 4);
		}
	}
}
