/*
 * Decides whether a device is moving (state 1) or still (state 0) from three-axis acceleration
 * samples. init must run before detect, because it sets the smoothing factors, thresholds and
 * limits and starts the filtered magnitude at 10 instead of 0. Each detect call feeds the sample's
 * length into an exponential average and an average of its squared deviation, and getState returns
 * the last decided state.
 */
package fenronor.pd.service;

public class MobilityDetector {
    private double smoothingFactor;
    private int state;
    private double filteredMagnitude;
    private double varianceSmoothingFactor;
    private int activeCountLimit;
    private int stillCountLimit;
    private int activeCount;
    private int stillCount;
    private double variance;
    private double highVarianceThreshold;
    private double lowVarianceThreshold;
    private int initialMagnitude;

    // Smooths the acceleration magnitude and its variance, then switches state after enough high or low samples.
    public void detect(float ax, float ay, float az) {
        double magnitude = Math.sqrt((double)(ax * ax + ay * ay + az * az));
        filteredMagnitude = smoothingFactor * filteredMagnitude + (1d - smoothingFactor) * magnitude;
        // The deviation is taken from the average already updated with this sample, so the
        // variance tracks how far each new magnitude sits from the smoothed level.
        variance = varianceSmoothingFactor * variance + (1d - varianceSmoothingFactor) * (magnitude - filteredMagnitude) * (magnitude - filteredMagnitude);
        if (variance >= highVarianceThreshold) {
            activeCount++;
            stillCount = 0;
        }
        // Between the two thresholds (0.007 and 0.015 after init) neither counter moves, and low
        // variance never clears activeCount, so the 10 active samples need not be consecutive.
        if (variance < lowVarianceThreshold) {
            stillCount++;
        }
        if (activeCount >= activeCountLimit) {
            state = 1; // moving
            activeCount = 0;
            stillCount = 0;
        }
        // Checked after the moving test, so if both limits were reached on one call the still
        // state would win, though that call's counters were already cleared.
        if (stillCount >= stillCountLimit) {
            state = 0; // still
            activeCount = 0;
            stillCount = 0;
        }
    }

    public int getState() {
        return state;
    }

    public void init() {
        smoothingFactor = 0.75;
        varianceSmoothingFactor = 0.75;
        activeCountLimit = 10;
        stillCountLimit = 30;
        highVarianceThreshold = 0.015;
        lowVarianceThreshold = 0.007;

        initialMagnitude = 10;

        state = 0;
        filteredMagnitude = (double)initialMagnitude;
        variance = 0d;
        activeCount = 0;
        stillCount = 0;
    }
}
