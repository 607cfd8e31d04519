package com.talvofen.speedcam.entity;

/**
 * One country row of the countries table: its POI database version, local and server POI counts,
 * the update status and the local and server update times.
 */
public class CountryItem {

    public enum Status {
        NOT_UPDATED,
        UPDATED,
        DOWNLOADIND,
        INSTALLING,
        INTERRUPTED,
        DOWNLOAD_FAILED
    }

    private final String countryCode;
    private final String countryName;
    private final String version;
    private final int amount;
    private final int serverAmount;
    private Status status;
    private final long updateDateTime;
    private final long serverUpdateDateTime;
    private String localizedCountryName;
    private int installProgress;

    public CountryItem(String countryCode, String countryName, String version, int amount, int serverAmount,
                       Status status, long updateDateTime, long serverUpdateDateTime) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.version = version;
        this.amount = amount;
        this.serverAmount = serverAmount;
        this.status = status;
        this.updateDateTime = updateDateTime;
        this.serverUpdateDateTime = serverUpdateDateTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getVersion() {
        return version;
    }

    public int getAmount() {
        return amount;
    }

    public int getServerAmount() {
        return serverAmount;
    }

    public Status getStatus() {
        return status;
    }

    public void setNewStatus(Status status) {
        this.status = status;
    }

    public long getUpdateDateTime() {
        return updateDateTime;
    }

    public long getServerUpdateDateTime() {
        return serverUpdateDateTime;
    }

    public String getLocalizedCountryName() {
        return localizedCountryName;
    }

    public void setLocalizedCountryName(String localizedCountryName) {
        this.localizedCountryName = localizedCountryName;
    }

    public int getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(int installProgress) {
        this.installProgress = installProgress;
    }
}
