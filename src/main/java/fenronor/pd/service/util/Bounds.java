/*
 * Stores the latitude and longitude extremes of a polygon; all four fields start at negative
 * infinity until the builder sets them.
 */
package fenronor.pd.service.util;

import java.io.Serializable;

/**
 * Holds bounds of a Polygon
 */
class Bounds implements Serializable {
	private static final long serialVersionUID = 1L;
	public double maxLat;
	public double minLat;
	public double maxLong;
	public double minLong;

	Bounds() {
		maxLat = maxLong = minLat = minLong = Double.NEGATIVE_INFINITY;
	}
}
