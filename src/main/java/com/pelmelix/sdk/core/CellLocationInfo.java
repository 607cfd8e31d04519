package com.pelmelix.sdk.core;

/**
 * Bytes sent and received over one connection type (0 is mobile) since the previous sample.
 */
public class CellLocationInfo {
    public int type;
    public long txBytes;
    public long rxBytes;

    public CellLocationInfo(int type, long txBytes, long rxBytes) {
        this.type = type;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }
}
