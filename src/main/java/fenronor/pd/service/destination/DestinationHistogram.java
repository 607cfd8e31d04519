/*
 * Holds one parking cluster: its centre, an optional address, the latest parking time seen, and a
 * count of parking events for each of the 168 hours of the week. update fills the counts, and the
 * sum methods read them over hour ranges that can wrap around.
 */
package fenronor.pd.service.destination;

import java.sql.Timestamp;
import java.util.Arrays;

public class DestinationHistogram {
	private Timestamp lastParkingEvent = null;
	private double lat;
	private double lon;
	private int[] parkingHistogram;
	private String address = null;
	
	public DestinationHistogram(double lat, double lon, Timestamp timestamp) {
		this.lat = lat;
		this.lon = lon;
		
		//one slot per hour of the week (day*24 + hour)
		parkingHistogram = new int[24*7];
		lastParkingEvent = null;
		update(timestamp);
	}
	
	/**
	 * Keeps a reference to the given array rather than a copy, so the caller and this object share
	 * the counts.
	 */
	public DestinationHistogram(double lat, double lon, int[] histogram, Timestamp recentParkingEvent, String address) {
		this.lat = lat;
		this.lon = lon;
		lastParkingEvent = recentParkingEvent;
		parkingHistogram = histogram;
		this.address = address;
	}
	
	/**
	 * getDay gives 0 (Sunday) to 6, and getHours gives 0 to 23, both in the local time zone. So
	 * the index runs from 0 to 167; for example, Tuesday 14:00 gives 2*24+14 = 62.
	 */
	public void update(Timestamp timestamp) {
		int day = timestamp.getDay();
		int hour = timestamp.getHours();
		if (day*24 + hour < 24*7) {
			parkingHistogram[day*24 + hour]++;
		}
		
		// Only a later timestamp replaces lastParkingEvent, so events recorded out of order keep
		// the latest time.
		if (lastParkingEvent != null) {
			if (timestamp.after(lastParkingEvent))
				lastParkingEvent = timestamp;
		} else {
			lastParkingEvent = timestamp;
		}
	}
	
	public String serializeHistogram() {
		return Arrays.toString(parkingHistogram);
	}
	
	public int histogramSum() {
		int sum = 0;
		for (int i=0; i < parkingHistogram.length; i++)
			sum+=parkingHistogram[i];
		return sum;
	}
	
	/**
	 * Both bounds are inclusive. When fromIdx > toIdx the range wraps past the week's end; for
	 * example, 160 to 5 sums slots 160–167 and 0–5.
	 */
	public int histogramSum(int fromIdx, int toIdx) {
		int sum = 0;
		if (fromIdx <= toIdx) {
			for (int idx=fromIdx; idx<=toIdx; idx++) {
				sum += parkingHistogram[idx];
			}
		}else {
			for (int i=fromIdx; i<24*7; i++)
				sum+=parkingHistogram[i];
			for (int i=0; i<=toIdx; i++)
				sum+=parkingHistogram[i];
		}
		return sum;
	}
	
	public int histogramSum(int idx1, int idx2, int idx3) {
		return parkingHistogram[idx1] + parkingHistogram[idx2] + parkingHistogram[idx3];
	}
	
	/**
	 * Bounds are hours of the day (0–23), applied to day indices 0–4 (Sunday to Thursday under
	 * getDay). A wrapped range such as 22 to 2 sums hours 22, 23, 0, 1 and 2 of the same day, not
	 * of the following day.
	 */
	public int histogramWeekDaySum(int fromIdx, int toIdx) {
		int sum = 0;
		
		for (int day=0; day<=4; day++) {
			if (fromIdx <= toIdx) {
				for (int hour=fromIdx; hour<=toIdx; hour++)
					sum +=parkingHistogram[day*24 + hour];
			}else {
				for (int hour=fromIdx; hour<24; hour++)
					sum+=parkingHistogram[day*24 + hour];
				for (int hour=0; hour<=toIdx; hour++)
					sum+=parkingHistogram[day*24 + hour];
			}
		}
		return sum;
	}
	
	public double getLat() {
		return lat;
	}
	public double getLon() {
		return lon;
	}
	/**
	 * Returns the internal array, so callers that change it change this histogram.
	 */
	public int[] getParkingHistogram() {
		return parkingHistogram;
	}
	public Timestamp getRecentParkingEvent() {
		return lastParkingEvent;
	}

	public String getAddress() {
		return address;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
