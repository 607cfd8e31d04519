package fenronor.pd.service.destination;

import java.util.Comparator;

/**
 * Orders destinations by histogramSum over the hour-of-week indices rangeStart..rangeEnd, largest
 * first. Equal sums keep their prior order.
 */
final class DestinationPrediction$10 implements Comparator {
    final int rangeStart;

    final int rangeEnd;

    DestinationPrediction$10(int rangeStart, int rangeEnd) {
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
