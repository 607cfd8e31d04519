package fenronor.pd.service.destination;

import java.util.Comparator;

/**
 * Orders destinations by weekday sum over the morning hours 5 to 11, largest first. Ties return 0
 * and keep their prior order.
 */
final class DestinationPrediction$6 implements Comparator {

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
