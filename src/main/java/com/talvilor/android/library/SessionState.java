package com.talvilor.android.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

final class SessionState {
    private String appName;
    private int batchSize;
    private String brand;
    private int bootCount;
    private String buildId;
    private String carrier;
    private boolean charging;
    private boolean connected;
    private String deviceId;
    private boolean debug;
    private String sessionId;
    private JSONArray failedEvents;
    private long firstSeen;
    private boolean active;
    private boolean enabled;
    private Map extras;
    private boolean foreground;
    private String referrer;
    private String installer;
    private String language;
    private long lastSeen;
    private boolean locked;
    private String manufacturer;
    private String model;
    private String networkType;
    private String osVersion;
    private String packageName;
    private boolean powerSaving;
    private List items;
    private JSONArray pendingEvents;
    private List queue;
    private List records;
    private String region;
    private JSONArray sentEvents;
    private String screenSize;
    private List subItems;
    private final String sdkVersion;
    private long timestamp;
    private String timeZone;
    private String token;
    private boolean trusted;
    private long uptime;
    private String userId;
    private int retryCount;


    SessionState() {
        super();
        this.timestamp = System.currentTimeMillis();
        this.sdkVersion = new String(new byte[]{49, 46, 49, 46, 49});
    }

    final void setFailedEvents(JSONArray failedEvents) {
        this.failedEvents = failedEvents;
    }

    final List getQueue() {
        return this.queue;
    }
    final void setPowerSaving(boolean powerSaving) {
        this.powerSaving = powerSaving;
    }

    final void setToken(String token) { this.token = token; }

    final String getModel() { return this.model; }

    final String getManufacturer() { return this.manufacturer; }

    final void setBootCount(int bootCount) {
        this.bootCount = bootCount;
    }

    final String getPackageName() { return this.packageName; }

    final void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }

    final String getDeviceId() { return this.deviceId; }

    final void setAppName(String appName) { this.appName = appName; }

    final String getTimeZone() { return this.timeZone; }

    final void setQueue(LinkedList queue) {
        this.queue = queue;
    }

    final Map getExtras() { return this.extras; }

    final void setPendingEvents(JSONArray pendingEvents) {
        this.pendingEvents = pendingEvents;
    }

    final JSONArray getSentEvents() { return this.sentEvents; }

    final void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    final String getRegion() { return this.region; }

    final List getRecords() {
        return this.records;
    }

    final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    final void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    final void setReferrer(String referrer) { this.referrer = referrer; }

    final void setSentEvents(JSONArray sentEvents) {
        this.sentEvents = sentEvents;
    }

    final void setLocked(boolean locked) {
        this.locked = locked;
    }

    final String getSdkVersion() { return this.sdkVersion; }

    final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    final void setSessionId(String sessionId) { this.sessionId = sessionId; }

    final void setCharging(boolean charging) {
        this.charging = charging;
    }

    final long getUptime() { return this.uptime; }

    final void setScreenSize(String screenSize) { this.screenSize = screenSize; }

    final void setConnected(boolean connected) {
        this.connected = connected;
    }

    final String getAppName() { return this.appName; }

    final void setNetworkType(String networkType) { this.networkType = networkType; }

    final void setActive(boolean active) {
        this.active = active;
    }

    final int getBatchSize() { return this.batchSize; }

    final String getInstaller() { return this.installer; }

    final void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    final int getBootCount() { return this.bootCount; }

    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final String getCarrier() { return this.carrier; }

    final String getReferrer() { return this.referrer; }

    final String getLanguage() { return this.language; }

    final void setBrand(String brand) { this.brand = brand; }

    final List getItems() { return this.items; }

    final void setDebug(boolean debug) {
        this.debug = debug;
    }

    final long getTimestamp() { return this.timestamp; }

    final String getSessionId() { return this.sessionId; }

    final String getUserId() { return this.userId; }

    final void setBuildId(String buildId) { this.buildId = buildId; }

    final String getToken() { return this.token; }

    final void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    final boolean isDebug() { return this.debug; }

    final String getScreenSize() { return this.screenSize; }

    final boolean isPowerSaving() { return this.powerSaving; }

    final void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

    final boolean isTrusted() { return this.trusted; }

    final List getSubItems() { return this.subItems; }

    final boolean isLocked() { return this.locked; }

    final void setPackageName(String packageName) { this.packageName = packageName; }

    final boolean isCharging() { return this.charging; }

    final String getNetworkType() { return this.networkType; }

    final boolean isConnected() { return this.connected; }

    final void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    final boolean isActive() { return this.active; }

    final String getOsVersion() { return this.osVersion; }

    final boolean isEnabled() { return this.enabled; }

    final void setTimeZone(String timeZone) { this.timeZone = timeZone; }

    final boolean isForeground() { return this.foreground; }

    final JSONArray getPendingEvents() { return this.pendingEvents; }

    final int getRetryCount() { return this.retryCount; }

    final void setRegion(String region) { this.region = region; }

    final JSONArray getFailedEvents() { return this.failedEvents; }

    final long getLastSeen() { return this.lastSeen; }

    final void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    final void setInstaller(String installer) { this.installer = installer; }

    final void setUptime(long uptime) {
        this.uptime = uptime;
    }

    final long getFirstSeen() { return this.firstSeen; }

    final void setModel(String model) { this.model = model; }

    final void setCarrier(String carrier) { this.carrier = carrier; }

    final void setSubItems(ArrayList subItems) {
        this.subItems = subItems;
    }

    final String getBrand() { return this.brand; }

    final void setExtras(HashMap extras) {
        this.extras = extras;
    }

    final void setLanguage(String language) { this.language = language; }

    final void setRecords(LinkedList records) {
        this.records = records;
    }

    final String getBuildId() { return this.buildId; }

    final void setItems(List items) {
        this.items = items;
    }

    final void setUserId(String userId) { this.userId = userId; }
}
