/*
 * Keeps a table of up to ten parking places, each with usage histograms, and stores it through
 * ParkingData. enterParking matches a coordinate to the first stored place within 1000 m. It then
 * either counts a new visit there or adds a place, replacing the least-visited one when the table
 * is full. exitParking credits the hours spanned and a duration bucket to that same place. The two
 * calls share currentPlaceIndex and parkingDetected, so an exit records something only after an
 * enter. Each event saves the counters and the current place's record to file, and the constructor
 * reloads them.
 */
package fenronor.pd.service;

import fenronor.pd.service.data.ParkingData;

import android.content.Context;
import android.os.SystemClock;

import java.util.Calendar;

public class ParkingDB {

    public static final int MAX_PLACES = 10;
    private static final int ENTER_EVENT = 0;
    private static final int EXIT_EVENT = 1;

    private static final int LENGTH_BUCKET_COUNT = 10;
    private static final int HOURS_PER_DAY = 24;
    private static final int DAYS_PER_WEEK = 7;


    public Context mContext;
    /**
     * Static, so every ParkingDB instance shares this index and parkingDetected, and each
     * constructor resets both before loading.
     */
    private static int currentPlaceIndex;
    private static final int NO_PLACE_INDEX = -1;
    public int mParkingPlaceCounter = 0;
    private static boolean parkingDetected = false;

    public ParkingPlace[] mParkingPlaces;
    public ParkingData mParkingSavedData;

    private static double EARTH_RADIUS_M = 6371000.0;
    private static double NEARBY_DISTANCE_M = 1000.0;
    /**
     * Milliseconds in one hour, used to turn elapsedRealtime differences into hours.
     */
    private static double MS_PER_HOUR = 60.0 * 60.0 * 1000.0;

    public ParkingDB (Context mContext) {
        this.mContext = mContext;
        mParkingPlaceCounter = 0;
        currentPlaceIndex = 0;
        parkingDetected = false;
        mParkingPlaces = new ParkingPlace[11];
        mParkingSavedData = new ParkingData();
        // Runs after the defaults are set, so saved values override them whenever a saved counter
        // is positive.
        loadSavedData();
    }

    /**
     * Upper bounds in hours are 0.25, 0.5, 1, 1.5, 2, 3, 5, 8 and 12 for buckets 0 to 8. Anything
     * above 12 hours, and NaN (every comparison is false), falls through to bucket 9. For example,
     * 2.5 hours gives bucket 5.
     */
    private int toLengthBucket(float hours)
    {
        int length = LENGTH_BUCKET_COUNT - 1;

        if(hours <= 0.25)
        {
            length = 0;
        }
        else if((hours > 0.25) && (hours <= 0.5))
        {
            length = 1;
        }
        else if((hours > 0.5) && (hours <= 1))
        {
            length = 2;
        }
        else if((hours > 1) && (hours <= 1.5))
        {
            length = 3;
        }
        else if((hours > 1.5) && (hours <= 2))
        {
            length = 4;
        }
        else if((hours > 2) && (hours <= 3))
        {
            length = 5;
        }
        else if((hours > 3) && (hours <= 5))
        {
            length = 6;
        }
        else if((hours > 5) && (hours <= 8))
        {
            length = 7;
        }
        else if((hours > 8) && (hours <= 12))
        {
            length = 8;
        }
        return length;
    }

    /**
     * Scans only the first mParkingPlaceCounter slots in index order and returns the first match,
     * not the nearest one. It returns NO_PLACE_INDEX when nothing is within range.
     */
    private int findNearbyPlace(float latitude, float longitude) {
        int placeIndex = NO_PLACE_INDEX;

        for (int i = 0; i < mParkingPlaceCounter; i++) {
            float deltaDistance = distanceMeters(
                    latitude,
                    longitude,
                    mParkingPlaces[i].data.ParkingLat,
                    mParkingPlaces[i].data.ParkingLong);

            if (deltaDistance < NEARBY_DISTANCE_M)
            {
                placeIndex = i;
                break;
            }
        }
        return placeIndex;
    }

    /**
     * Great-circle distance on a sphere by the spherical law of cosines, with inputs in degrees.
     * For example, two points 0.01 degrees of latitude apart give about 1112 m, which is just
     * outside NEARBY_DISTANCE_M.
     */
    private float distanceMeters(float latitude1, float longitude1, float latitude2, float longitude2)
    {
        double distance = 0.0;

        // conversion to radians
        double deltaRadianLon = ((longitude2 / 180) * Math.PI);
        deltaRadianLon -= ((longitude1 / 180) * Math.PI);
        double latitude1Radian = ((latitude1 / 180 ) * Math.PI);
        double latitude2Radian = ((latitude2/ 180) * Math.PI);

        distance = Math.sin(latitude1Radian)*Math.sin(latitude2Radian)
                + (Math.cos(latitude1Radian) * Math.cos(latitude2Radian)
                * Math.cos(deltaRadianLon));

        // Rounding can push the cosine slightly past ±1 for identical or nearly identical points,
        // and acos would then return NaN.
        distance = Math.min(1.0, Math.max(-1.0, distance));

        distance = Math.abs(Math.acos(distance)*EARTH_RADIUS_M);

        return (float)distance;
    }

    private void addPlace(float latitude, float longitude) {

        if (mParkingPlaceCounter < MAX_PLACES)
        {
            currentPlaceIndex = mParkingPlaceCounter;
            mParkingPlaces[currentPlaceIndex] = new ParkingPlace(this);
        }
        else
        {
            // replace the least used place
            int minTotalParkings = mParkingPlaces[0].data.TotalParkingsAtThisSpot;
            int minTotalParkingsPlaceIndex = 0;

            // The strict comparison keeps the lowest index among places tied for the fewest
            // parkings.
            for (int i = 1; i < MAX_PLACES; i++)
            {
                if(mParkingPlaces[i].data.TotalParkingsAtThisSpot < minTotalParkings)
                {
                    minTotalParkings = mParkingPlaces[i].data.TotalParkingsAtThisSpot;
                    minTotalParkingsPlaceIndex = i;
                }
            }

            currentPlaceIndex = minTotalParkingsPlaceIndex;
            // Clears the histograms and start fields of the evicted place. The coordinates and
            // total count are overwritten just below.
            resetPlace(currentPlaceIndex);
        }
        final Calendar date = Calendar.getInstance();
        // Deprecated Date getters read local time: the hour is 0 to 23 and the day is 0 (Sunday)
        // to 6, matching the array sizes.
        int hour = date.getTime().getHours();
        int day = date.getTime().getDay();

        mParkingPlaces[currentPlaceIndex].data.ParkingLat = latitude;
        mParkingPlaces[currentPlaceIndex].data.ParkingLong = longitude;
        mParkingPlaces[currentPlaceIndex].data.TotalParkingsAtThisSpot = 1;
        mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartHour = hour;
        mParkingPlaces[currentPlaceIndex].data.DayOfParkingAtThisSpot[day] = 1;
        mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartTime = SystemClock.elapsedRealtime();

        // Once the table is full, the counter stays at MAX_PLACES and eviction reuses a slot.
        if (mParkingPlaceCounter < MAX_PLACES)
        {
            mParkingPlaceCounter++;
        }
        saveState(ENTER_EVENT);

    }

    /**
     * Marks an existing place as current and starts a new stay there, adding one to its total and
     * to today's weekday count.
     */
    private void recordVisit(int placeIndex) {

        currentPlaceIndex = placeIndex;
        final Calendar date = Calendar.getInstance();
        int hour = date.getTime().getHours();
        int day = date.getTime().getDay();
        mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartHour = hour;
        mParkingPlaces[currentPlaceIndex].data.TotalParkingsAtThisSpot++;
        mParkingPlaces[currentPlaceIndex].data.DayOfParkingAtThisSpot[day]++;
        mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartTime = SystemClock.elapsedRealtime();
        saveState(ENTER_EVENT);

    }

    /**
     * Sets the flag first so that saveState, called from addPlace or recordVisit, stores
     * parkingDetected as true.
     */
    public void enterParking(float latitude, float longitude) {

        parkingDetected = true;
        int placeIndex = findNearbyPlace(latitude, longitude);

        if (placeIndex == NO_PLACE_INDEX)
        {
            addPlace(latitude, longitude);
        }
        else
        {
            recordVisit(placeIndex);
        }
    }

    public void exitParking()
    {
        long exitParkingTime = SystemClock.elapsedRealtime();
        final Calendar date = Calendar.getInstance();
        int exitParkingHour = date.getTime().getHours();
        int hour;

        // Without a prior enter, the exit only clears the flag and saves nothing.
        if (parkingDetected && (mParkingPlaceCounter <= MAX_PLACES))
        {
            // Same-day case. Each hour from the start hour through the exit hour is counted, so
            // start 9 and exit 11 counts hours 9, 10 and 11.
            if(mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartHour <=  exitParkingHour)
            {
                for (hour = mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartHour; hour <= exitParkingHour; hour++)
                {
                    mParkingPlaces[currentPlaceIndex].data.HourOfParkingAtThisSpot[hour]++;
                }
            }
            else
            {
                // parking spans midnight
                for (hour = mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartHour; hour < HOURS_PER_DAY ; hour++)
                {
                    mParkingPlaces[currentPlaceIndex].data.HourOfParkingAtThisSpot[hour]++;
                }

                // After the loop above, which counts from the start hour to 23, this counts hours
                // 0 up to but not including the exit hour. For example, start 22 and exit 1 counts
                // 22, 23 and 0.
                for (hour = 0; hour < exitParkingHour; hour++)
                {
                    mParkingPlaces[currentPlaceIndex].data.HourOfParkingAtThisSpot[hour]++;
                }
            }

            // Duration comes from elapsedRealtime, not wall-clock hours. For example, 5,400,000 ms
            // gives 1.5 hours, which falls in bucket 3.
            float elapsedHours = (float)((exitParkingTime - mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartTime) / MS_PER_HOUR);

            int lengthBucket = toLengthBucket(elapsedHours);
            mParkingPlaces[currentPlaceIndex].data.LengthOfParkingAtThisSpot[lengthBucket]++;
            saveState(EXIT_EVENT);
        }

        // Saved on the exit event above while still true, and cleared here in memory only.
        parkingDetected = false;
    }

    /**
     * Zeroes the weekday, duration and hour histograms plus the current-stay start fields of one
     * slot. The slot must already hold a ParkingPlace.
     */
    void resetPlace(int placeIndex)
    {
        int j;

        for (j = 0; j < DAYS_PER_WEEK; j++)
        {
            mParkingPlaces[placeIndex].data.DayOfParkingAtThisSpot[j] = 0;
        }

        for (j = 0; j < LENGTH_BUCKET_COUNT; j++)
        {
            mParkingPlaces[placeIndex].data.LengthOfParkingAtThisSpot[j] = 0;
        }

        for (j = 0; j < HOURS_PER_DAY; j++)
        {
            mParkingPlaces[placeIndex].data.HourOfParkingAtThisSpot[j] = 0;
        }

        mParkingPlaces[placeIndex].data.CurrentParkingStartTime = 0;
        mParkingPlaces[placeIndex].data.CurrentParkingStartHour = 0;

    }

    void loadSavedData()
    {
        mParkingSavedData.ReadFromFile();
        mParkingPlaceCounter = mParkingSavedData.getParkingPlaceCounter();

        // The table is rebuilt only when the file reports at least one place, and the counter is
        // capped at MAX_PLACES.
        if ( mParkingPlaceCounter > 0) {
            if (mParkingPlaceCounter > MAX_PLACES) {
                mParkingPlaceCounter = MAX_PLACES;
            }

            for (int i = 0; i < mParkingPlaceCounter; i++) {
                // Each slot gets fresh zeroed arrays before getParkingData fills or replaces the
                // record for index i.
                mParkingPlaces[i] = new ParkingPlace(this);
                mParkingPlaces[i].data = mParkingSavedData.getParkingData(i, mParkingPlaces[i].data);
            }

            // Restores which place an open stay belongs to, so an exitParking after the reload
            // credits that place.
            currentPlaceIndex = mParkingSavedData.getCurrentParkingIndex();
            parkingDetected = mParkingSavedData.getParkingDetected();
        }
    }

    /**
     * Writes the shared index, counter, flag and only the current place's record, then saves to
     * file. The start hour and start time are updated only on an enter.
     */
    void saveState (int event)
    {
        if(event == ENTER_EVENT)
        {
            mParkingSavedData.setCurrentParkingStartHour(mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartHour);
            mParkingSavedData.setCurrentParkingStartTime(mParkingPlaces[currentPlaceIndex].data.CurrentParkingStartTime);
        }

        mParkingSavedData.setCurrentParkingIndex(currentPlaceIndex);
        mParkingSavedData.setParkingPlaceCounter(mParkingPlaceCounter);
        mParkingSavedData.setParkingDetected(parkingDetected);
        mParkingSavedData.setParkingData(mParkingPlaces[currentPlaceIndex].data,currentPlaceIndex);

        mParkingSavedData.SaveToFile();

    }

    /**
     * Wrapper that owns one ParkingPlaceData and sizes its three histograms: 7 weekdays, 10
     * duration buckets and 24 hours.
     */
    public static class ParkingPlace {

        final ParkingDB parkingDB;
        ParkingPlaceData data;

        public ParkingPlace(ParkingDB parkingDB) {
            this.parkingDB = parkingDB;
            this.data = new ParkingPlaceData(parkingDB);

            data.DayOfParkingAtThisSpot = new int[DAYS_PER_WEEK];
            for (int i = 0; i < DAYS_PER_WEEK; i++) {
                data.DayOfParkingAtThisSpot[i] = 0;
            }

            data.LengthOfParkingAtThisSpot = new int[LENGTH_BUCKET_COUNT];
            for (int i = 0; i < LENGTH_BUCKET_COUNT; i++) {
                data.LengthOfParkingAtThisSpot[i] = 0;
            }

            data.HourOfParkingAtThisSpot = new int[HOURS_PER_DAY];
            for (int i = 0; i < HOURS_PER_DAY; i++) {
                data.HourOfParkingAtThisSpot[i] = 0;
            }

        }


    }

    /**
     * Plain record of one place: its coordinates in degrees, histograms indexed by weekday,
     * duration bucket and hour, its total visits, and the start of the current stay.
     */
    public static class ParkingPlaceData {

        final ParkingDB parkingDB;
        public float ParkingLat;
        public float ParkingLong;
        public int[] DayOfParkingAtThisSpot;
        public int[] LengthOfParkingAtThisSpot;
        public int[] HourOfParkingAtThisSpot;
        public int TotalParkingsAtThisSpot;
        public int CurrentParkingStartHour;
        /**
         * Milliseconds from SystemClock.elapsedRealtime at the moment of entry.
         */
        public long CurrentParkingStartTime;

        public ParkingPlaceData(ParkingDB parkingDB) {
            this.parkingDB = parkingDB;

        }
    }

}
