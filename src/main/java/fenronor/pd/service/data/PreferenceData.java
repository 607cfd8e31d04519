/*
 * Keeps a set of named numeric and boolean settings in one java.util.Properties map and converts
 * the whole map to and from text. Each getter and setter rebuilds its key string from the ENCODED
 * table through decode on every call. A getter and its setter must pass identical decode arguments
 * so that both reach the same entry. Setters store values with their type's toString, and getters
 * parse them back with the matching valueOf, most of them falling back to a decoded default when
 * the key is absent. saveToString and loadFromString pass the map through a byte array using one
 * decoded charset name, so text saved by one instance can be loaded into another.
 */
package fenronor.pd.service.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class PreferenceData {

	public static final String DATA_STATE_VARS_WALKING_WAS_DETECTED = null;

	public static final String POWER_CONSAMPTIONS_MIN = null;

	public static final String POWER_CONSAMPTIONS_MAX = null;

	public static final String POWER_CONSAMPTIONS_AVERAGE = null;

	public static final String DATA_STATE_VARS_TOTAL_ON_TIME = null;

	public static final String DATA_STATE_VARS_TOTAL_GPS_TIME = null;

	public static final String DATA_STATE_VARS_TIME_SINCE_MAYBE_PARKED = null;

	public static final String DATA_STATE_VARS_PARKING_TIME = null;

	public static final String DATA_STATE_VARS_PARKING_STORED = null;

	public static final String DATA_STATE_VARS_PARKING_SPOT_LONG = null;

	public static final String DATA_STATE_VARS_PARKING_SPOT_LAT = null;

	public static final String DATA_STATE_VARS_MINIMAL_DISTANCE_FROM_CAR = null;

	public static final String DATA_STATE_VARS_MAX_DISTANCE_FROM_CAR = null;

	public static final String DATA_STATE_VARS_LAST_KNOWN_DISTANCE_FROM_CAR = null;

	public static final String DATA_STATE_VARS_LASTALGORITHM_STATE = null;
	
	public static final String DATA_LAST_ACTIVITY_TIME = null;

	public static final String DATA_STATE_VARS_BEFORE_DRV_TIME_OUT = null;

	public static final String DATA_STATE_VARS_APPROACHING_REPORTED_CTR = null;

	public static final String DATA_STATE_VARS_ALGORITHM_STATE = null;

	public static final String DATA_ELLAPSED_TIME = null;

	public static final String CAR_BLUETOOTH_PRESENT = null;

	public static final String ACC_WORK_IN_STANDBY = null;

	private static int flowSeed = 0;
	private static int flowCounter = 1;

	// Encoded table from which all property keys and default values are decoded
	private static final byte[] ENCODED = {97, 108, 82, 82, -2, 17, -48, 42, 9, -16, -17, 27, 0, 5, -12, -24, 34, -13, 14,
			-14, 9, 6, -1, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -31, 27, 5, -19, 11, -29, 31, -26, 21, 4,
			-8, 4, -1, 0, 0, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -35, 17, 17, -7, -2, 5, -7, -19, 21, 4,
			-8, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -39, 21, 18, 1, -41, 35, 1, 8, -9, -42, 37, 10, 1,
			-19, 13, -11, 2, -31, 44, -3, -2, -42, 30, 17, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -35, 17,
			17, -7, -2, 5, -7, -20, 29, -1, 5, -40, 21, 19, -3, 19, -19, -28, 39, 0, -11, 15, 3, -14, -1, -16, 21, 4,
			-8, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -49, 35, 1, 9, 3, -13, -31, -2, 46, 4, -34, 27, -2,
			-8, -22, 38, -1, -1, 8, -18, 13, -47, 44, -1, 5, -18, 12, 3, 4, -11, 6, -1, 5, -38, 28, 5, -3, 19, -19, -14,
			33, -19, 19, -15, -15, 11, 17, 1, -31, 27, 5, -19, 11, -37, 41, 3, -31, 21, 4, -8, -14, 13, 4, -13, -6, 2,
			-34, 50, -3, 0, -13, 9, 6, -32, 21, 4, -8, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -39, 21, 18,
			1, -51, 43, -5, 8, 3, -9, 11, -12, 5, -26, 33, -19, 19, -15, -14, 13, 4, -13, -6, 2, -17, 27, 5, -19, 11,
			-24, 21, 4, -8, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -38, 28, 5, -5, 4, -12, 11, -40, 37, 10,
			1, -19, 13, -11, 2, -31, 44, -3, -2, -42, 30, 17, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -35,
			17, 17, -7, -2, 5, -7, -20, 33, -5, 3, -13, -1, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -50, 47,
			0, 2, -3, -14, 2, 5, 1, 5, -7, -21, 19, 11, -1, 3, 2, -15, -1, -33, 49, -2, -3, 19, -19, -21, 21, 18, 1,
			-51, 34, 17, -11, 13, -13, 11, 5, -37, 21, 4, -8, 2, 0, -12, 24, 3, -7, -34, 37, -27, 33, -19, 13, -10, -2,
			23, -5, 11, 7, -14, -1, 8, -18, 13, -47, 44, -1, 5, -18, 12, 3, 4, -11, 6, -1, 5, -38, 20, 23, 4, -1, -14,
			-25, 11, -14, 13, 4, -13, -6, 2, -23, 39, -8, -30, 23, -20, 35, -7, 5, -3, 19, -19, -14, 33, -19, 19, -15,
			-15, 11, 17, 1, -38, 20, 23, -52, 37, 10, 1, -19, 13, -11, 2, -31, 44, -3, -2, -42, 30, 17, -3, 19, -19,
			-14, 33, -19, 19, -15, -15, 11, 17, 1, -28, 10, 11, -1, -2, 5, -7, -16, 10, 18, -47, 33, 15, -15, -2, 17,
			-15, -1, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -50, 43, -5, 8, 3, -9, 11, -12, 5, -26, 33,
			-19, 19, -15, -1, 8, -18, 13, -47, 44, -1, 5, -18, 12, 3, 4, -11, 6, -1, 5, -50, 53, -17, 13, -17, 6, -2,
			-3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -31, 21, 4, -8, -18, 22, 5, -11, 2, -24, 20, 24, -23, 3,
			-21, 17, 17, -7, -6, -1, -3, 19, -19, -14, 33, -19, 19, -15, -15, 11, 17, 1, -35, 17, 17, -7, -2, 5, -7,
			-20, 29, -1, 5, -40, 35, -1, -7};

	/**
	 * Not final, and it feeds the keys of two getter/setter pairs. Changing it renames those keys,
	 * so entries saved under the old value would no longer be found.
	 */
	private static int keyBase = 124;

	/**
	 * The only state the accessors share. Properties.load adds entries without clearing the map
	 * first, so keys absent from loaded text keep their current values.
	 */
	Properties properties = new Properties();
	long timeA = 0;
	long timeB = 0;
	long timeC = 0;

	// Rebuilds a string of (length + 1) chars by summing deltas from ENCODED, starting at (595 - offset)
	private static String decode(byte length, int offset, byte seed) {
		// The first char of the result is seed + 45, so a seed of 55 gives 100.
		int value = seed + 45;
		int count = length + 1;
		byte[] source = ENCODED;
		// offset counts back from 595: an offset of 595 starts reading at ENCODED[0], and 591
		// starts at ENCODED[4]. Exactly length entries are read, so the start index plus length
		// must stay within the table.
		int index = 595 - offset;
		byte[] out = new byte[count];
		int last = count - 1;
		int pos = -1;
		int delta = index;
		boolean emit = true;
		if (source == null) {
			value = last;
			emit = false;
		}
		// Each pass stores the running value and then adds the next table entry, so char k is seed
		// + 45 plus the sum of the k entries from the start. For example, seed 55, length 2 and
		// start entries d0, d1 give the chars 100, 100 + d0 and 100 + d0 + d1.
		while (true) {
			if (emit) {
				pos++;
				// Only the low 8 bits survive the cast, so a running value of 300 is stored as 44.
				// Later deltas still add to the full int, not to the truncated byte.
				out[pos] = (byte) value;
				if (pos == last) {
					// String(byte[], int) with a high byte of 0 maps each byte b to the char b &
					// 0xFF, so a stored -1 becomes char 255. intern makes repeated decodes of the
					// same key return one shared instance. The return comes before the next table
					// read, so the last char never pulls an extra entry.
					return new String(out, 0).intern();
				}
				delta = source[index];
				int counter = flowSeed + 99;
				flowCounter = counter % 128;
			}
			value += delta;
			index++;
			emit = true;
		}
	}

	/**
	 * Parses the entry as an int. The default has the same decode arguments as in
	 * getCarBlueToothPresents and the three power getters, so all of them share one default text.
	 * Integer.valueOf throws NumberFormatException if the stored text is not a decimal int.
	 */
	public int getAccWorkInStandby() {
		String key = decode((byte) ENCODED[142], (short) 199, (byte) -ENCODED[469]);
		byte size = (byte) ENCODED[34];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0xa0), (byte) ENCODED[12])));
	}

	/**
	 * The seed is ENCODED[557] + 1 cast to byte. The key arguments must stay identical to those in
	 * setCarBlueToothPresents.
	 */
	public int getCarBlueToothPresents() {
		String key = decode((byte) ENCODED[24], (short) 591, (byte) (ENCODED[557] + 1));
		byte size = (byte) ENCODED[34];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0xa0), (byte) ENCODED[12])));
	}

	/**
	 * No default is passed, so the entry must have been set or loaded first. Otherwise getProperty
	 * returns null and Long.valueOf throws NumberFormatException.
	 */
	public long getDataEllapsedTime() {
		return Long.valueOf(properties.getProperty(decode((byte) ENCODED[142], (short) 460, (byte) 55)));
	}

	/**
	 * Like getDataEllapsedTime, this supplies no default, so the entry must already exist.
	 */
	public long getDataLastActivityTime() {
		return Long.valueOf(properties.getProperty(decode((byte) ENCODED[24], (short) 218, (byte) 55)));
	}

	/**
	 * The default here is shared by every int, long and double getter that passes ENCODED[44] as
	 * length and (size | 0x221) as offset.
	 */
	public int getDataStateVarsAlgorithmState() {
		String key = decode((byte) -ENCODED[42], (short) (ENCODED[2] - 1), (byte) 55);
		byte size = (byte) ENCODED[44];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	/**
	 * While keyBase keeps its initial value, keyBase | 0x80 is 124 | 128 = 252. The default comes
	 * from the group that uses ENCODED[12] as length, shared with the before-timeout getter and
	 * the three service getters.
	 */
	public int getDataStateVarsApproachingReportedCtr() {
		String key = decode((byte) ENCODED[16], (short) (keyBase | 0x80), (byte) 55);
		byte size = (byte) ENCODED[12];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x24f), (byte) ENCODED[143])));
	}

	/**
	 * The offset is derived from the length as keySize | 0x1a0, so changing ENCODED[129] moves
	 * both.
	 */
	public int getDataStateVarsBeforeFDrvTomeOut() {
		byte keySize = (byte) ENCODED[129];
		String key = decode(keySize, (short) (keySize | 0x1a0), (byte) 55);
		byte size = (byte) ENCODED[12];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x24f), (byte) ENCODED[143])));
	}

	public int getDataStateVarsLastAlgorithmState() {
		String key = decode((byte) ENCODED[107], (short) 356, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	public int getDataStateVarsLastKnownDistanceFromCar() {
		// While keyBase is unchanged, keyBase & 0xa7 is 124 & 167 = 36, which is the key length.
		String key = decode((byte) (keyBase & 0xa7), (short) 522, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	public int getDataStateVarsMaxDistanceFromCar() {
		String key = decode((byte) ENCODED[107], (short) 141, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	/**
	 * The seed is the low 8 bits of the offset. No default is supplied, so the entry must exist
	 * before this is called.
	 */
	public int getDataStateVarsMinimalDistanceFromCar() {
		byte keySize = (byte) ENCODED[16];
		short keyOffset = (short) (keySize | 0x115);
		return Integer.valueOf(properties
				.getProperty(decode(keySize, keyOffset, (byte) (keyOffset & 0xff))));
	}

	/**
	 * Double.toString in the setter and Double.valueOf here round-trip the double exactly.
	 */
	public double getDataStateVarsParkingSpotLat() {
		String key = decode((byte) -ENCODED[42], (short) 486, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Double.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	/**
	 * The offset is the table entry ENCODED[12] itself, and the seed sets bits 0x37 on it.
	 */
	public double getDataStateVarsParkingSpotLong() {
		byte keySize = (byte) ENCODED[11];
		short keyOffset = (short) ENCODED[12];
		String key = decode(keySize, keyOffset, (byte) (keyOffset | 0x37));
		byte size = (byte) ENCODED[44];
		return Double.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	public int getDataStateVarsParkingStored() {
		String key = decode((byte) -ENCODED[437], (short) 277, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Integer.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	public long getDataStateVarsParkingTime() {
		String key = decode((byte) ENCODED[410], (short) 545, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	/**
	 * The length and the offset are the same number, the negated ENCODED[235].
	 */
	public long getDataStateVarsTimeSinceMaybeParked() {
		byte keySize = (byte) -ENCODED[235];
		short keyOffset = (short) keySize;
		String key = decode(keySize, keyOffset, (byte) (keyOffset | 0x17));
		byte size = (byte) ENCODED[44];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	public long getDataStateVarsTotalGpsTime() {
		String key = decode((byte) ENCODED[399], (short) 397, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	public long getDataStateVarsTotalOnTime() {
		String key = decode((byte) ENCODED[410], (short) 572, (byte) 55);
		byte size = (byte) ENCODED[44];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x221), (byte) ENCODED[12])));
	}

	/**
	 * 111 >>> 1 is 55, the seed most other keys use. Boolean.valueOf gives true only for "true" in
	 * any letter case, so any other stored or default text reads as false.
	 */
	public boolean getDataStateVarsWalkingWasDetected() {
		byte keySize = (byte) ENCODED[107];
		short keyOffset = (short) 111;
		return Boolean
				.valueOf(properties.getProperty(
						decode(keySize, keyOffset, (byte) (keyOffset >>> 1)),
						decode((byte) ENCODED[44], (short) 184, (byte) 57)));
	}

	/**
	 * The offset is keySize | 0x20. Float.toString in the setter and Float.valueOf here round-trip
	 * the float value.
	 */
	public float getPowerConsamptionsAverage() {
		byte keySize = (byte) ENCODED[410];
		String key = decode(keySize, (short) (keySize | 0x20), (byte) 67);
		byte size = (byte) ENCODED[34];
		return Float.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0xa0), (byte) ENCODED[12])));
	}

	public float getPowerConsamptionsMax() {
		String key = decode((byte) ENCODED[24], (short) 180, (byte) 67);
		byte size = (byte) ENCODED[34];
		return Float.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0xa0), (byte) ENCODED[12])));
	}

	public float getPowerConsamptionsMin() {
		String key = decode((byte) ENCODED[24], (short) 416, (byte) 67);
		byte size = (byte) ENCODED[34];
		return Float.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0xa0), (byte) ENCODED[12])));
	}

	/**
	 * The service keys use seed 70. Their default comes from the group with ENCODED[12] as length
	 * and (size | 0x24f) as offset.
	 */
	public long getServiceCurrentTime() {
		byte keySize = (byte) ENCODED[5];
		String key = decode(keySize, (short) (keySize | 0x164), (byte) 70);
		byte size = (byte) ENCODED[12];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x24f), (byte) ENCODED[143])));
	}

	public long getServiceNumOfRuns() {
		String key = decode((byte) ENCODED[142], (short) 156, (byte) 70);
		byte size = (byte) ENCODED[12];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x24f), (byte) ENCODED[143])));
	}

	/**
	 * 326 & 0xff is 70, the same seed as the other two service keys.
	 */
	public long getServiceTotalTime() {
		byte keySize = (byte) ENCODED[142];
		short keyOffset = (short) 326;
		String key = decode(keySize, keyOffset, (byte) (keyOffset & 0xff));
		byte size = (byte) ENCODED[12];
		return Long.valueOf(properties.getProperty(
				key, decode(size, (short) (size | 0x24f), (byte) ENCODED[143])));
	}

	/**
	 * The charset name comes from the same decode call as in saveToString, so the string becomes
	 * the same bytes in both directions. Properties.load reads those bytes as ISO 8859-1 and
	 * merges the entries into the map. A null aString throws NullPointerException. An unsupported
	 * charset name fails before anything is read, and both caught exceptions are ignored.
	 */
	public void loadFromString(String aString) {
		try {
			properties.load(new ByteArrayInputStream(
					aString.getBytes(decode((byte) ENCODED[44], (short) 160, (byte) -ENCODED[132]))));
		} catch (UnsupportedEncodingException oops) {
		} catch (IOException oops) {
		}
	}

	/**
	 * store writes comment lines and escaped key=value lines, and load skips the comments. Entry
	 * order follows the backing hashtable, not the order of the setter calls.
	 */
	public String saveToString() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			properties.store(os, "");
			return os.toString(decode((byte) ENCODED[44], (short) 160, (byte) -ENCODED[132]));
		} catch (UnsupportedEncodingException oops) {
		} catch (IOException oops) {
		}
		// Reached only after a caught exception, so callers receive an empty string instead of an
		// error.
		return "";
	}

	/**
	 * Each setter must use the exact decode arguments of its getter. Editing one side alone makes
	 * the getter read a different key and fall back to its default.
	 */
	public void setAccWorkInStandby(int aAccWorkInStandby) {
		properties.setProperty(decode((byte) ENCODED[142], (short) 199, (byte) -ENCODED[469]),
				Integer.toString(aAccWorkInStandby));
	}

	public void setCarBlueToothPresents(int aBluetoothPresent) {
		properties.setProperty(decode((byte) ENCODED[24], (short) 591, (byte) (ENCODED[557] + 1)),
				Integer.toString(aBluetoothPresent));
	}

	/**
	 * Setting this entry meets getDataEllapsedTime's need for an existing entry.
	 */
	public void setDataEllapsedTime(long aDataEllapsedTime) {
		properties.setProperty(decode((byte) ENCODED[142], (short) 460, (byte) 55), Long.toString(aDataEllapsedTime));
	}

	/**
	 * Needed before getDataLastActivityTime, which has no default.
	 */
	public void setDataLastActivityTime(long aLastActivityTime) {
		properties.setProperty(decode((byte) ENCODED[24], (short) 218, (byte) 55), Long.toString(aLastActivityTime));
	}

	public void setDataStateVarsAlgorithmState(int aAlgorithmState) {
		properties.setProperty(decode((byte) -ENCODED[42], (short) (ENCODED[2] - 1), (byte) 55),
				Integer.toString(aAlgorithmState));
	}

	/**
	 * Its key depends on keyBase in the same way as in the getter, so both move together if
	 * keyBase changes.
	 */
	public void setDataStateVarsApproachingReportedCtr(int aApproachingReportedCtr) {
		properties.setProperty(
				decode((byte) ENCODED[16], (short) (keyBase | 0x80), (byte) 55), Integer.toString(aApproachingReportedCtr));
	}

	public void setDataStateVarsBeforeFDrvTomeOut(int aBeforeFDrvTomeOut) {
		byte keySize = (byte) ENCODED[129];
		properties.setProperty(
				decode(keySize, (short) (keySize | 0x1a0), (byte) 55), Integer.toString(aBeforeFDrvTomeOut));
	}

	public void setDataStateVarsLastAlgorithmState(int aLastAlgorithmState) {
		properties.setProperty(
				decode((byte) ENCODED[107], (short) 356, (byte) 55), Integer.toString(aLastAlgorithmState));
	}

	/**
	 * The key length 36 comes from keyBase & 0xa7, as in the getter.
	 */
	public void setDataStateVarsLastKnownDistanceFromCar(int aLastKnownDistanceFromCar) {
		properties.setProperty(
				decode((byte) (keyBase & 0xa7), (short) 522, (byte) 55), Integer.toString(aLastKnownDistanceFromCar));
	}

	public void setDataStateVarsMaxDistanceFromCar(int aMaxDistanceFromCar) {
		properties.setProperty(
				decode((byte) ENCODED[107], (short) 141, (byte) 55), Integer.toString(aMaxDistanceFromCar));
	}

	/**
	 * Writing this entry lets getDataStateVarsMinimalDistanceFromCar, which has no default, read
	 * it.
	 */
	public void setDataStateVarsMinimalDistanceFromCar(int aMinimalDistanceFromCar) {
		byte keySize = (byte) ENCODED[16];
		short keyOffset = (short) (keySize | 0x115);
		properties.setProperty(decode(keySize, keyOffset, (byte) (keyOffset & 0xff)),
				Integer.toString(aMinimalDistanceFromCar));
	}

	public void setDataStateVarsParkingSpotLat(double aParkingSpotLat) {
		properties.setProperty(decode((byte) -ENCODED[42], (short) 486, (byte) 55), Double.toString(aParkingSpotLat));
	}

	public void setDataStateVarsParkingSpotLong(double aParkingSpotLong) {
		byte keySize = (byte) ENCODED[11];
		short keyOffset = (short) ENCODED[12];
		properties
				.setProperty(decode(keySize, keyOffset, (byte) (keyOffset | 0x37)), Double.toString(aParkingSpotLong));
	}

	public void setDataStateVarsParkingStored(int aParkingStored) {
		properties.setProperty(
				decode((byte) -ENCODED[437], (short) 277, (byte) 55), Integer.toString(aParkingStored));
	}

	public void setDataStateVarsParkingTime(long aParkingTime) {
		properties.setProperty(decode((byte) ENCODED[410], (short) 545, (byte) 55), Long.toString(aParkingTime));
	}

	public void setDataStateVarsTimeSinceMaybeParked(long aTimeSinceMaybeParked) {
		byte keySize = (byte) -ENCODED[235];
		short keyOffset = (short) keySize;
		properties.setProperty(
				decode(keySize, keyOffset, (byte) (keyOffset | 0x17)), Long.toString(aTimeSinceMaybeParked));
	}

	public void setDataStateVarsTotalGpsTime(long aTotalGpsTime) {
		properties.setProperty(decode((byte) ENCODED[399], (short) 397, (byte) 55), Long.toString(aTotalGpsTime));
	}

	public void setDataStateVarsTotalOnTime(long aTotalOnTime) {
		properties.setProperty(decode((byte) ENCODED[410], (short) 572, (byte) 55), Long.toString(aTotalOnTime));
	}

	/**
	 * Boolean.toString writes "true" or "false", which the getter parses back.
	 */
	public void setDataStateVarsWalkingWasDetected(boolean aWalkingWasDetected) {
		byte keySize = (byte) ENCODED[107];
		short keyOffset = (short) 111;
		properties.setProperty(
				decode(keySize, keyOffset, (byte) (keyOffset >>> 1)), Boolean.toString(aWalkingWasDetected));
	}

	public void setPowerConsamptionsAverage(float aConsamptionsAverage) {
		byte keySize = (byte) ENCODED[410];
		properties.setProperty(decode(keySize, (short) (keySize | 0x20), (byte) 67),
				Float.toString(aConsamptionsAverage));
	}

	public void setPowerConsamptionsMax(float aConsamptionsMax) {
		properties.setProperty(decode((byte) ENCODED[24], (short) 180, (byte) 67), Float.toString(aConsamptionsMax));
	}

	public void setPowerConsamptionsMin(float aConsamptionsMin) {
		properties.setProperty(decode((byte) ENCODED[24], (short) 416, (byte) 67), Float.toString(aConsamptionsMin));
	}

	public void setServiceCurrentTime(long aCurrentTime) {
		byte keySize = (byte) ENCODED[5];
		properties
				.setProperty(decode(keySize, (short) (keySize | 0x164), (byte) 70), Long.toString(aCurrentTime));
	}

	public void setServiceNumOfRuns(long aNumOfRuns) {
		properties.setProperty(decode((byte) ENCODED[142], (short) 156, (byte) 70), Long.toString(aNumOfRuns));
	}

	/**
	 * The key arguments mirror getServiceTotalTime, whose seed 70 comes from 326 & 0xff.
	 */
	public void setServiceTotalTime(long aTotalTime) {
		byte keySize = (byte) ENCODED[142];
		short keyOffset = (short) 326;
		properties.setProperty(decode(keySize, keyOffset, (byte) (keyOffset & 0xff)), Long.toString(aTotalTime));
	}

}
