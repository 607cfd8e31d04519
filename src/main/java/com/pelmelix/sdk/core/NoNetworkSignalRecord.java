package com.pelmelix.sdk.core;

import android.content.ContentValues;

/**
 * A sample taken while a SIM had no service (NNSI): when and where, and the SIM and phone
 * details that could still be read. Filled by the same telephony and location steps as a
 * {@link SignalRecord}, stored in no_signal_tbl (DatabaseColumns.deviceLocationColumns).
 */
public class NoNetworkSignalRecord extends SignalRecord {

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("transmitted", 0);
        v.put("timeStamp", timestamp);
        v.put("timeZone", java.util.TimeZone.getDefault().getID());
        v.put("timeZoneOffset", timeZoneOffset);
        v.put("phoneType", phoneType);
        v.put("locationTimeStamp", locationTime);
        v.put("locationProvider", provider);
        v.put("latitude", latitude);
        v.put("longitude", longitude);
        v.put("accuracy", accuracy);
        v.put("simOperatorName", simOperatorName);
        v.put("simMcc", simMcc);
        v.put("simMnc", simMnc);
        v.put("simslot", subscriberId);
        return v;
    }
}
