package fenronor.pd.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * The class represents a Wifi station {SSID, BSSID, Signal Strength}
 * 
 *
 */
public class WifiStation implements Comparable<WifiStation> {

	private static final byte[] encodedTable =
		{67, 77, -86, 66, 23, 4, -1, -11, -5, -72, 80, -9, -83, 65, -6, 8, -15, -3, -73, 47, -4, -14, -9, 13, -4, -14, -9, 23, 4, -1, -11, -5, -72, 80, -9, -83, 79, -18, 9, -13, -12, 7, -7, 13, -25, -73, 83, -18, -7, -1, -77, 79, -3, -23, 15, -15, 2, -5, -82, 80, -9, -83, 38, 5, -8, -5, -4, -14, -9, -5, -18, -29, 7, 21, 13, -21, 3};
	private static int hashSeed = 197;
	private static int decodeIndex = 0;
	private static int decodeStep = 1;
	private String ssid;	// Service set identifier
	private String bssid;	// Basic Service set identifier
	private int strength;	// The level in which the network is displayed (RSSI)

	/**
	 * Constructor
	 * 
	 * @param ssid
	 * 			The Service Set Identifier of the wireless network.
	 * @param bssid
	 * 			The Base Service Set Identifier of the wireless network.
	 * @param strength
	 * 			The signal strength  of the Base-station.
	 */
	public WifiStation(String ssid, String bssid, int strength) {

		try {
			// Stores the URL-encoded form, so getSSID, getAsJSON and toString all return encoded
			// text. If the encoding fails, ssid stays null and only a log entry is made.
			this.ssid = URLEncoder.encode(ssid, decodeText((byte) encodedTable[73], (byte) encodedTable[5], (byte) 35));
		}
		catch(UnsupportedEncodingException e) {
			NotificationLogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeText((byte) -encodedTable[14], (byte) (hashSeed & 383), (byte) (encodedTable[73] - 1)));
		}

		this.bssid = bssid;
		this.strength = strength;
	}

	@Override
	public int compareTo(WifiStation other) {
		// Orders by strength alone, in ascending order, so sorting puts the lowest value first.
		// Stations with equal strength compare as 0 even when their ssid or bssid differ.
		return other.getStrength() == strength ? 0 : (other.getStrength() < strength ? 1 : -1);
	}

	/**
	 * Create a JSONObject from an WifiStation object.
	 * @return
	 */
	public JSONObject getAsJSON() {

		JSONObject result = new JSONObject();
		try {
			result.put(decodeText((byte) 19, (byte) encodedTable[41], (byte) 36), ssid);
			result.put(decodeText((byte) encodedTable[56], (byte) (encodedTable[56] | 48), (byte) 35), bssid);
			result.put(decodeText((byte) -encodedTable[40], (byte) (encodedTable[6] + 1), (byte) (encodedTable[6] + 1 | 35)), strength);
		}
		catch(JSONException e) {
			NotificationLogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeText((byte) -encodedTable[14], (byte) (-encodedTable[14] | 40), (byte) (encodedTable[6] + 1)));
			// Unlike WifiState, this returns the partly filled object instead of null.
			return result;
		}

		int counter = decodeStep + 65;
		decodeIndex = counter % 128;
		return result;
	}

	// Rebuilds a string from the encoded table.
	private static String decodeText(byte startIdx, short initOffset, short len) {

		// Builds 40 - len bytes, so len 35 gives 5 bytes. The first byte is startIdx + 64, and
		// table reads start at index 74 - initOffset. Each following byte adds the table entry
		// plus 4.
		int delta = 73 - initOffset;
		int value = startIdx + 64;
		byte[] table = encodedTable;
		byte[] result = new byte[40 - len];
		int last = result.length - 1;
		int pos = 0;
		int tableIndex = delta;
		if (table == null) {
			value = last;
		}
		else {
			result[pos] = (byte) value;
			if (pos == last) {
				return new String(result, 0).intern();
			}
			++pos;
			delta = table[tableIndex];
		}

		while (true) {
			value = delta + value + 4;
			++tableIndex;
			int counter = decodeStep + 7;
			decodeIndex = counter % 128;
			result[pos] = (byte) value;
			if (pos == last) {
				break;
			}
			++pos;
			delta = table[tableIndex];
		}

		return new String(result, 0).intern();
	}

	/**
	 * @return
	 * 			The bssid as a String.
	 */
	public String getBSSID() {
		return bssid;
	}

	/**
	 * @return
	 * 			The ssid as a String.
	 */
	public String getSSID() {
		return ssid;
	}

	/**
	 * @return
	 * 			The signal strength as an Int.
	 */
	public int getStrength() {
		return strength;
	}

	/**
	 * Override the toString method for easy printing.
	 */
	@Override
	public String toString() {
		// The same separator is placed between ssid, bssid and strength.
		return new StringBuilder().append(ssid).append(decodeText((byte) (encodedTable[6] + 1), (byte) (encodedTable[6] + 1 | 69), (byte) (encodedTable[62] + 1))).append(bssid).append(decodeText((byte) (encodedTable[6] + 1), (byte) (encodedTable[6] + 1 | 69), (byte) (encodedTable[62] + 1))).append(strength).toString();
	}
}
