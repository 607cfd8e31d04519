/*
 * Carries the outcome of one measurement: bandwidth, jitter values, packet loss rate, round-trip
 * time and a time value. Each accessor wraps its read or write in a pair of debugLog calls and
 * otherwise only stores or returns the field. Unset numbers read as 0.0 and jitter reads as null.
 */
package com.zenlabex.nc7kne;

public class PathQuickResult {
    private double mBandWidth;
    /**
     * getJitter returns this array itself, so a caller's changes to its elements show up in later
     * reads.
     */
    private Double[] mJitter;
    private double mPacketLossRate;
    private double mRtt;
    private double mTime;

    public double getBandWidth() {
        PathQuickLog.debugLog("[in]getBandWidth()");
        double ret = this.mBandWidth;
        PathQuickLog.debugLog("[out]getBandWidth : ret = " + ret);
        return ret;
    }

    public Double[] getJitter() {
        PathQuickLog.debugLog("[in]getJitter()");
        Double[] ret = this.mJitter;
        // Concatenating an array prints its type and identity hash, not its elements.
        PathQuickLog.debugLog("[out]getJitter : ret = " + ret);
        return ret;
    }

    public double getPacketLossRate() {
        PathQuickLog.debugLog("[in]getPacketLossRate()");
        double ret = this.mPacketLossRate;
        PathQuickLog.debugLog("[out]getPacketLossRate : ret = " + ret);
        return ret;
    }

    public double getRTT() {
        PathQuickLog.debugLog("[in]getRTT()");
        double ret = this.mRtt;
        PathQuickLog.debugLog("[out]getRTT : ret = " + ret);
        return ret;
    }

    public double getTime() {
        PathQuickLog.debugLog("[in]getTime()");
        double ret = this.mTime;
        PathQuickLog.debugLog("[out]getTime : ret = " + ret);
        return ret;
    }

    public void setBandWidth(double bandWidth) {
        PathQuickLog.debugLog("[in]setBandWidth(bandWidth = " + bandWidth + ")");
        this.mBandWidth = bandWidth;
        PathQuickLog.debugLog("[out]setBandWidth : mBandWidth = " + this.mBandWidth);
    }

    /**
     * Boxes each element into a new array, so later changes to the caller's double[] do not reach
     * the result. A null argument throws NullPointerException at jitter.length.
     */
    void setJitter(double[] jitter) {
        PathQuickLog.debugLog("[in]setJitter(double[] jitter = " + jitter + ")");
        this.mJitter = new Double[jitter.length];
        for (int i = 0; i < jitter.length; i++) {
            this.mJitter[i] = Double.valueOf(jitter[i]);
        }
        PathQuickLog.debugLog("[out]setJitter(double[]) : mJitter = " + this.mJitter);
    }

    /**
     * Stores the given array reference itself, so this object and the caller share it. A null is
     * accepted and later returned by getJitter.
     */
    public void setJitter(Double[] jitter) {
        PathQuickLog.debugLog("[in]setJitter(Double[] jitter = " + jitter + ")");
        this.mJitter = jitter;
        PathQuickLog.debugLog("[out]setJitter(Double[]) : mJitter = " + this.mJitter);
    }

    public void setPacketLossRate(double packetLossRate) {
        PathQuickLog.debugLog("[in]setPacketLossRate(packetLossRate = " + packetLossRate + ")");
        this.mPacketLossRate = packetLossRate;
        PathQuickLog.debugLog("[out]setPacketLossRate : mPacketLossRate = " + this.mPacketLossRate);
    }

    public void setRTT(double rtt) {
        PathQuickLog.debugLog("[in]setRTT(rtt = " + rtt + ")");
        this.mRtt = rtt;
        PathQuickLog.debugLog("[out]setRTT : mRtt = " + rtt);
    }

    public void setTime(double time) {
        PathQuickLog.debugLog("[in]setTime(time = " + time + ")");
        this.mTime = time;
        PathQuickLog.debugLog("[out]setTime : mTime = " + this.mTime);
    }
}
