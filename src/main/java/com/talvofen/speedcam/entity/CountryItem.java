package com.talvofen.speedcam.entity;

/**
 * One row of the countries table: a country whose POI database can be downloaded, with its local
 * and server counts and dates and the state of its last update.
 */
public class CountryItem {

    /**
     * Stored in the countries table by name (QueryHelper), so the names must not change.
     */
    public enum Status {
        NOT_UPDATED,
        UPDATED,
        INTERRUPTED,
        DOWNLOADIND,
        INSTALLING,
        DOWNLOAD_FAILED,
        SD_CARD_NOT_FOUND
    }

    public final String mCountryCode;
    public final String countryName;
    public final String mVersion;
    public final int mAmount;
    public final int amount_on_server;
    public Status mStatus;
    public final long mUpdateTime;
    public final long mServerUpdateTime;

    private String mLocalizedCountryName;
    private Integer mInstallProgress;

    public CountryItem(String countryCode, String countryName, String version, int amount,
                       int amountOnServer, Status status, long updateTime, long serverUpdateTime) {
        this.mCountryCode = countryCode;
        this.countryName = countryName;
        this.mVersion = version;
        this.mAmount = amount;
        this.amount_on_server = amountOnServer;
        this.mStatus = status;
        this.mUpdateTime = updateTime;
        this.mServerUpdateTime = serverUpdateTime;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setNewStatus(Status status) {
        this.mStatus = status;
    }

    public Integer getInstallProgress() {
        return mInstallProgress;
    }

    public void setInstallProgress(Integer progress) {
        this.mInstallProgress = progress;
    }

    /** The name shown in the list; falls back to the server's name until one is set. */
    public String getLocalizedCountryName() {
        return mLocalizedCountryName != null ? mLocalizedCountryName : countryName;
    }

    public void setLocalizedCountryName(String name) {
        this.mLocalizedCountryName = name;
    }
}
