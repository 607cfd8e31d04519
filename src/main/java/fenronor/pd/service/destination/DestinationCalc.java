/*
 * Learns where a device parks, grouped into clusters of nearby spots, and serves predictions from
 * them. On first use with an empty DestinationPersistency store, it fetches the device's parking
 * history from the parking server, parses it into an in-memory list of DestinationHistogram
 * clusters, and saves them to the store. Later parking events go straight to the store. Prediction
 * calls reload history whenever the store is empty, then hand off to DestinationPrediction, which
 * reads from the same store.
 */
package fenronor.pd.service.destination;

import fenronor.pd.service.persistency.DestinationPersistency;
import fenronor.pd.service.util.EncodingUtil;
import fenronor.pd.service.util.GeneralUtil;
import fenronor.pd.service.util.Point;
import fenronor.pd.service.util.PointAndOrig;
import fenronor.pd.service.util.PredictedCluster;
import fenronor.pd.service.util.ServerClient;

import android.content.Context;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DestinationCalc {
	/**
	 * Masked with constants to give the value seeds passed to decodeString.
	 */
	private static int keySeed;
    private static final byte scrambleTable[];
	
	/**
	 * A spot farther than this from every known cluster, measured with GeneralUtil.getAbsDistance,
	 * starts a new cluster.
	 */
	public final int CLUSTER_LEVEL = 1000;
	/**
	 * Weight kept by a cluster's old centre when a history event merges into it.
	 */
	private final double decayFactor = 0.9;
	
	private List<DestinationHistogram> histograms = null;
	private String sourceName = null;
	
	/**
	 * Created lazily on the first getInstance call; later calls return it and ignore their
	 * arguments.
	 */
	private static DestinationCalc instance = null;

	public static DestinationCalc getInstance(String deviceID, Context context) {
		if (instance == null)
			instance = new DestinationCalc(deviceID, context);
		return instance;
	}
	
	/**
	 * The server is queried only when the store holds nothing, so histograms stays null when the
	 * store already has data.
	 */
	private DestinationCalc(String deviceID, Context context) {
		sourceName = deviceID;
		if (DestinationPersistency.getInstance(context).isEmpty())
			loadHistograms(deviceID, context);
    }
	
	private List<Point> toPoints() {
		List<Point> points = new ArrayList<Point>();
		for (DestinationHistogram h : histograms) {
			Point p = new Point(h.getLat(), h.getLon());
			points.add(p);
		}
		return points;
	}
	
	// --------------- Load/Save/Parse Methods --------------
	private void saveHistograms(Context context) {
		DestinationPersistency persistency = DestinationPersistency.getInstance(context);
		for (DestinationHistogram h : histograms) {
			persistency.addDestinationHistogram(h.getLat(), h.getLon(), h.getParkingHistogram(), h.getRecentParkingEvent());
		}
	}
    
    /**
     * Merges one history event into the in-memory clusters. The coordinates arrive in millionths
     * of a degree.
     */
    private void recordDestination(int latMicroDeg, int lonMicroDeg, Timestamp timestamp) {
    	Point parkingSpot = new Point((double)latMicroDeg/1e6, (double)lonMicroDeg/1e6);
    	List<Point> parkingSpots = toPoints();
    	double minDist=Double.MAX_VALUE;
		// With no clusters, idxNearest stays -1 and minDist stays Double.MAX_VALUE, so the
		// new-cluster branch is always taken.
		int idxNearest = -1;
    	for (int i = 0; i < parkingSpots.size(); i++) {	//find nearest parking spot
			Point p = parkingSpots.get(i);
			double dist = GeneralUtil.getAbsDistance(parkingSpot, p);
			if (dist < minDist) {
				idxNearest=i;
				minDist = dist;
			}
		}
		
    	DestinationHistogram histRes = null;
		if (minDist>CLUSTER_LEVEL) {	//parking spot is different from all
			histRes = new DestinationHistogram((double)latMicroDeg/1e6, (double)lonMicroDeg/1e6, timestamp);
			histograms.add(histRes);
		} else {
			histRes = histograms.get(idxNearest);
			histRes.update(timestamp);
			// The centre moves 10% toward the new event, e.g. 32.0*0.9 + 0.1*32.001 = 32.0001.
			double latRes = (histRes.getLat()*decayFactor + (1-decayFactor) * latMicroDeg/1e6);
			double lonRes = (histRes.getLon()*decayFactor + (1-decayFactor) * lonMicroDeg/1e6);
			histRes.setLat(latRes);
			histRes.setLon(lonRes);
			histograms.set(idxNearest, histRes);
		}
    }
    
    /**
     * Builds an interned string of lengthSeed+3 characters. The first character is 117-valueSeed,
     * and each later one adds the next scrambleTable entry minus 5, reading from index
     * 60-positionSeed. The String(byte[], int) constructor makes each char from one byte, with a
     * high byte of zero.
     */
    private static String decodeString(short valueSeed, int positionSeed, int lengthSeed) {
		int position = 60 - positionSeed;
		int length = lengthSeed + 3;
		byte[] table = scrambleTable;
		int value = 117 - valueSeed;
		byte decoded[] = new byte[length];
		int count = 0;
		if (table == null) {
			position++;
			value = value + length - 5;
		}
		// each next character is the previous one shifted by a table entry
		while (true) {
			decoded[count++] = (byte) value;
			if (count == length)
				break;
			value = value + table[position++] - 5;
		}
		return new String(decoded, 0).intern();
	}
	
	static {
		byte table[] = { 55, -49, 52, 76, 38, 19, 6, -6, 10, -8, 24, -6, 11, 4, -73, 53, 39, -8, 4, 10, -1, 22, -6, 11, 4, -3, 13, -60, 73,
				-9, 18, 9, -8, -1, 7, 19, -63, 58, 0, 22, -61, 71, -3, 13, -44, 54, -10, 22, -12, 17, 11, -49, -48, 60, -42, 54, 3, -9, 18, -48,
				22, 22, -2, -1, 4 };
		scrambleTable = table;
		keySeed = 111;
	}
	
	/**
	 * Splits the server response into events and each event into items: latitude and longitude in
	 * micro-degrees, a type, and an optional timestamp. String.split takes both delimiters as
	 * regular expressions. Malformed numbers throw NumberFormatException, and events with fewer
	 * than three items throw ArrayIndexOutOfBoundsException.
	 */
	private void parseParkingHistory(String response) {
		String delim = decodeString((byte) 26, (byte) -scrambleTable[9], (byte) scrambleTable[38]);
		String[] events = response.split(delim);
		for (int i=1; !((i >= events.length)); i++) { //the first part holds no event
			String delimItemsInEvent = decodeString((byte) 26, (byte) scrambleTable[6], (byte) scrambleTable[38]);
			String[] items = events[i].split(delimItemsInEvent);
			int latMicro = Integer.parseInt(items[0]);
			int lonMicro = Integer.parseInt(items[1]);
			String eventType = items[2];
			// Events without a fourth item are stamped with the current time. Timestamp.valueOf
			// expects the yyyy-mm-dd hh:mm:ss form.
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			if (!(items.length < 4)) {
				timestamp = Timestamp.valueOf(items[3]);
			}
		    if (eventType.equals(decodeString((byte) (keySeed&0xb5), (byte) scrambleTable[38], (byte) scrambleTable[56]))) {//record only events of the matching type
			    recordDestination(latMicro, lonMicro, timestamp);
		    }
		}
    }
    
    /**
     * Clears the in-memory clusters before parsing, so a reload does not add to earlier ones. A
     * null response leaves the list empty and saves nothing.
     */
    private void loadHistograms(String deviceID, Context context) {
    	histograms = new ArrayList<DestinationHistogram>();
    	String response = getParkingHistory(deviceID);
    	if (response != null) {
    		parseParkingHistory(response);
    		saveHistograms(context);
    	}
    }
    
    // --------------- Service Methods --------------
    public void addParkingEvent(int latMicroDeg, int lonMicroDeg, Timestamp timestamp, Context context) {
    	Timestamp timestampCopy;
		if (timestamp == null) {
			timestampCopy = new Timestamp(System.currentTimeMillis());
		} else {
			// Copied so that later changes to the caller's Timestamp cannot reach the stored
			// value.
			timestampCopy = new Timestamp(timestamp.getTime());
		}
		Point parkingSpot = new Point((double)latMicroDeg/1e6, (double)lonMicroDeg/1e6);
    	
		DestinationPersistency persistency = DestinationPersistency.getInstance(context);
    	List<Point> parkingSpots = persistency.getParkingSpots();
    	DestinationHistogram histRes = null;
    	double minDist=Double.MAX_VALUE;
    	int idxNearest = -1;
    	for (int i = 0; i < parkingSpots.size(); i++) {	//find nearest parking spot
			Point p = parkingSpots.get(i);
			double dist = GeneralUtil.getAbsDistance(parkingSpot, p);
			if (dist < minDist) {
				idxNearest=i;
				minDist = dist;
			}
		}
		
		if (minDist>CLUSTER_LEVEL) {	//parking spot is different from all - brand new histogram
			histRes = new DestinationHistogram((double)latMicroDeg/1e6, (double)lonMicroDeg/1e6, timestampCopy);
			persistency.addDestinationHistogram(histRes.getLat(), histRes.getLon(), histRes.getParkingHistogram(), timestampCopy);
		} else {
			Point nearestParkingSpot = parkingSpots.get(idxNearest);
			DestinationHistogram h = persistency.getDestinationHistogramFor(nearestParkingSpot.getLat(), nearestParkingSpot.getLon());
			// If the store has no histogram at the nearest spot's coordinates, the event is
			// dropped.
			if (h != null) {
				h.update(timestampCopy);
				persistency.updateDestinationHistogram(nearestParkingSpot.getLat(), nearestParkingSpot.getLon(), h.getParkingHistogram(), timestampCopy);
			}
		}
    }
    
    public List<PredictedCluster> getAllPredictedDestinations(Timestamp startPredictionTime, Context context) {
    	if (DestinationPersistency.getInstance(context).isEmpty())
    		loadHistograms(sourceName, context);
    	return DestinationPrediction.getAllPredictedDestinations(startPredictionTime, context);
    }
    
    /**
     * Builds the request from decoded fragments plus the trimmed, encoded device ID, then replaces
     * spaces with underscores. It returns whatever ServerClient gives back, and loadHistograms
     * treats null as no history.
     */
    public String getParkingHistory(String str) {
    	return ServerClient.getDataFromParkingServer((decodeString((byte) (keySeed&0x15), (byte) (keySeed&0xb3), (byte) (scrambleTable[10]+1)) + EncodingUtil
				.encodeString((decodeString((byte) scrambleTable[38], (byte) scrambleTable[13], (byte) -scrambleTable[62]) + str)
						.trim())).replace(' ', '_'), decodeString((byte) -scrambleTable[1], (byte) (scrambleTable[0]+1), (byte) scrambleTable[5]), 45000);
    }
    
    public List<PointAndOrig> getPredictedDestination(Timestamp startPredictionTime, Context context) {
    	// Reloads using the device ID given when the singleton was first built.
    	if (DestinationPersistency.getInstance(context).isEmpty())
    		loadHistograms(sourceName, context);
    	return DestinationPrediction.getClosePredictedDestination(startPredictionTime, context);
    }

	public void updateDestinationHistogramAddress(Point clusterLocation, String address, Context context) {
		DestinationPersistency persistency = DestinationPersistency.getInstance(context);
		persistency.updateDestinationHistogramAddress(clusterLocation.getLat(), clusterLocation.getLon(), address);
	}
}
