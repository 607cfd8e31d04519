/*
 * Looks up a route between a source and a destination point on a new thread and broadcasts the
 * travel time it finds. run hands the coordinates and context to RouteRequest, which turns them
 * into strings, passes them to ServerClient.getRouteFromYOURS, and reads the travel time from the
 * reply with XmlParser. The result goes out as an intent whose action and extra name are built by
 * decodeText.
 */
package fenronor.pd.service;

import fenronor.pd.service.util.ServerClient;
import fenronor.pd.service.util.XmlParser;

import android.content.Context;
import android.content.Intent;

/**
 * Handler class for Yours requests.
 *
 */
public class YoursTask {

	/**
	 * Handles a Yours request
	 */
	public void run(Context context, double latitude_S, double longitude_S, double latitude_D, double longitude_D) {

		// Put the Yours request in a new Thread
		new Thread(new RouteRequest(this, latitude_S, longitude_S, latitude_D, longitude_D, context)).start();
	}

	/**
	 * Static nested runnable holding final copies of the request data, so the worker thread reads
	 * values that do not change after construction.
	 */
	private static class RouteRequest implements Runnable {

		private static final byte[] encodedTable =
			{76, 102, -37, 34, -13, 13, -6, -8, 8, 57, -66, 12, 54, -69, 14, -13, -4, 13, 6, -2, 55, -59, -5, -6, 15, -9, -6, 70, -41, 22, -11, 1, 2, -5, 7, -24, 11, 11, -4, 8, 2, 17, -21, 17, -7, 24, -21, -4, 8, -9, 0, -5, -18, -13, -4, 13, 6, -2};
		private static int hashSeed = 113;
		private static int decodeIndex = 0;
		private static int decodeStep = 1;

		final YoursTask task;
		final Context context;
		final double destLatitude;
		final double destLongitude;
		final double srcLatitude;
		final double srcLongitude;

		RouteRequest(YoursTask task, double srcLatitude, double srcLongitude, double destLatitude, double destLongitude, Context context) {

			this.task = task;
			this.srcLatitude = srcLatitude;
			this.srcLongitude = srcLongitude;
			this.destLatitude = destLatitude;
			this.destLongitude = destLongitude;
			this.context = context;
		}

		// Rebuilds a string from the encoded table.
		private static String decodeText(int offset, int count, int seed) {

			byte[] table = encodedTable;
			// A start of offset 5 reads from table position 36 onward, and count 5 gives 22
			// characters; the first character is seed + 83 and each next one subtracts the next
			// table entry.
			int index = 51 - offset * 3;
			int length = 37 - count * 3;
			int value = seed + 83;
			byte[] result = new byte[length];
			int last = length - 1;
			if (table == null) {
				int counter = decodeStep + 73;
				decodeIndex = counter % 128;
				value = -value + index;
			}

			int pos = 0;
			while (true) {
				result[pos] = (byte) value;
				if (pos == last) {
					// Unlike the other files' decoders this returns the string without interning;
					// the callers intern it.
					return new String(result, 0);
				}
				++index;
				++pos;
				value = -table[index] + value;
			}
		}

		@Override
		public void run() {

			// Double.toString gives the shortest text that round-trips, so 48.5 becomes "48.5".
			String srcLatitude = Double.toString(this.srcLatitude);
			String srcLongitude = Double.toString(this.srcLongitude);
			String destLatitude = Double.toString(this.destLatitude);
			String destLongitude = Double.toString(this.destLongitude);
			byte seed = encodedTable[50];
			String route = ServerClient.getRouteFromYOURS(srcLatitude, srcLongitude, destLatitude, destLongitude, decodeText((byte) seed, (byte) (10 | seed), (byte) encodedTable[50]).intern(), 8000, decodeText((byte) encodedTable[31], (byte) encodedTable[36], (byte) 19).intern());
			// Stays 0 when no route text comes back, so receivers get 0 for a failed lookup.
			int travelTime = 0;
			if(route != null) {
				travelTime = new XmlParser(route).getRouteTravelTime();
				int counter = decodeIndex + 41;
				decodeStep = counter % 128;
				if(counter % 2 == 0) {
				}
			}

			Intent iResponseIntent = new Intent(decodeText((byte) (hashSeed & 28), (byte) encodedTable[50], (byte) encodedTable[14]).intern());
			if(iResponseIntent != null) {
				iResponseIntent.putExtra(decodeText((byte) -encodedTable[16], (byte) -encodedTable[25], (byte) (hashSeed & 175)).intern(), travelTime);
				// The broadcast is sent from the worker thread through the context given to run.
				context.sendBroadcast(iResponseIntent);
			}
		}
	}
}
