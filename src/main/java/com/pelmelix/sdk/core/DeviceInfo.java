package com.pelmelix.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * The device as the SDK records it (the row of deviceinfo_tbl): its unique id, kept across
 * database resets in the "deviceGuid" preference, the device type, core count and memory.
 */
public class DeviceInfo {
    public static final String PREFERENCES = "com.pelmelix.m2appinsight.sdk.vo.deviceinfo";

    public String uniqueId;
    public String deviceType = Build.MANUFACTURER + " " + Build.MODEL;
    public int numCores = Runtime.getRuntime().availableProcessors();
    public long maxMemory;

    public void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        uniqueId = preferences.getString("deviceGuid", null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceGuid", uniqueId).apply();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            maxMemory = memoryInfo.totalMem;
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
