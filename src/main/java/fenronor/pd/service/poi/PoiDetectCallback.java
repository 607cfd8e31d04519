/*
 * Receives the outcome of a background POI detection for one PoiManager and reports it. It logs
 * the detected POI's text, or a fixed text when none was found, together with the score. It then
 * marks a notification as pending on the manager and forwards the POI and score to the manager's
 * callback. The log texts are built at run time by decode.
 */
package fenronor.pd.service.poi;

import fenronor.pd.service.ServiceLoggingSettings.LogType;

class PoiDetectCallback implements DetectPoiAsyncTask.Callback {

	private static final byte[] ENCODED_STRINGS = { 55, -49, -5, -32, -38, -47, -2, 5, -6, 2, -4, -12, 8, -5, 40,
			23, -36, 76, -83, -2, 3, -22, -1, -5, -7, -16, 14, -2, 65, -68, 62, -81, 6, -21, 84, -83, -2, 3, 44,
			23 };

	private static int seedMask = 31;

	final PoiManager manager;

	PoiDetectCallback(PoiManager manager) {
		this.manager = manager;
	}

	// Decodes a log message from the encoded table
	private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
		// Each output byte starts from a value derived from valueSeed. Each following byte is the
		// previous one minus the next table entry minus 3, read from an index derived from
		// indexSeed. The length is derived from lengthSeed. The hibyte-0 String constructor turns
		// each byte into one char.
		int index = 21 - indexSeed;
		int value = valueSeed * 2 + 32;
		int length = lengthSeed * 7 + 6;
		byte[] decoded = new byte[length];
		int position = 0;
		while (true) {
			decoded[position++] = (byte) value;
			if (position == length) {
				return new String(decoded, 0);
			}
			value = value - ENCODED_STRINGS[index++] - 3;
		}
	}

	@Override
	public void onSuccess(POI detected, float score) {
		String detectedName;
		if (detected != null) {
			detectedName = detected.toString();
		} else {
			byte seed = ENCODED_STRINGS[7];
			detectedName = decode(seed, (byte) (seed - 5), ENCODED_STRINGS[15]).intern();
		}
		byte scoreSeed = (byte) -ENCODED_STRINGS[22];
		manager.logManager.log(LogType.GENERAL,
				decode((byte) (ENCODED_STRINGS[22] + 1), ENCODED_STRINGS[9],
						(byte) (seedMask & 0x79)).intern() + detectedName,
				decode((byte) (seedMask & 0x71), scoreSeed, (byte) (scoreSeed - 1)).intern() + score);
		// Set before forwarding, so PoiManager.onNewLocation can later send one extra
		// onNewPoi(null, 100) when the activity type is 1 to 3.
		manager.pendingPoiNotification = true;
		// detected may be null here; it is passed through unchanged.
		manager.callback.onNewPoi(detected, score);
	}
}
