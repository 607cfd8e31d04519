/*
 * Predicts parking destinations from per-destination histograms that DestinationPersistency loads,
 * where each histogram counts parkings by hour of the week (weekday * 24 + hour, 0..167). Each of
 * the three public methods turns the given time, or the current time when it is null, into a
 * weekday and an hour. It then loads the histograms, ranks them with one of the nested
 * comparators, and builds its own result type. The private helpers build clusters, test recency
 * against MONTH and match destinations by exact coordinates. All members are static, and the only
 * state kept between calls is the constants.
 */
package fenronor.pd.service.destination;

import fenronor.pd.service.persistency.DestinationPersistency;
import fenronor.pd.service.util.ParkingSpot;
import fenronor.pd.service.util.Point;
import fenronor.pd.service.util.PointAndOrig;
import fenronor.pd.service.util.PointAtHour;
import fenronor.pd.service.util.PredictedCluster;

import android.content.Context;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DestinationPrediction {

    /**
     * The 1000L literal makes the products long arithmetic; YEAR is 31,536,000,000 ms, which would
     * overflow an int (maximum 2,147,483,647). MONTH is a fixed 30 days.
     */
    public static final long WEEK = 1000L * 60 * 60 * 24 * 7;
    public static final long DAY = 1000L * 60 * 60 * 24;
    public static final long MONTH = 1000L * 60 * 60 * 24 * 30;
    public static final long YEAR = 1000L * 60 * 60 * 24 * 365;

    /**
     * Returns up to 6 clusters of type 1, the top destinations by parkings from one hour before
     * now to two hours after. Then, on weekdays 0..4, it appends up to 6 clusters each of types 2
     * to 6. On other days it appends up to 6 clusters of type 6, ranked by all-time total. A
     * destination can appear in several groups.
     */
    public static List<PredictedCluster> getAllPredictedDestinations(Timestamp time, Context context) {

        List<PredictedCluster> allCurrent = new ArrayList<PredictedCluster>();

        Timestamp from;
        // A null time means the current clock time; otherwise a new Timestamp with the same
        // millisecond value is used.
        if (time == null) {
            from = new Timestamp(System.currentTimeMillis());
        } else {
            from = new Timestamp(time.getTime());
        }

        // Timestamp inherits Date.getDay and getHours, which use the local time zone: getDay gives
        // 0 for Sunday through 6 for Saturday, and getHours gives 0..23.
        int weekDay = from.getDay();

        int hourRound = from.getHours();

        DestinationPersistency db = DestinationPersistency.getInstance(context);

        // ALL
        List<DestinationHistogram> histogramAll = db.getDestinationHistogramAll();
        // Each ordering below is fetched by its own call, so each list can be given a different
        // order by Collections.sort, which reorders in place.
        List<DestinationHistogram> histogramAllSortedByRange = db.getDestinationHistogramAll();
        // WEEK
        // week-day destinations, in whole day, sorted by total sum
        List<DestinationHistogram> histogramWeekDay = db.getDestinationHistogramWeekDays();
        // week-day destinations, count only specified range of hours, sorted by that sum
        List<DestinationHistogram> histogramWeekDayRange = db.getDestinationHistogramWeekDays();
        // week-day destinations, count only specified range of morning hours, sorted by that sum
        List<DestinationHistogram> histogramWeekDayMorning = db.getDestinationHistogramWeekDays();
        // week-day destinations, count only specified range of evening hours, sorted by that sum
        List<DestinationHistogram> histogramWeekDayEvening = db.getDestinationHistogramWeekDays();

        Collections.sort(histogramAll, new ByTotalSum());

        int currentHour, nextHour;
        // The hour before now wraps around midnight, so hour 0 gives 23.
        if (hourRound - 1 < 0) {
            currentHour = 23;
        } else {
            currentHour = hourRound - 1;
        }
        // Wraps hour + 2 past midnight: 22 gives |22 - 22| = 0 and 23 gives |22 - 23| = 1, the
        // same as (hour + 2) - 24.
        if (hourRound + 2 > 23) {
            nextHour = Math.abs(22 - hourRound);
        } else {
            nextHour = hourRound + 2;
        }

        // The weekday lists are only re-sorted for weekDay 0..4; on other days they are not used
        // further.
        if (weekDay >= 0 && weekDay <= 4) {
            Collections.sort(histogramWeekDay, new ByTotalSum());

            Collections.sort(histogramWeekDayMorning, new ByMorningSum());
            Collections.sort(histogramWeekDayEvening, new ByEveningSum());

            Collections.sort(histogramWeekDayRange, new ByWeekDayRangeSum(currentHour, nextHour));

        }

        int sum = 0;
        for (int i = 0; i < histogramAll.size(); i++) {
            sum += histogramAll.get(i).histogramSum();
        }
        int threshold = (sum / 168) * 3;

        // hour-of-week indices, wrapped around the 168 hours of a week
        int intervalCount = 1;
        // The hour-of-week before now is clamped to 0 rather than wrapped, so Sunday 00:xx gives 0
        // and not 167.
        int minusOneHour = (weekDay * 24) + hourRound - (intervalCount * 1);
        if (minusOneHour > 167) {
            minusOneHour -= 167;
            minusOneHour--;

        }
        if (minusOneHour < 0) {
            minusOneHour = 0;
        }

        int nowhour = (weekDay * 24) + hourRound;
        if (nowhour > 167) {
            nowhour -= 167;
            nowhour--;

        }

        int plusOneHour = ((weekDay * 24) + hourRound + (intervalCount * 1));
        if (plusOneHour > 167) {
            plusOneHour -= 167;
            plusOneHour--;

        }

        // Hour-of-week indices above 167 wrap by subtracting 168 in total (167, then 1 more); for
        // example, Saturday 23:xx gives 6 * 24 + 23 + 2 = 169, which becomes 1, Sunday 01:00.
        int plusTwoHours = (weekDay * 24) + hourRound + (intervalCount * 2);
        if (plusTwoHours > 167) {
            plusTwoHours -= 167;
            plusTwoHours--;

        }
        // sort by the sum from one hour before to two hours after now

        Collections.sort(histogramAllSortedByRange, new ByRangeSum(minusOneHour, plusTwoHours));

        // At most six entries are taken; an empty histogram list adds nothing. Each cluster's sum
        // covers the same window that was used for sorting.
        int range = Math.min(histogramAllSortedByRange.size(), 6);
        for (int i = 0; i < range; i++) {
            Point point = new Point(histogramAllSortedByRange.get(i).getLat(), histogramAllSortedByRange.get(i).getLon());
            PredictedCluster cluster = new PredictedCluster(point,
                    histogramAllSortedByRange.get(i).histogramSum(minusOneHour, plusTwoHours),
                    1,
                    isOlderThanMonth(histogramAllSortedByRange.get(i)),
                    histogramAllSortedByRange.get(i).getRecentParkingEvent(),
                    histogramAllSortedByRange.get(i).getAddress());
            allCurrent.add(cluster);

        }

        // True for hours 0..11 and false for 12..23.
        boolean morningParking = hourRound > 11 && hourRound <= 23 ? false : true;

        // The weekday branch also receives the sorted weekday lists and the currentHour..nextHour
        // range used by the type 2 clusters.
        if (weekDay >= 0 && weekDay <= 4) {
            allCurrent.addAll(predictedClustersForWeekDays(morningParking, histogramAll, histogramWeekDay,
                    histogramWeekDayRange, histogramWeekDayMorning, histogramWeekDayEvening, currentHour,
                    nextHour));
        } else {
            allCurrent.addAll(predictedClustersAll(histogramAll));
        }

        return allCurrent;
    }


    /**
     * Returns at most one PointAndOrig, with a code: -1 when nobody parked in the three-hour
     * window and the top weekday destination is used instead; -2 when the best window spot was
     * last used more than MONTH ago and the top weekday destination replaces it, with that spot as
     * the second point; -3 when several spots tie, with the runner-up as the second point; and 0
     * for a single recent winner. It returns an empty list when a fallback is needed but the day
     * is not 0..4 or there are no weekday histograms.
     */
    public static List<PointAndOrig> getClosePredictedDestination(Timestamp time, Context context) {

        List<PointAndOrig> current = new ArrayList<PointAndOrig>();
        List<PredictedCluster> allCurrent = new ArrayList<PredictedCluster>();

        Timestamp from;
        if (time == null) {
            from = new Timestamp(System.currentTimeMillis());
        } else {
            from = new Timestamp(time.getTime());
        }

        int weekDay = from.getDay();
        int hourRound = from.getHours();
        DestinationPersistency db = DestinationPersistency.getInstance(context);

        // ALL
        List<DestinationHistogram> histogramAll = db.getDestinationHistogramAll();
        // WEEK
        // week-day destinations, in whole day, sorted by total sum
        List<DestinationHistogram> histogramWeekDay = db.getDestinationHistogramWeekDays();

        Collections.sort(histogramAll, new ByTotalSum());

        int sum = 0;
        for (int i = 0; i < histogramAll.size(); i++) {
            sum += histogramAll.get(i).histogramSum();
        }
        int threshold = (sum / 168) * 3;

        // These are three consecutive hour-of-week slots starting at now. Each one wraps past 167
        // the same way, so a window starting late on Saturday continues on Sunday.
        int nowhour = (weekDay * 24) + hourRound;
        if (nowhour > 167) {
            nowhour -= 167;
            nowhour--;

        }

        int plusOneHour = (weekDay * 24) + hourRound + 1;
        if (plusOneHour > 167) {
            plusOneHour -= 167;
            plusOneHour--;

        }

        int plusTwoHours = (weekDay * 24) + hourRound + 2;
        if (plusTwoHours > 167) {
            plusTwoHours -= 167;
            plusTwoHours--;

        }

        int nextHour;
        if (hourRound + 2 > 23) {
            nextHour = Math.abs(22 - hourRound);
        } else {
            nextHour = hourRound + 2;
        }
        // on days 0-4 (Sunday to Thursday), sort week days by the sum around the current hour
        if (weekDay >= 0 && weekDay <= 4) {
            // The weekday ranking here starts at the current hour, not the hour before, and ends
            // two hours later; at 23:xx the range is 23..1.
            Collections.sort(histogramWeekDay, new ByWeekDayRangeSum(hourRound, nextHour));

        }

        // Recency is checked against the real clock, even when a different time was passed in.
        Timestamp now = new Timestamp(System.currentTimeMillis());

        // count max
        int maxCount = 0;
        // maxCount is the highest three-slot count among all destinations; >= lets a tie still set
        // the same value.
        for (int i = 0; i < histogramAll.size(); i++) {
            int num = histogramAll.get(i).getParkingHistogram()[nowhour]
                    + histogramAll.get(i).getParkingHistogram()[plusOneHour];
            int count = num + histogramAll.get(i).getParkingHistogram()[plusTwoHours];
            if (count >= maxCount) {
                maxCount = count;

            }
        }
        // A zero maximum means no destination has any parking in the window. The fallback is the
        // first weekday histogram in the order sorted above.
        if (maxCount == 0) {
            if (histogramWeekDay.size() > 0 && weekDay >= 0 && weekDay <= 4) {
                PointAndOrig p = new PointAndOrig(new Point(histogramWeekDay.get(0).getLat(),
                        histogramWeekDay.get(0).getLon()), -1,
                        histogramWeekDay.get(0).histogramSum(), null);
                current.add(p);
            }
        } else {
            // Every destination whose window count equals the maximum is collected, in
            // histogramAll order (total sum, descending).
            List<ParkingSpot> spots = new ArrayList<ParkingSpot>();
            for (int i = 0; i < histogramAll.size(); i++) {
                int num = histogramAll.get(i).getParkingHistogram()[nowhour]
                        + histogramAll.get(i).getParkingHistogram()[plusOneHour];
                int count = num + histogramAll.get(i).getParkingHistogram()[plusTwoHours];
                if (count == maxCount) {
                    ParkingSpot spot = new ParkingSpot(new Point(histogramAll.get(i).getLat(), histogramAll.get(i).getLon())
                            , histogramAll.get(i).getRecentParkingEvent());
                    spots.add(spot);
                }

            }
            if (spots.size() > 1) {
                // Tied spots are passed through sortSpotsByHistogramIndex before spots.get(0) and
                // spots.get(1) are read as winner and runner-up.
                spots = sortSpotsByHistogramIndex(histogramAll, spots);
                // Compares in milliseconds; a last parking 31 days ago exceeds MONTH (30 days),
                // while exactly 30 days does not.
                if (now.getTime() - spots.get(0).recentParking.getTime() > MONTH) {
                    if (histogramWeekDay.size() > 0 && weekDay >= 0 && weekDay <= 4) {
                        PointAndOrig p = new PointAndOrig(new Point(histogramWeekDay.get(0).getLat(),
                                histogramWeekDay.get(0).getLon()), -2,
                                histogramWeekDay.get(0).histogramSum(), spots.get(0).point);
                        current.add(p);
                    }
                } else {
                    PointAndOrig p = new PointAndOrig(spots.get(0).point, -3,
                            maxCount, spots.get(1).point);
                    current.add(p);

                }
            } else if (spots.size() == 1) {
                // A single recent winner is returned with code 0, its window count and no second
                // point.
                if (now.getTime() - spots.get(0).recentParking.getTime() > MONTH) {
                    if (histogramWeekDay.size() > 0 && weekDay >= 0 && weekDay <= 4) {
                        PointAndOrig p = new PointAndOrig(new Point(histogramWeekDay.get(0).getLat(),
                                histogramWeekDay.get(0).getLon()), -2,
                                histogramWeekDay.get(0).histogramSum(), spots.get(0).point);
                        current.add(p);
                    }
                } else {

                    PointAndOrig p = new PointAndOrig(spots.get(0).point, 0,
                            maxCount, null);
                    current.add(p);
                }
            }
        }

        return current;

    }


    /**
     * Builds up to three distinct destinations for the coming day, each paired with the hour
     * offset h (0..24) at which its three-slot window first wins. Any places left over are filled
     * from the all-time top destinations with offset -1.
     */
    public static List<PointAtHour> getDayPredictedDestination(Timestamp time, Context context) {

        List<Point> current = new ArrayList<Point>();
        List<Integer> hourAfter = new ArrayList<Integer>();

        Timestamp from;
        if (time == null) {
            from = new Timestamp(System.currentTimeMillis());
        } else {
            from = new Timestamp(time.getTime());
        }

        int weekDay = from.getDay();
        int hourRound = from.getHours();
        DestinationPersistency db = DestinationPersistency.getInstance(context);

        // ALL
        List<DestinationHistogram> histogramAll = db.getDestinationHistogramAll();
        Collections.sort(histogramAll, new ByTotalSum());

        int sum = 0;
        for (int i = 0; i < histogramAll.size(); i++) {
            sum += histogramAll.get(i).histogramSum();
        }
        // The threshold is three times the average parkings per hour-of-week slot, using integer
        // division; for example, a total of 840 gives 840 / 168 = 5, so the threshold is 15, and a
        // total below 168 gives 0.
        int threshold = (sum / 168) * 3;

        // Scans 25 windows, each starting h hours from now, and stops once three points are found.
        // With h at most 24, the largest index is 6 * 24 + 23 + 26 = 193, so a single wrap of 168
        // brings every index back into 0..167.
        for (int h = 0; h <= 24; h++) {
            if (current.size() >= 3) {
                break;
            }
            int nowhour = (weekDay * 24) + hourRound + h;
            if (nowhour > 167) {
                nowhour -= 167;
                nowhour--;

            }

            int plusOneHour = (weekDay * 24) + hourRound + h + 1;
            if (plusOneHour > 167) {
                plusOneHour -= 167;
                plusOneHour--;

            }

            int plusTwoHours = (weekDay * 24) + hourRound + h + 2;
            if (plusTwoHours > 167) {
                plusTwoHours -= 167;
                plusTwoHours--;

            }

            // count max
            int maxCount = 0;

            for (int i = 0; i < histogramAll.size(); i++) {
                int num = histogramAll.get(i).getParkingHistogram()[nowhour]
                        + histogramAll.get(i).getParkingHistogram()[plusOneHour];
                int count = num + histogramAll.get(i).getParkingHistogram()[plusTwoHours];
                // Only counts strictly above the threshold can become the maximum, so a window
                // where no destination beats the threshold leaves maxCount at 0 and is skipped.
                if (count > threshold && count >= maxCount) {
                    maxCount = count;

                }
            }

            if (maxCount != 0) {
                List<Point> spots = new ArrayList<Point>();
                for (int i = 0; i < histogramAll.size(); i++) {
                    int num = histogramAll.get(i).getParkingHistogram()[nowhour]
                            + histogramAll.get(i).getParkingHistogram()[plusOneHour];
                    int count = num + histogramAll.get(i).getParkingHistogram()[plusTwoHours];

                    if (count > threshold && count == maxCount) {
                        Point point = new Point(histogramAll.get(i).getLat(), histogramAll.get(i).getLon());
                        spots.add(point);
                    }
                }
                // Tied winners are passed through sortPointsByHistogramIndex and added in the
                // returned order, skipping points already chosen. Each added point records this h
                // in hourAfter at the same index.
                if (spots.size() > 1) {
                    spots = sortPointsByHistogramIndex(histogramAll, spots);
                    for (int i = 0; i < spots.size(); i++) {
                        if (current.size() >= 3) {
                            break;
                        }
                        if (!containsPoint(current, spots.get(i))) {
                            current.add(spots.get(i));
                            hourAfter.add(h);
                        }
                    }

                } else if (spots.size() == 0) {
                    continue;
                } else if (!containsPoint(current, spots.get(0))) {
                    current.add(spots.get(0));
                    hourAfter.add(h);
                }

            }
        }

        // Fills the remaining places with the highest total-sum destinations not already chosen;
        // these get hour offset -1.
        if (current.size() < 3) {
            for (int i = 0; i < histogramAll.size(); i++) {
                if (current.size() >= 3) {
                    break;
                }
                Point point = new Point(histogramAll.get(i).getLat(), histogramAll.get(i).getLon());
                if (!containsPoint(current, point)) {
                    current.add(point);
                    hourAfter.add(-1);
                }
            }

        }
        // current and hourAfter are always appended together, so their indices match when they are
        // paired here.
        List<PointAtHour> result = new ArrayList<PointAtHour>();
        for (int i = 0; i < current.size(); i++) {
            result.add(new PointAtHour(current.get(i), hourAfter.get(i)));
        }

        return result;
    }

    /**
     * Matches on exact equality of lat and lon with ==, with no distance tolerance; it returns
     * false for an empty list.
     */
    private static boolean containsPoint(List<Point> list, Point point) {
        boolean contains = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLat() == point.getLat() && list.get(i).getLon() == point.getLon()) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    private static boolean containsCluster(List<PredictedCluster> list, PredictedCluster cl) {
        boolean contains = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).point.getLat() == cl.point.getLat()
                    && list.get(i).point.getLon() == cl.point.getLon()) {
                contains = true;
                break;
            }

        }
        return contains;
    }

    /**
     * Appends up to six clusters per ranking, in a fixed order: type 2, the weekday
     * currentHour..nextHour range; type 3, weekday hours 5..11; type 4, weekday hours 12..23; type
     * 5, the weekday total; and type 6, the all-time total. Each list must already be sorted by
     * the measure its type reports.
     */
    private static List<PredictedCluster> predictedClustersForWeekDays(boolean morningParking,
                                                                       List<DestinationHistogram> histogramAll, List<DestinationHistogram> histogramWeekDay,
                                                                       List<DestinationHistogram> histogramWeekDayRange,
                                                                       List<DestinationHistogram> histogramWeekDayMorning,
                                                                       List<DestinationHistogram> histogramWeekDayEvening, int currentHour, int nextHour) {
        List<PredictedCluster> allCurrent = new ArrayList<PredictedCluster>();

        allCurrent.addAll(predictedClustersByWeekDay(histogramWeekDayRange,
                2, 6, currentHour, nextHour));

        allCurrent.addAll(predictedClustersByWeekDay(histogramWeekDayMorning,
                3, 6, currentHour, nextHour));

        allCurrent.addAll(predictedClustersByWeekDay(histogramWeekDayEvening,
                4, 6, currentHour, nextHour));

        allCurrent.addAll(predictedClustersByWeekDay(histogramWeekDay, 5, 6,
                currentHour, nextHour));

        allCurrent.addAll(predictedClustersByWeekDay(histogramAll, 6, 6,
                currentHour, nextHour));

        return allCurrent;

    }

    /**
     * Hours 0 and 0 are passed only to fill the signature; type 6 falls into the default case of
     * predictedClustersByWeekDay, which uses the total sum.
     */
    private static List<PredictedCluster> predictedClustersAll(List<DestinationHistogram> histogramAll) {
        List<PredictedCluster> allCurrent = new ArrayList<PredictedCluster>();

        allCurrent.addAll(predictedClustersByWeekDay(histogramAll, 6, 6, 0, 0));

        return allCurrent;

    }

    /**
     * Takes the first min(size, count) entries of dest as they stand, so the ranking comes from
     * how the caller sorted the list. Each cluster's sum is chosen by type, and an empty list
     * yields an empty result.
     */
    private static List<PredictedCluster> predictedClustersByWeekDay(List<DestinationHistogram> dest, int type, int count,
                                                                     int firstHour, int lastHour) {

        List<PredictedCluster> allCurrent = new ArrayList<PredictedCluster>();
        if (dest.size() > 0) {
            int range = Math.min(dest.size(), count);
            for (int i = 0; i < range; i++) {
                Point point = new Point(dest.get(i).getLat(), dest.get(i).getLon());
                int sum = 0;
                boolean old = isOlderThanMonth(dest.get(i));
                // Types 5 and 6 (default) report histogramSum(); type 2 reports the caller's hour
                // range, type 3 hours 5..11 and type 4 hours 12..23, all through
                // histogramWeekDaySum.
                switch (type) {
                    case 5:
                        sum = dest.get(i).histogramSum();
                        break;
                    case 2:
                        sum = dest.get(i).histogramWeekDaySum(firstHour, lastHour);
                        break;
                    case 3:
                        sum = dest.get(i).histogramWeekDaySum(5, 11);
                        break;
                    case 4:
                        sum = dest.get(i).histogramWeekDaySum(12, 23);
                        break;
                    default:
                        sum = dest.get(i).histogramSum();
                        break;

                }
                PredictedCluster cluster = new PredictedCluster(point, sum, type, old, dest.get(i).getRecentParkingEvent(), dest.get(i).getAddress());
                allCurrent.add(cluster);
            }
        }
        return allCurrent;
    }

    private static PredictedCluster firstPredictedCluster(List<DestinationHistogram> dest, int type) {
        PredictedCluster cluster = null;
        if (dest.size() > 0) {

            Point point = new Point(dest.get(0).getLat(), dest.get(0).getLon());
            boolean old = isOlderThanMonth(dest.get(0));
            cluster = new PredictedCluster(point, dest.get(0).histogramSum(), type, old, dest.get(0).getRecentParkingEvent(),
                    dest.get(0).getAddress());

        }
        return cluster;

    }

    /**
     * True when the destination's most recent parking is more than MONTH (30 days in milliseconds)
     * before the current clock time; the passed-in query time is not used.
     */
    private static boolean isOlderThanMonth(DestinationHistogram destinationHistogram) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (now.getTime() - destinationHistogram.getRecentParkingEvent().getTime() > MONTH) {
            return true;

        }

        return false;

    }

    /**
     * Uses each spot's position in histogramAll, which callers have sorted by total sum, as the
     * ordering key. The list passed in is modified by add calls and is the one returned.
     */
    private static List<ParkingSpot> sortSpotsByHistogramIndex(List<DestinationHistogram> histogramAll, List<ParkingSpot> resultSpots) {

        for (int i = 0; i < resultSpots.size(); i++) {

            for (int j = 1; j < resultSpots.size() - 1; j++) {

                if (indexOfSpot(histogramAll, resultSpots.get(j - 1)) >
                        indexOfSpot(histogramAll, resultSpots.get(j))) {
                    ParkingSpot temp = resultSpots.get(j - 1);
                    resultSpots.add(j - 1, resultSpots.get(j));
                    resultSpots.add(j, temp);
                }
            }
        }

        return resultSpots;
    }


    /**
     * Returns the first histogram whose lat and lon equal the spot's exactly, or -1 when there is
     * none.
     */
    private static int indexOfSpot(List<DestinationHistogram> histogramAll, ParkingSpot spot) {
        int index = -1;
        for (int i = 0; i < histogramAll.size(); i++) {
            DestinationHistogram cur = histogramAll.get(i);
            if (cur.getLat() == spot.point.getLat() && cur.getLon() == spot.point.getLon()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Same lookup as indexOfSpot, but for a bare Point.
     */
    private static int indexOfPoint(List<DestinationHistogram> histogramAll, Point point) {
        int index = -1;
        for (int i = 0; i < histogramAll.size(); i++) {
            DestinationHistogram cur = histogramAll.get(i);
            if (cur.getLat() == point.getLat() && cur.getLon() == point.getLon()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Point version of sortSpotsByHistogramIndex: it compares adjacent entries by their
     * histogramAll positions and modifies and returns the same list.
     */
    private static List<Point> sortPointsByHistogramIndex(List<DestinationHistogram> histogramAll, List<Point> resultSpots) {

        for (int i = 0; i < resultSpots.size(); i++) {

            for (int j = 1; j < resultSpots.size() - 1; j++) {

                if (indexOfPoint(histogramAll, resultSpots.get(j - 1)) >
                        indexOfPoint(histogramAll, resultSpots.get(j))) {
                    Point temp = resultSpots.get(j - 1);
                    resultSpots.add(j - 1, resultSpots.get(j));
                    resultSpots.add(j, temp);
                }
            }
        }

        return resultSpots;
    }

    /**
     * Orders by histogramSum() from largest to smallest; equal sums return 0, so the stable
     * Collections.sort keeps their earlier order.
     */
    private static final class ByTotalSum implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTotalSum((DestinationHistogram)o1, (DestinationHistogram)o2);
        }

        public int compareByTotalSum(DestinationHistogram o1, DestinationHistogram o2) {
            int result= 0;
            if (o1.histogramSum() > o2.histogramSum()) {
                result= -1;

            } else if (o1.histogramSum() < o2.histogramSum()) {
                result= 1;

            }

            return result;
        }
    }

    /**
     * Orders destinations by weekday sum over rangeStart..rangeEnd, largest first. The range can wrap
     * past midnight, e.g. 23 and 2. Equal sums return 0, so Collections.sort keeps their prior order.
     */
    private static final class ByWeekDayRangeSum implements Comparator {
        /**
         * Both bounds are hours passed straight to histogramWeekDaySum; callers pass wrapped
         * values such as 22 and 0.
         */
        final int rangeStart;

        final int rangeEnd;

        ByWeekDayRangeSum(int rangeStart, int rangeEnd) {
            super();
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByWeekDayRangeSum((DestinationHistogram)o1, (DestinationHistogram)o2);
        }

        public int compareByWeekDayRangeSum(DestinationHistogram o1, DestinationHistogram o2) {
            int result= 0;
            if (o1.histogramWeekDaySum(this.rangeStart, rangeEnd) > o2.histogramWeekDaySum(this.rangeStart, rangeEnd)) {
                result= -1;

            } else if (o1.histogramWeekDaySum(this.rangeStart, rangeEnd) < o2.histogramWeekDaySum(this.rangeStart, rangeEnd)) {
                result= 1;

            }

            return result;
        }
    }

    /**
     * Ranks by weekday sum over hours 5..11, largest first; the same hours are used for type 3
     * cluster sums.
     */
    private static final class ByMorningSum implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByMorningSum((DestinationHistogram)o1, (DestinationHistogram)o2);
        }

        public int compareByMorningSum(DestinationHistogram o1, DestinationHistogram o2) {
            int result= 0;
            if (o1.histogramWeekDaySum(5, 11) > o2.histogramWeekDaySum(5, 11)) {
                result= -1;

            } else if (o1.histogramWeekDaySum(5, 11) < o2.histogramWeekDaySum(5, 11)) {
                result= 1;

            }

            return result;
        }
    }

    /**
     * Ranks by weekday sum over hours 12..23, largest first; the same hours are used for type 4
     * cluster sums.
     */
    private static final class ByEveningSum implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByEveningSum((DestinationHistogram)o1, (DestinationHistogram)o2);
        }

        public int compareByEveningSum(DestinationHistogram o1, DestinationHistogram o2) {
            int result= 0;
            if (o1.histogramWeekDaySum(12, 23) > o2.histogramWeekDaySum(12, 23)) {
                result= -1;

            } else if (o1.histogramWeekDaySum(12, 23) < o2.histogramWeekDaySum(12, 23)) {
                result= 1;

            }

            return result;
        }
    }

    /**
     * Orders by histogramSum over an hour-of-week range, largest first. The caller passes
     * minusOneHour and plusTwoHours, whose wrap can make the start greater than the end.
     */
    private static final class ByRangeSum implements Comparator {
        final int rangeStart;

        final int rangeEnd;

        ByRangeSum(int rangeStart, int rangeEnd) {
            super();
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByRangeSum((DestinationHistogram)o1, (DestinationHistogram)o2);
        }

        public int compareByRangeSum(DestinationHistogram o1, DestinationHistogram o2) {
            int result= 0;
            if (o1.histogramSum(this.rangeStart, rangeEnd) > o2.histogramSum(this.rangeStart, rangeEnd)) {
                result= -1;

            } else if (o1.histogramSum(this.rangeStart, rangeEnd) < o2.histogramSum(this.rangeStart, rangeEnd)) {
                result= 1;

            }

            return result;
        }
    }
}
