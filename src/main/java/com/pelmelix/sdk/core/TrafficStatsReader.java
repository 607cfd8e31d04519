/*
 * Lazily created shared instance whose getters return the device-wide transmitted and received
 * byte totals straight from TrafficStats, without caching.
 */
package com.pelmelix.sdk.core;

import android.net.TrafficStats;

public class TrafficStatsReader {

    public static TrafficStatsReader instance;
    public static TrafficStatsReader getInstance(){
        if(instance == null){
            instance = new TrafficStatsReader();
        }
        return instance;
    }

    public long getTxBytes(){
        return TrafficStats.getTotalTxBytes();
    }
    public long getRxBytes(){
        return TrafficStats.getTotalRxBytes();
    }
}
