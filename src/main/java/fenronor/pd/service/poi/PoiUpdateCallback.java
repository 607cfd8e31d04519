/*
 * Handles the server response delivered by UpdatePoiDBAsyncTask. A null result is only logged.
 * Otherwise the update is reported to updateHelper, the text is parsed into POIs and the count is
 * logged. The list is then stored in poiDb for the request location, and the manager reruns
 * detection through processLocation.
 */
package fenronor.pd.service.poi;

import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.location.Location;

import java.util.List;

class PoiUpdateCallback implements UpdatePoiDBAsyncTask.Callback {
	private static final byte[] ENCODED_STRINGS = { 87, -48, -27, 100, 1, 6, 41, -36, 2, 34, -53, -27, 12, 3, -19,
			15, 69, -70, 5, -8, -3, 7, 1, 1, 6, 41, -36, 2, 34, -53, -27, 12, 3, -19, 15, 69, -83, -2, 18, 0, -2,
			-14, 0, 69, 14, -48, -31, 6, -10, 83, -67, -12, -6, 7, -6, 58, 26 };

	final PoiManager manager;

	PoiUpdateCallback(PoiManager manager) {
		this.manager = manager;
	}

	// Decodes a log message from the encoded table
	private static String decode(short indexSeed, byte valueSeed, int lengthSeed) {
		// The index is advanced before each table read, so the first entry used is at indexSeed +
		// 5. Each later byte subtracts that entry from the previous one, and the length comes from
		// lengthSeed.
		int index = indexSeed + 4;
		int value = 80 - valueSeed * 2;
		int length = 35 - lengthSeed * 15;
		byte[] decoded = new byte[length];
		int last = length - 1;
		int position = 0;
		while (true) {
			decoded[position] = (byte) value;
			index++;
			if (position == last) {
				break;
			}
			value -= ENCODED_STRINGS[index];
			position++;
		}
		return new String(decoded, 0);
	}

	@Override
	public void onSuccess(String result, Location location) {
		// The null branch leaves updateHelper unchanged.
		if (result == null) {
			manager.logManager.log(LogType.GENERAL,
					decode((byte) -ENCODED_STRINGS[4], (byte) ENCODED_STRINGS[39],
							(byte) ENCODED_STRINGS[4]).intern());
			return;
		}
		// Success is reported before parsing.
		manager.updateHelper.onSuccessfulUpdate();
		List<POI> parsedResult = manager.parser.parse(result);
		manager.logManager.log(LogType.GENERAL,
				decode(ENCODED_STRINGS[38], ENCODED_STRINGS[39], ENCODED_STRINGS[39]).intern(),
				parsedResult.size());
		// The database must be updated before processLocation, so the new detection runs against
		// the fresh POIs.
		manager.poiDb.update(location, parsedResult);
		manager.processLocation(location);
	}

}
