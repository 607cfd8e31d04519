package fenronor.pd.service.destination;

import java.util.Comparator;

/**
 * Orders destinations by weekday sum over the hours 12 to 23, largest first. Ties return 0 and
 * keep their prior order.
 */
final class DestinationPrediction$7 implements Comparator {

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
