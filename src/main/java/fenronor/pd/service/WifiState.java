/*
 * Holds one snapshot of device sensing: network connection and name, movement and walking flags,
 * step count, barometer pressure, user state, a location and the list of nearby WiFi stations,
 * filled through setters and read through getters. getWifiStateAsJson turns the location fields
 * and the station list into one JSON object, and builds each key and the time format pattern with
 * decodeText from the static byte table. Both location and the station list must be set before
 * serializing, because both are dereferenced without checks.
 */
package fenronor.pd.service;

import fenronor.pd.service.userstate.UserState;

import android.location.Location;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple POJO that stores information about current WiFi state.
 *
 */
public class WifiState {

	/**
	 * Defaults to the creation time in milliseconds unless setClientTime replaces it.
	 */
	private long clientTime = System.currentTimeMillis();
	private boolean connectedToNetwork, movement, isWalking;
	private String networkName;
	private double barometerPressure;
	private int steps;
	private UserState userState;
	private Location location;
	private List<WifiStation> wifiStations;
	private long timeStamp;
	/**
	 * Input for decodeText: a call's first character comes from its seed, and each later character
	 * is the previous one plus the next entry of this table.
	 */
	private static final byte[] encodedTable =
		{122, 4, -120, -99, 33, -1, 17, -4, -18, 1, 21, 34, -5, 16, -10, 4, -8, 40, -5, -2, -42, 50, -22, 1, 10, 3, -12, 5, -2, -67, -13, 66, -3, 12, -1, 0, 4, -85, 82, -15, 12, -10, -9, 10, -4, 16, -22, -70, 86, -15, -4, 2, -74, 82, 0, -20, 18, -12, 5, -2, -79, 83, -6, -80, 73, 8, -5, -2, 32, -20, 18, -12, 5, -2, 4, 42, 7, -12, 10, 0, -18, 0, 28, -12, -1, -2, 8, 4, 50, 34, -13, -3, 18, -12, 5, -2, -27, 20, 3, -9, 34, -2, -8, 1, 10, 0, -18, 0, 20, 18, -12, 10, 0, -18, 0};
	private static int hashSeed = 196;
	/**
	 * Rewritten modulo 128 by decodeText and getWifiStateAsJson, but never read into any returned
	 * value; being static, they are shared by every instance and thread.
	 */
	private static int decodeIndex = 0;
	private static int decodeStep = 1;

	// Rebuilds a string from the encoded table.
	private static String decodeText(byte start, byte seed, byte count) {

		byte[] table = encodedTable;
		// The result always has count + 4 characters.
		int length = count + 4;
		// Reading starts at table position 107 - start, and the first character is seed + 37.
		int delta = 107 - start;
		int value = seed + 37;
		byte[] result = new byte[length];
		int index = delta;
		int pos = 0;
		boolean derive = false;
		if (table == null) {
			int counter = decodeStep + 1;
			decodeIndex = counter % 128;
			value = length;
			derive = true;
		}

		while (true) {
			if (derive) {
				// each following character is the previous one shifted by a table entry
				value = delta + value + 1;
				int counter = decodeIndex + 81;
				decodeStep = counter % 128;
			}
			// Only the low byte of the running sum is kept, so sums wrap into the byte range.
			result[pos] = (byte) value;
			++index;
			if (pos + 1 == length) {
				break;
			}
			++pos;
			// The index is advanced before this read, so a call reads entries from 108 - start up
			// to 106 - start + length, and these must lie inside the table.
			delta = table[index];
			derive = true;
		}

		// The deprecated String(byte[], int) constructor uses each byte as the low byte of a char
		// with high byte 0, and intern returns the shared instance for equal text.
		return new String(result, 0).intern();
	}

	public double getBarometerPressure() {
		return barometerPressure;
	}

	public long getClientTime() {
		return clientTime;
	}

	public Location getLocation() {
		return location;
	}

	public String getNetworkName() {
		return networkName;
	}

	public int getSteps() {
		return steps;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public UserState getUserState() {
		return userState;
	}

	/**
	 * Create a JSONObject from an WifiState object.
	 * @return
	 */
	public JSONObject getWifiStateAsJson() {

		JSONObject jsonWifiState = new JSONObject();

		try {
			// A null location throws NullPointerException here, which the JSONException handler
			// does not catch.
			jsonWifiState.put(decodeText((byte) encodedTable[35], (byte) (39 | encodedTable[35]), (byte) encodedTable[1]), location.getLatitude());
			jsonWifiState.put(decodeText((byte) encodedTable[65], (byte) (encodedTable[17] - 1), (byte) encodedTable[27]), location.getLongitude());
			jsonWifiState.put(decodeText((byte) 104, (byte) encodedTable[82], (byte) encodedTable[1]), (double) location.getAccuracy());
			// Milliseconds are turned into seconds, so 1500 ms gives 1.5; Locale.US keeps a point
			// as the decimal separator whatever the device locale.
			jsonWifiState.put(decodeText((byte) (encodedTable[97] - 1), (byte) (encodedTable[17] - 1), (byte) encodedTable[65]), String.format(Locale.US, decodeText((byte) -encodedTable[22], (byte) encodedTable[35], (byte) encodedTable[35]), Double.valueOf((double) (location.getTime()) / 1000.0)));
			String key = decodeText((byte) encodedTable[4], (byte) encodedTable[82], (byte) encodedTable[1]);
			double altitude;
			if (location.hasAltitude()) {
				int counter = decodeIndex + 37;
				decodeStep = counter % 128;
				altitude = location.getAltitude();
			}
			else {
				int counter = decodeStep + 13;
				decodeIndex = counter % 128;
				// -9999.0 marks a missing value; speed and bearing use the same marker below.
				altitude = -9999.0;
			}
			jsonWifiState.put(key, altitude);

			key = decodeText((byte) 26, (byte) 46, (byte) encodedTable[9]);
			double speed;
			if (location.hasSpeed()) {
				speed = location.getSpeed();
				int counter = decodeIndex + 27;
				decodeStep = counter % 128;
			}
			else {
				speed = -9999.0;
			}
			jsonWifiState.put(key, speed);

			key = decodeText((byte) 97, (byte) (encodedTable[82] + 1), (byte) encodedTable[25]);
			jsonWifiState.put(key, !location.hasBearing() ? -9999.0 : (double) (location.getBearing()));
			JSONArray JSONWifiStationArray = new JSONArray();
			// Stations are added in list order, each through its own getAsJSON.
			Iterator<WifiStation> iter = wifiStations.iterator();
			int counter = decodeIndex + 77;
			decodeStep = counter % 128;
			while(iter.hasNext()) {
				JSONWifiStationArray.put(iter.next().getAsJSON());
			}

			jsonWifiState.put(decodeText((byte) encodedTable[17], (byte) (encodedTable[17] | 6), (byte) encodedTable[1]), JSONWifiStationArray);
			counter = decodeStep + 121;
			decodeIndex = counter % 128;
			return jsonWifiState;
		}
		catch(JSONException e) {
			// On failure the decoded message is logged and null is returned, so callers must
			// handle a null result.
			NotificationLogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeText((byte) 91, (byte) 37, (byte) 48));
			return null;
		}
	}

	public boolean isConnectedToNetwork() {
		return connectedToNetwork;
	}

	public boolean isIsWalking() {
		return isWalking;
	}

	public boolean isMovement() {
		return movement;
	}

	public void setBarometerPressure(double pressure) {

		barometerPressure = pressure;
	}

	public void setClientTime(long time) {
		clientTime = time;
	}

	public void setIsConnectedToNetwork(boolean isConnected) {

		connectedToNetwork = isConnected;
	}

	public void setIsWalking(boolean isWalking) {

		this.isWalking = isWalking;
	}

	public void setLocation(Location loc) {

		location = loc;
	}

	public void setMovement(boolean move) {

		movement = move;
	}

	public void setNetworkName(String networkName) {

		this.networkName = networkName;
	}

	public void setSteps(int stepsCount) {

		steps = stepsCount;
	}

	public void setTimeStamp(long timeStamp) {

		this.timeStamp = timeStamp;
	}

	public void setUserState(UserState state) {

		userState = state;
	}

	public void setWifiStations(List<WifiStation> wifiList) {

		// The list is kept by reference, so later changes to it show up in the next serialization.
		wifiStations = wifiList;
	}
}
