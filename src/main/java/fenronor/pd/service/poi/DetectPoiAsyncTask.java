/*
 * Runs a point-of-interest lookup for one location off the main thread and hands the single best
 * match to a callback. doInBackground asks the detector for a map of candidate POIs with their
 * values, and findNearestPoi keeps the entry with the largest value. onPostExecute then passes
 * that entry to notifyResult, which reports it through Callback.
 */
package fenronor.pd.service.poi;

import android.location.Location;
import android.os.AsyncTask;

import java.util.Map;

class DetectPoiAsyncTask extends AsyncTask<Void, Void, Map.Entry<POI, Float>> {

    public interface Callback {

        public void onSuccess(POI poi, float probability);
    }

    private PoiDetector detector;
    private Location location;
    private Callback callback;

    public DetectPoiAsyncTask(PoiDetector detector, Location location, Callback callback) {
        this.detector = detector;
        this.location = location;
        this.callback = callback;
    }

    @Override
    protected Map.Entry<POI, Float> doInBackground(Void... params) {
        return findNearestPoi(params);
    }

    @Override
    protected void onPostExecute(Map.Entry<POI, Float> maxEntry) {
        notifyResult(maxEntry);
    }

    /**
     * Keeps the first entry with the largest value, so values 0.2, 0.7, 0.7 select the first 0.7.
     * An empty map leaves the result null.
     */
    protected Map.Entry<POI, Float> findNearestPoi(Void... params) {
        Map.Entry<POI, Float> maxEntry = null;
        Map<POI, Float> cursor = detector.isInPoi(location);
        if (!cursor.isEmpty()) {
            float v = 0;
            for (Map.Entry<POI, Float> entry : cursor.entrySet())
            {
                // The null check lets the first entry win even when its value is not above the
                // starting 0.
                if (maxEntry == null || v < entry.getValue() ) {
                    maxEntry = entry;
                    v = entry.getValue();
                }
            }
        }
        return maxEntry;
    }

    protected void notifyResult(Map.Entry<POI, Float> maxEntry) {
        super.onPostExecute(maxEntry);

        // callback with no POI if no POIs in range are found
        if (maxEntry == null) {
            // No match is reported as a null POI with probability 100.
            callback.onSuccess(null, 100);
        } else {
            callback.onSuccess(maxEntry.getKey(), maxEntry.getValue());
        }
    }
}
