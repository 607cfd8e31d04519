package fenronor.pd.service;

import android.content.Context;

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
		new Thread(new YoursTask$3(this, latitude_S, longitude_S, latitude_D, longitude_D, context)).start();
	}
}
