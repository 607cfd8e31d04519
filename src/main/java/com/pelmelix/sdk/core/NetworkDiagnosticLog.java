package com.pelmelix.sdk.core;

import android.content.ContentValues;

/**
 * Results of one network diagnostic test: when, for which test type and trigger, and the latency,
 * download and upload parts.
 */
public class NetworkDiagnosticLog {
    public long id = -1;
    public long timestamp;
    public int testType;
    public int trigger;
    public CellInfo2 latency;
    public BandwidthTestData download;
    public BandwidthTestData upload;
    public String error;

    /** The row of the SDK's database, named as the fields of the upload's message. */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("transmitted", 0);
        v.put("startTest", timestamp);
        v.put("testType", testType);
        v.put("testTrigger", trigger);
        if (latency != null) {
            v.put("serverIp", latency.serverIp);
            v.put("latency", latency.buildMessage().encode());
        }
        if (download != null) {
            v.put("download", download.toMessage().encode());
        }
        if (upload != null) {
            v.put("upload", upload.toMessage().encode());
        }
        return v;
    }
}
