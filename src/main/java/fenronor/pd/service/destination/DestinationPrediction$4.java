package fenronor.pd.service.destination;

import java.util.Comparator;

/**
 * Orders destinations by total histogram sum, largest first. Ties return 0, so a stable sort
 * leaves them in fetched order.
 */
final class DestinationPrediction$4 implements Comparator {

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
