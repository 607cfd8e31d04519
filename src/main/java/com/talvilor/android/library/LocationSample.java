package com.talvilor.android.library;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationSample {

    private final long rowId;
    private final String cellIdentity;
    private final String providerName;
    private final String networkType;
    private final String simOperator;
    private final String deviceModel;
    private final String appVersion;
    private final String osVersion;
    private long timestampMillis;
    private float signalStrength;
    private float accuracyMeters;
    private float altitudeMeters;
    private float bearingDegrees;
    private double latitude;
    private double longitude;
    private String pageTag;

    LocationSample(long sampleTime, String cellIdentity, String providerName, String networkType, String simOperator, String deviceModel, String appVersion, String osVersion) {
        this(null, sampleTime, cellIdentity, providerName, networkType, simOperator, deviceModel, appVersion, osVersion, 0L, 0.0f, 0.0f, 0.0f, 0.0f, 0.0d, 0.0d, null);
    }

    final void setTimestampMillis(long value) {
        this.timestampMillis = value;
    }

    final void setAccuracyMeters(float value) {
        this.accuracyMeters = value;
    }

    final void setAltitudeMeters(float value) {
        this.altitudeMeters = value;
    }

    final void setBearingDegrees(float value) {
        this.bearingDegrees = value;
    }

    final void setLatitude(double value) {
        this.latitude = value;
    }

    final void setLongitude(double value) {
        this.longitude = value;
    }

    final void setPageTag(String value) {
        this.pageTag = value;
    }

    // The session tag is not kept.
    final void setSessionTag(String value) {
    }

    final void setSignalStrength(float value) {
        this.signalStrength = value;
    }

    final long getRowId() {
        return this.rowId;
    }

    final long getTimestampMillis() {
        return this.timestampMillis;
    }

    final String getOsVersion() {
        return this.osVersion;
    }

    final String getProviderName() {
        return this.providerName;
    }

    final String getNetworkType() {
        return this.networkType;
    }

    final String getSimOperator() {
        return this.simOperator;
    }

    final String getCellIdentity() {
        return this.cellIdentity;
    }

    final String getAppVersion() {
        return this.appVersion;
    }

    final float getSignalStrength() {
        return this.signalStrength;
    }

    final float getAccuracyMeters() {
        return this.accuracyMeters;
    }

    final float getAltitudeMeters() {
        return this.altitudeMeters;
    }

    final float getBearingDegrees() {
        return this.bearingDegrees;
    }

    final String getDeviceModel() {
        return this.deviceModel;
    }

    final double getLatitude() {
        return this.latitude;
    }

    final double getLongitude() {
        return this.longitude;
    }

    final String getPageTag() {
        return this.pageTag;
    }

    final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(new String(new byte[]{}), this.cellIdentity);
        jSONObject.put(new String(new byte[]{}), this.providerName);
        jSONObject.put(new String(new byte[]{}), this.networkType);
        jSONObject.put(new String(new byte[]{}), this.simOperator);
        jSONObject.put(new String(new byte[]{}), this.appVersion);
        jSONObject.put(new String(new byte[]{}), this.deviceModel);
        jSONObject.put(new String(new byte[]{}), this.osVersion);
        jSONObject.put(new String(new byte[]{}), TimeFormatter.format(this.timestampMillis));
        jSONObject.put(new String(new byte[]{}), this.signalStrength);
        jSONObject.put(new String(new byte[]{}), this.accuracyMeters);
        jSONObject.put(new String(new byte[]{}), this.altitudeMeters);
        jSONObject.put(new String(new byte[]{}), this.bearingDegrees);
        jSONObject.put(new String(new byte[]{}), this.latitude);
        jSONObject.put(new String(new byte[]{}), this.longitude);
        jSONObject.put(new String(new byte[]{}), this.pageTag);
        return jSONObject;
    }

    LocationSample(String sessionTag, long sampleTime, String cellIdentity, String providerName, String networkType, String simOperator, String deviceModel, String appVersion, String osVersion, long timestampMillis, float signalStrength, float accuracyMeters, float altitudeMeters, float bearingDegrees, double latitude, double longitude, String pageTag) {
        setSessionTag(sessionTag);
        this.rowId = sampleTime;
        this.cellIdentity = cellIdentity;
        this.providerName = providerName;
        this.networkType = networkType;
        this.simOperator = simOperator;
        this.deviceModel = deviceModel;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.timestampMillis = timestampMillis;
        this.signalStrength = signalStrength;
        this.accuracyMeters = accuracyMeters;
        this.altitudeMeters = altitudeMeters;
        this.bearingDegrees = bearingDegrees;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pageTag = pageTag;
    }
}
