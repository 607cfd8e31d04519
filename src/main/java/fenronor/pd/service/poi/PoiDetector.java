package fenronor.pd.service.poi;

import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the stored POIs whose area holds a location; each found POI scores 100.
 */
public class PoiDetector {
    private final PoiDB poiDb;

    public PoiDetector(PoiDB poiDb) {
        this.poiDb = poiDb;
    }

    public Map<POI, Float> isInPoi(Location location) {
        Map<POI, Float> found = new LinkedHashMap<POI, Float>();
        for (POI poi : poiDb.getData()) {
            if (poi.getPolygon().contains(location)) {
                found.put(poi, 100f);
            }
        }
        return found;
    }
}
