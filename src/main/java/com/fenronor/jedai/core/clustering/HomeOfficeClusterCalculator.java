/*
 * Picks a home cluster and nearby work clusters from SQLite tables of recorded visits and their
 * clusters, and returns them as ClusterData records or android Location points. getHomeLocation
 * and getWorkLocations both start with getHomeClusterData. Work lookup needs a home cluster: it
 * passes that cluster's id and the workweek day bounds from the JedAIWeekData singleton to
 * getOfficeClusters, which then keeps only clusters within 1 km of its first row. The query text
 * and the column names that ClusterData reads are rebuilt at run time from static tables by
 * decodeString and decodeName, and the static initializer fills decodeTable when the class loads.
 */
package com.fenronor.jedai.core.clustering;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.fenronor.jedai.core.common.JedAIWeekData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class HomeOfficeClusterCalculator {
    public static final String HOME = "Home";
    public static final String WORK = "Work";
    /**
     * Distance threshold in kilometres for getOfficeClusters; a later cluster exactly 1.0 km from
     * the first is already dropped, because the test is >=.
     */
    private static final double LIMIT_DISTANCE_KM = 1.0;

    private static final String HOME_LOCATION_REQUEST =
 "WITH nightVisits AS (   SELECT *,     "
   + "CAST(STRFTIME('%s',DATETIME((ExitTimestampLocal)/1000,'unixepoch','start of day', '-1 hours'))*1000"
   + " AS INTEGER) AS nightstart,     "
   + "CAST(STRFTIME('%s',DATETIME((ExitTimestampLocal)/1000,'unixepoch','start of day', '+6 hours'))*1000 AS"
   + " INTEGER) AS nightEnd   "
   + "FROM Visit   WHERE (EnterTimestampLocal <= nightEnd  "
   + "AND ExitTimestampLocal >= nightStart )         "
   + "AND CAST((STRFTIME('%J', 'now') - STRFTIME('%J', ExitTimestampLocal / 1000, 'unixepoch')) AS INT)"
   + " <= 60),   "
   + "nightsVisitExpand AS (     "
   + "SELECT *,       "
   + "CASE WHEN EnterTimestampLocal<nightStart THEN nightStart ELSE EnterTimestampLocal END AS nEnterTimeStamp,       "
   + "CASE WHEN ExitTimestampLocal>nightEnd THEN nightEnd ELSE ExitTimestampLocal END AS nExitTimeStamp     "
   + "FROM nightVisits ),   "
   + "topHomeLocation AS (     "
   + "SELECT cv.ClusterId, NetCountry, SUM(nExitTimeStamp - nEnterTimeStamp) totalDur     "
   + "FROM nightsVisitExpand v INNER JOIN ClusteredVisits cv ON v._id= cv.VisitId     "
   + "GROUP BY  cv.ClusterId     "
   + "ORDER BY totalDur DESC     "
   + "LIMIT 1 )"
   + "SELECT Latitude, Longitude, ClusterId,NetCountry Country, totalDur FROM topHomeLocation loc   "
   + "INNER JOIN Cluster c  ON c._id=loc.ClusterId WHERE totalDur >= 35*60*60*1000";

    private static final String WORK_LOCATION_REQUEST = " WITH workVisit AS (    "
   + "SELECT *,      "
   + "CAST(STRFTIME('%s',DATETIME((EnterTimestampLocal)/1000,'unixepoch','start of day', '+6 hours'))*1000"
   + " AS INTEGER) AS workStart,      "
   + "CAST(STRFTIME('%s',DATETIME((ExitTimestampLocal)/1000,'unixepoch','start of day', '+15 hours'))*1000"
   + " AS INTEGER) AS workEnd,      "
   + "CAST(STRFTIME('%s',DATETIME((ExitTimestampLocal)/1000,'unixepoch','start of day', '+23 hours'))*1000"
   + " AS INTEGER) AS endOfDay,      "
   + "date(EnterTimestampLocal / 1000,'unixepoch') AS dayStart,      "
   + "date(ExitTimestampLocal / 1000,'unixepoch') AS dayEnd    "
   + "FROM Visit v       "
   + "INNER JOIN ClusteredVisits cv         "
   + "ON cv.VisitId=v._id    "
   + "WHERE (dayStart=dayEnd)           "
   + "AND cv.ClusterId<> ?           "
   + "AND EnterTimestampLocal >= workStart           "
   + "AND EnterTimestampLocal <= workEnd           "
   + "AND CAST(STRFTIME('%w', dayStart) AS INT) >= ? AND CAST(STRFTIME('%w', dayStart) AS INT) <= ?           "
   + "AND CAST((STRFTIME('%J', 'now') - STRFTIME('%J', ExitTimestampLocal / 1000, 'unixepoch')) AS INT)"
   + " <= 60  ),    "
   + "topWorkLocations AS (      "
   + "SELECT cv.ClusterId, NetCountry,              SUM(ExitTimestampLocal - EnterTimestampLocal) totalDur      "
   + "FROM workVisit v INNER JOIN ClusteredVisits cv ON v._id= cv.VisitId      "
   + "GROUP BY cv.ClusterId  ),    "
   + "maxTotalDuration AS (       "
   + "SELECT max(totalDur) AS maxTotal       "
   + "FROM topWorkLocations  ) "
   + "SELECT Latitude,Longitude,ClusterId, NetCountry Country, maxTotal FROM topWorkLocations loc INNER JOIN Cluster c"
   + " ON c._id=loc.ClusterId   "
   + "JOIN (SELECT maxTotal FROM maxTotalDuration)"
   + " WHERE totalDur >= maxTotal / 5 AND maxTotal >= 40*60*60*1000 ORDER BY totalDur DESC  LIMIT 3";

    // Table contents
    private static final String VisitInternalContract_TABLE_NAME = "Visit";
    private static final String VisitInternalContract__ID = "";
    private static final String VisitInternalContract_COLUMN_NETWORK_COUNTRY =
        "NetCountry";

    // Table contents
    private static final String ClusterContract_TABLE_NAME = "Cluster";
    private static final String ClusterContract__ID = "";
    private static final String ClusterContract_COLUMN_NAME_LATITUDE = "Latitude";
    private static final String ClusterContract_COLUMN_NAME_LONGITUDE = "Longitude";

    // Table contents
    private static final String ClusteredVisitsContract_TABLE_NAME = "ClusteredVisits";
    private static final String ClusteredVisitsContract_COLUMN_NAME_VISIT_ID = "VisitId";
    private static final String ClusteredVisitsContract_COLUMN_NAME_CLUSTER_ID = "ClusterId";


    /**
     * Copies each cluster id in list order, keeping duplicates; an empty list gives an empty
     * result, and a null list throws NullPointerException.
     */
    public static List<Long> extractAllId(List<ClusterData> clusterDataStructures) {
        List<Long> result = new ArrayList<>();
        for (ClusterData clusterData : clusterDataStructures) {
            result.add(clusterData.clusterId);
        }
        return result;
    }

    /**
     * Returns null when getHomeClusterData finds nothing, including for a null database or a
     * failed query. Otherwise it copies only latitude and longitude into a new Location.
     */
    public Location getHomeLocation(SQLiteDatabase dataBase) {
        ClusterData clusterData = getHomeClusterData(dataBase);
        if (clusterData != null) {
            Location result = new Location("");
            result.setLatitude(clusterData.latitude);
            result.setLongitude(clusterData.longitude);
            return result;
        }
        return null;
    }

    /**
     * Never returns null: a null database, no home cluster, or no office rows all give an empty
     * list. Points keep the order getOfficeClusters leaves them in.
     */
    public List<Location> getWorkLocations(SQLiteDatabase dataBase) {
        List<Location> result = new ArrayList<>();
        if (dataBase != null) {
            ClusterData homeClusterData = getHomeClusterData(dataBase);
            if (homeClusterData != null) {
                // The home cluster id is bound as the first query argument, ahead of the two
                // workweek bounds, so the order of these arguments must match the placeholders in
                // the query text.
                List<ClusterData> clusterDataStructures =
                    getOfficeClusters(dataBase, homeClusterData.clusterId,
                        JedAIWeekData.getInstance().getSQLiteWorkweekBegin(),
                        JedAIWeekData.getInstance().getSQLiteWorkweekEnd());
                for (ClusterData clusterData : clusterDataStructures) {
                    Location location = new Location("");
                    location.setLatitude(clusterData.latitude);
                    location.setLongitude(clusterData.longitude);
                    result.add(location);
                }
            }
        }
        return result;
    }

    /**
     * Returns at most one cluster, built from the first row, and null for a null database, zero
     * rows or an SQLException.
     */
    public ClusterData getHomeClusterData(SQLiteDatabase dataBase) {
        ClusterData result = null;
        if (dataBase != null) {
            Cursor cursor = null;
            try {
                // The query text is the first 1204 characters of decodeTable, starting at index 0,
                // and it takes no bound arguments.
                cursor = dataBase.
                    rawQuery(decodeString(1204, 0, '\0').intern(), null);
                if (cursor != null) {
                    // The count check keeps moveToFirst and the ClusterData constructor from
                    // running on an empty cursor.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        result = new ClusterData(cursor);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, so it is released on success, on an empty
                // result and after a caught SQLException.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Results come back in cursor order. After the query, every row after the first is compared
     * with the first row and removed if it lies 1 km or more away.
     */
    public List<ClusterData> getOfficeClusters(SQLiteDatabase database, long clusterId,
        int workweekBegin, int workweekEnd) {
        List<ClusterData> result = new ArrayList<>();
        if (database == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // Reads the 1606 characters that follow the home query in decodeTable, since 1204 +
            // 1606 = 2810 covers the whole table. The three strings fill the placeholders in
            // order.
            cursor = database.rawQuery(decodeString(1606, 1204, '\0').intern(),
                new String[]{String.valueOf(clusterId), String.valueOf(workweekBegin),
                    String.valueOf(workweekEnd)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // A fresh cursor sits before the first row, so moveToNext visits every row,
                    // starting with the first.
                    while (cursor.moveToNext()) {
                        result.add(new ClusterData(cursor));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With zero or one cluster, no distance filter is needed.
        if (result.size() > 1) {
            ListIterator<ClusterData> iterator = result.listIterator();
            // The anchor stays fixed at the first cluster, so each later cluster is measured
            // against it and not against its neighbour. Example: clusters at 800 m and 1500 m from
            // it give 0.8 km, which is kept, and 1.5 km, which is removed.
            ClusterData antecedent = iterator.next();
            while (iterator.hasNext()) {
                ClusterData successor = iterator.next();
                float[] distantion = new float[1];
                Location.distanceBetween(antecedent.latitude, antecedent.longitude,
                    successor.latitude, successor.longitude, distantion);
                // distanceBetween writes metres into element 0, so dividing by 1000 converts to
                // kilometres before the comparison with LIMIT_DISTANCE_KM.
                if (distantion[0] / 1000.0f >= LIMIT_DISTANCE_KM) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    /**
     * Filled once by the static initializer and read by decodeString for both queries.
     */
    private static char[] decodeTable;
    /**
     * Mixed into every character as index * decodeKey, and the product is truncated to a char by
     * the cast.
     */
    private static long decodeKey;

    static {
        try {
            char data[] = new char[2810];
            // asCharBuffer pairs the bytes big-endian, two bytes per char, so filling 2810 chars
            // reads 5620 bytes.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(data, 0, data.length);
            decodeTable = data;
            decodeKey = -640416052672388992L;
        } catch (java.io.UnsupportedEncodingException e) {
            // rethrow lets the checked encoding exception escape the static block without a throws
            // clause.
            throw rethrow(e);
        }
    }

    // Decodes an obfuscated query from the embedded character table.
    private static String decodeString(int length, int start, char obscure) {
        // The result has exactly length characters, taken from decodeTable[start] through
        // decodeTable[start + length - 1], so start + length must not exceed 2810.
        char[] result = new char[length];
        int fence = length;
        int index = 0;
        while (index < fence) {
            // Each output char is the table char XORed with index * decodeKey and with obscure. At
            // index 0 the product is zero, so the first char is only table[start] ^ obscure.
            result[index] = (char) (decodeTable[index + start] ^ index * decodeKey ^ obscure);
            ++index;
        }
        return new String(result);
    }

    /**
     * An immutable snapshot of one cursor row: cluster id, coordinates and country.
     */
    public static class ClusterData {
        public final long clusterId;
        public final double latitude;
        public final double longitude;
        public final String country;

        private static final String COLUMN_CLUSTER_ID = "ClusterId";
        private static final String COLUMN_LATITUDE = "Latitude";
        private static final String COLUMN_LONGITUDE = "Longitude";
        private static final String COLUMN_COUNTRY = "Country";

        /**
         * Reads from whatever row the cursor is on now, so callers must position it first. Each
         * column is found by a name that decodeName builds.
         */
        ClusterData(Cursor cursor) {
            this.clusterId = cursor.getLong(cursor.getColumnIndex(decodeName(-56, (byte) 0, (short) -4, -19901757, 1544967740).intern()));
            this.latitude = cursor.getDouble(cursor.getColumnIndex(decodeName(-57, (byte) 0, (short) -102, -19901749, 1544967749).intern()));
            this.longitude = cursor.getDouble(cursor.getColumnIndex(decodeName(-56, (byte) 0, (short) -45, -19901742, 1544967749).intern()));
            this.country = cursor.getString(cursor.getColumnIndex(decodeName(-58, (byte) 0, (short) 95, -19901734, 1544967740).intern()));
        }

        /**
         * Added to shortOffset to form the first character of each decoded name.
         */
        private static int keyOffset = -1544967673;
        private static byte[] byteTable = {};
        private static int decodeOffset = 65;
        private static int offsetBase = 19901757;
        private static short[] shortTable;

        // Decodes an obfuscated column name from the embedded tables.
        private static String decodeName(int length, byte byteKey, short shortKey, int byteOffset, int shortOffset) {
            StringBuilder result;
            boolean isShort;
            int position;
            int i;
            char character;

            result = new StringBuilder();
            // The stored lengths are offset by decodeOffset: for example, -56 + 65 = 9 characters,
            // and -57 + 65 = 8.
            length = length + decodeOffset;
            // Only an argument of -66 reaches -1 and switches to reading the length from the
            // table. None of the constructor's calls do this.
            isShort = length == -1;
            if (isShort) {
                // The real length is stored in the table itself
                if (byteTable != null) {
                    // The cast to byte wraps the sum into the range -128..127.
                    length = (byte) (byteTable[offsetBase + byteOffset] + decodeOffset);
                } else {
                    length = (short) (shortTable[offsetBase + byteOffset] + decodeOffset);
                }
            }
            if (length > 0) {
                // offsetBase cancels most of byteOffset. For the clusterId column, -19901757 +
                // 19901757 = 0, so position starts at 9 - 2 = 7. For latitude it is 8 + 8 - 2 =
                // 14.
                position = byteOffset + length - 2 + offsetBase + (isShort ? 1 : 0);
                // The first character comes from the two offsets alone, not from the table.
                character = (char) (shortOffset + keyOffset);
                result.append(character);
                // The loop reads length - 1 table entries backwards, from position down to
                // position - length + 2. For the clusterId call that is indices 7 down to 0.
                for (i = 1; i < length; i++) {
                    short step;
                    if (byteTable == null) {
                        step = (short) (shortTable[position] + shortKey);
                    } else {
                        step = (byte) (byteTable[position] + shortKey);
                    }
                    // Each character is the previous one plus the masked step, so one wrong table
                    // entry shifts every character after it.
                    character = (char) (character + (step ^ byteKey));
                    position--;
                    result.append(character);
                }
            }
            return result.toString();
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(
        Throwable t) throws T {
        // The unchecked cast leaves T to inference, so callers can throw a checked exception
        // without declaring it. The declared RuntimeException return type lets them write throw
        // rethrow(e).
        throw (T) t;
    }
}
