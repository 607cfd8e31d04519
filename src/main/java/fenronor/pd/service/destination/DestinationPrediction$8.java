package fenronor.pd.service.destination;

import java.util.Comparator;

/**
 * Orders destinations by weekday sum over rangeStart..rangeEnd, largest first. The range can wrap
 * past midnight, e.g. 23 and 2, and ties keep their prior order.
 */
final class DestinationPrediction$8 implements Comparator {
    final int rangeStart;

    final int rangeEnd;

    DestinationPrediction$8(int rangeStart, int rangeEnd) {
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
        if (o1.histogramWeekDaySum(this.rangeStart, this.rangeEnd) > o2.histogramWeekDaySum(this.rangeStart, this.rangeEnd)) {
            result= -1;

        } else if (o1.histogramWeekDaySum(this.rangeStart, rangeEnd) < o2.histogramWeekDaySum(this.rangeStart, rangeEnd)) {
            result= 1;

        }

        return result;
    }
}
