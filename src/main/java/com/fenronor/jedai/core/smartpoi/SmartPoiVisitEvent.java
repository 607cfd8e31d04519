/*
 * Carries a visit to a point of interest as a JedAI event. The event type marks arrival or
 * departure, and the place is stored next to the timestamp and location kept by the base class.
 */
package com.fenronor.jedai.core.smartpoi;

import com.fenronor.jedai.common.JedAIEvent;
import com.fenronor.jedai.common.poi.Poi;
import com.fenronor.jedai.common.poi.Point;

public class SmartPoiVisitEvent extends JedAIEvent {

	/**
	 * These are single-bit flags, 1 << 6 and 1 << 7.
	 */
	public static final long SMART_POI_VISIT_START_EVENT = 64L;
	public static final long SMART_POI_VISIT_END_EVENT = 128L;

	private static long cipherKey = -4702642158875295773L;

	private Poi mPoi;

	public SmartPoiVisitEvent(final long timestamp, final Point location, final Poi poi, final boolean isArrived) {
		super(timestamp, location,
				(isArrived ? SMART_POI_VISIT_START_EVENT : SMART_POI_VISIT_END_EVENT));
		mPoi = poi;
	}

	public Poi getPoi() {
		return mPoi;
	}

	@Override
	public String toString() {
		String result;
		result = decodeString("").intern()
				+ getTimestamp() + decodeString("").intern()
				+ getLocation() + decodeString("").intern()
				+ mPoi + '}';
		return result;
	}

	// The first char is the key for the remaining chars.
	private static String decodeString(String str) {
		char[] data = str.toCharArray();
		char key = data[0];
		char[] buffer = new char[data.length - 1];
		// Each char after the first is XORed with its index times the key char and with cipherKey.
		// Only the low 16 bits survive the casts.
		for (int i = 1; i < data.length; i++) {
			buffer[i - 1] = (char) (int) (data[i] ^ i * key ^ cipherKey);
		}
		return new String(buffer);
	}
}
