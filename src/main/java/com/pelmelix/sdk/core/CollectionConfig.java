package com.pelmelix.sdk.core;

/**
 * Progress of the collection loop: when data was last collected and saved, and the cycle count
 * since the last save.
 */
public class CollectionConfig {
    public static CollectionConfig instance;

    public long lastCollectionTime;
    public long lastSaveTime;
    public int cycleCount;

    public static synchronized CollectionConfig getInstance() {
        if (instance == null) {
            instance = new CollectionConfig();
        }
        return instance;
    }

    public void setLastCollectionTime(long time) {
        lastCollectionTime = time;
    }

    public void setLastSaveTime(long time) {
        lastSaveTime = time;
    }

    public void setCycleCount(int count) {
        cycleCount = count;
    }
}
