/*
 * Fetches POI data as text from PoiClient on a background thread for one location's latitude and
 * longitude and a range. It then hands the result, with the same location, to the callback on the
 * main thread.
 */
package fenronor.pd.service.poi;

import android.location.Location;
import android.os.AsyncTask;

class UpdatePoiDBAsyncTask extends AsyncTask<Void, Void, String> {

	public interface Callback {
		void onSuccess(String result, Location location);
	}

	private Location location;
	private Callback callback;
	private PoiClient client;
	private double range;

	public UpdatePoiDBAsyncTask(Location location, double range,
			Callback callback) {
		this.location = location;
		this.range = range;
		this.callback = callback;
		client = new PoiClient();
	}

	@Override
	protected String doInBackground(Void... empty) {
		 return fetchPois(empty);
	}

	/**
	 * The varargs are ignored; the request uses only the fields set in the constructor.
	 */
	protected String fetchPois(Void... empty) {
		return client.getPoiFromServer(location.getLatitude(),
				location.getLongitude(), range);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * The result is passed on unchanged, including null. This is not called when the task was
	 * cancelled, because AsyncTask then runs onCancelled instead.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
		callback.onSuccess(result, location);
	}

}
