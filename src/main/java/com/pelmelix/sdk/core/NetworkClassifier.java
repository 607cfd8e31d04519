package com.pelmelix.sdk.core;

import java.util.List;

public class NetworkClassifier {

    public static NetworkClassifier instance;

    public static NetworkClassifier getInstance() {
        if (instance == null) {
            instance = new NetworkClassifier();
        }
        return instance;
    }

    /**
     * Matches type names case-insensitively to 2, 3, 4 or 5. LTE counts as 5 only when nrAvailable
     * is Boolean.TRUE, and unknown names give -1.
     */
    public final int networkGeneration(SignalRecord sample) {
        String networkType = sample.getNetworkType();
        if (networkType.equalsIgnoreCase("hspa") || networkType.equalsIgnoreCase("hspap") || networkType.equalsIgnoreCase("ehrpd")
                || networkType.equalsIgnoreCase("evdo_a") || networkType.equalsIgnoreCase("evdo_b") || networkType.equalsIgnoreCase("evdo_o")
                || networkType.equalsIgnoreCase("hsupa") || networkType.equalsIgnoreCase("hsdpa") || networkType.equalsIgnoreCase("umts")
                || networkType.equalsIgnoreCase("td_scdma")) {
            return 3;
        } else if (networkType.equalsIgnoreCase("cdma") || networkType.equalsIgnoreCase("edge") || networkType.equalsIgnoreCase("iden")
                || networkType.equalsIgnoreCase("gprs") || networkType.equalsIgnoreCase("1xrtt") || networkType.equalsIgnoreCase("gsm")) {
            return 2;
        } else if (networkType.equalsIgnoreCase("nr")) {
            return 5;
        } else if (networkType.equalsIgnoreCase("lte")) {
            if (null == sample.nrAvailable || false == sample.nrAvailable) {
                return 4;
            } else {
                return 5;
            }
        }
        return -1; // -1 signals it is undefined
    }

    /**
     * counts[0..3] hold samples below the threshold for 2G to 5G, for example 4G at index 4 - 2 =
     * 2. counts[4] is the totalSamples argument, not samples.size().
     */
    public int[] countByGeneration(List<SignalRecord> samples, int totalSamples) {
        int[] counts = new int[] { 0, 0, 0, 0, 0 };

        for (SignalRecord sample : samples) {
            NetworkGeneration generation = NetworkGeneration.fromGeneration(networkGeneration(sample));
            //
            // Count samples below the generation's threshold
            //
            if (sample.signalStrength < generation.dbmThreshold) {
                counts[generation.generation - 2]++; // 2G is index 0 as its value is 2
            }
        }
        counts[4] = totalSamples;
        return counts;
    }
}
