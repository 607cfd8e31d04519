/*
 * Holds the tuning values for one measurement run: packet counts and sizes, timing intervals, a
 * timeout and a license code. Each setter checks its value against a fixed inclusive range. On
 * failure it logs MSG_JW002 with a label and throws IllegalArgumentException carrying a four-digit
 * code, and the stored value is left unchanged. Values never set keep -1, or null for the license,
 * and copy moves all eight values at once.
 */
package com.zenlabex.nc7kne;

public class PathQuickParameter {
    /**
     * transient keeps these values out of Java serialization.
     */
    private transient double mDuration;
    private transient double mEstimateInterval;
    private transient int mIncrementPacketSize;
    private transient int mInitialPacketSize;
    private transient int mInterarrivalPacketNumber;
    /**
     * The setters compare against literals equal to these bounds rather than reading the fields,
     * so a bound must be changed in both places.
     */
    private final int interarrivalPacketNumberMin = 10;
    private final int interarrivalPacketNumberMax = 1400;
    private final int initialPacketSizeMin = 36;
    private final int initialPacketSizeMax = 2000;
    private final int incrementPacketSizeMin = 1;
    private final int incrementPacketSizeMax = 150;
    private final double packetIntervalMin = 1.0E-5d;
    private final double packetIntervalMax = 0.01d;
    private final double estimateIntervalMin = 0.5d;
    private final double estimateIntervalMax = 1800.0d;
    private final double durationMin = 1.0d;
    private final double durationMax = 10800.0d;
    private final int timeoutMin = 12;
    private final int timeoutMax = 20;
    private final int licenseLen = 16;
    /**
     * These three start in their initializers; the timeout defaults to 15, inside its 12 to 20
     * range.
     */
    private transient double mSendPacketInterval = -1.0d;
    private transient String mLicenseCode = null;
    private transient int mTimeout = 15;

    /**
     * -1 marks a value not yet set; no setter accepts -1, so it can only come from here or from
     * copy.
     */
    public PathQuickParameter() {
        this.mInterarrivalPacketNumber = -1;
        this.mInitialPacketSize = -1;
        this.mIncrementPacketSize = -1;
        this.mEstimateInterval = -1.0d;
        this.mDuration = -1.0d;
    }

    /**
     * Copies field by field without validation, so sentinels and defaults carry over unchanged.
     * PathQuickSession uses it to keep its own instance, which later changes to src do not reach.
     */
    void copy(PathQuickParameter src) {
        this.mInterarrivalPacketNumber = src.mInterarrivalPacketNumber;
        this.mInitialPacketSize = src.mInitialPacketSize;
        this.mIncrementPacketSize = src.mIncrementPacketSize;
        this.mSendPacketInterval = src.mSendPacketInterval;
        this.mEstimateInterval = src.mEstimateInterval;
        this.mDuration = src.mDuration;
        this.mTimeout = src.mTimeout;
        this.mLicenseCode = src.mLicenseCode;
    }

    public double getDuration() {
        return this.mDuration;
    }

    public double getEstimateInterval() {
        return this.mEstimateInterval;
    }

    public int getIncrementPacketSize() {
        return this.mIncrementPacketSize;
    }

    public int getInitialPacketSize() {
        return this.mInitialPacketSize;
    }

    public int getInterarrivalPacketNumber() {
        return this.mInterarrivalPacketNumber;
    }

    public String getLicenseCode() {
        return this.mLicenseCode;
    }

    public double getSendPacketInterval() {
        return this.mSendPacketInterval;
    }

    public int getTimeout() {
        return this.mTimeout;
    }

    /**
     * The range is inclusive, so 1.0 and 10800.0 are stored while 0.5 throws "0010". A NaN fails
     * both comparisons and is stored.
     */
    public void setDuration(double val) {
        if (val < 1.0d || 10800.0d < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "presumed time (value=" + val + ")");
            throw new IllegalArgumentException("0010");
        }
        this.mDuration = val;
    }

    public void setEstimateInterval(double val) {
        if (val < 0.5d || 1800.0d < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "train reception (value=" + val + ")");
            throw new IllegalArgumentException("0009");
        }
        this.mEstimateInterval = val;
    }

    public void setIncrementPacketSize(int val) {
        // For an int, val <= 0 is the same as val < 1, so the accepted range is 1 to 150.
        if (val <= 0 || 150 < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "packet size increment (value=" + val + ")");
            throw new IllegalArgumentException("0006");
        }
        this.mIncrementPacketSize = val;
    }

    public void setInitialPacketSize(int val) {
        if (val < 36 || 2000 < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "initial packet size (value=" + val + ")");
            throw new IllegalArgumentException("0005");
        }
        this.mInitialPacketSize = val;
    }

    public void setInterarrivalPacketNumber(int val) {
        if (val < 10 || 1400 < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "packet count  (value=" + val + ")");
            throw new IllegalArgumentException("0007");
        }
        this.mInterarrivalPacketNumber = val;
    }

    public void setLicenseCode(String val) {
        // A null or empty string and any length other than 16 are all rejected with the same code
        // "0011". The 16 characters themselves are not checked.
        if (val == null || "".equals(val)) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "license code (value=" + val + ")");
            throw new IllegalArgumentException("0011");
        } else if (val.length() != 16) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "license code (value=" + val + ")");
            throw new IllegalArgumentException("0011");
        } else {
            this.mLicenseCode = val;
        }
    }

    public void setSendPacketInterval(double val) {
        // For example, 0.001 is stored, while 0.02 exceeds 0.01 and throws "0008".
        if (val < 1.0E-5d || 0.01d < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "packet transmission (value=" + val + ")");
            throw new IllegalArgumentException("0008");
        }
        this.mSendPacketInterval = val;
    }

    public void setTimeout(int val) {
        if (val < 12 || 20 < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "timeout (value=" + val + ")");
            throw new IllegalArgumentException("0013");
        }
        this.mTimeout = val;
    }
}
