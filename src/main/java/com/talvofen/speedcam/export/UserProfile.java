/*
 * User account record holding identity and contact fields, permission and status flags, coins,
 * time zone offsets, country, app version and settings. The two constructors fill different
 * subsets of fields, and equality and hashing depend only on firebaseId.
 */
package com.talvofen.speedcam.export;

public class UserProfile {

    public final String firebaseId;
    public String displayedName;
    public final String email;
    public final String photoUrl;
    /**
     * Boxed, so it is null until the first constructor or setRating sets it.
     */
    public Integer rating;
    public final String deviceId;
    public final String fcm;            // Firebase token
    public final Boolean canEditPois;
    public final Boolean canDeletePois;
    public final Boolean disabled;
    public final Boolean trusted;

    /**
     * Mutable; either constructor fills it, and setFirebaseToken replaces it.
     */
    public String token;
    public RadarCoins coins;            // Coins

    /**
     * Zero unless the second constructor or timeZoneOffsets sets them.
     */
    public long timeZoneOffsetMs;
    public int timeZoneOffsetHours;

    /**
     * Only setCountryCode sets it; no constructor does.
     */
    private String countryCode;
    public String appVer;               // App version

    public UserSettings userSettings;   // User settings

    /**
     * Sets everything except the time zone offsets, the country code and the app version, which
     * stay 0 or null.
     */
    public UserProfile(
            String firebaseId, String displayedName, String email, Integer rating,
            String photoUrl, String serverToken, String deviceId,
            String fcm, Boolean canEditPOIs, Boolean canDeletePOIs,
            UserSettings userSettings, Boolean disabled, Boolean trusted,
            RadarCoins coins) {
        this.firebaseId = firebaseId;
        this.displayedName = displayedName;
        this.email = email;
        this.rating = rating;
        this.photoUrl = photoUrl;
        this.token = serverToken;
        this.deviceId = deviceId;
        this.fcm = fcm;
        this.canEditPois = canEditPOIs;
        this.canDeletePois = canDeletePOIs;
        this.userSettings = userSettings;
        this.disabled = disabled;
        this.trusted = trusted;
        this.coins = coins;
    }

    /**
     * Leaves rating, coins, userSettings and the final permission and status flags null; only the
     * non-final ones can be filled in later.
     */
    public UserProfile(
            String firebaseId,
            String displayedName,
            String email,
            String photoUrl,
            String token,
            String deviceId,
            String fcm,
            long timeZoneOffsetMs,
            int timeZoneOffsetHours,
            String appVersion
    ) {
        this.firebaseId = firebaseId;
        this.displayedName = displayedName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.token = token;
        this.deviceId = deviceId;
        this.fcm = fcm;
        this.canEditPois = null;
        this.canDeletePois = null;
        this.userSettings = null;
        this.disabled = null;
        this.trusted = null;
        this.timeZoneOffsetMs = timeZoneOffsetMs;
        this.timeZoneOffsetHours = timeZoneOffsetHours;
        this.appVer = appVersion;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Writes the same token field that the constructors fill.
     */
    public void setFirebaseToken(String token) {
        this.token = token;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * Replaces both offsets in one call.
     */
    public void timeZoneOffsets(long timeZoneOffsetMs, int timeZoneOffsetHours) {
        this.timeZoneOffsetMs = timeZoneOffsetMs;
        this.timeZoneOffsetHours = timeZoneOffsetHours;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserProfile)) return false;

        UserProfile that = (UserProfile) o;

        // Two profiles match when their firebaseId values are equal or both null; all other fields
        // are ignored.
        return firebaseId != null ? firebaseId.equals(that.firebaseId) : that.firebaseId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating null ids as equal.
        return firebaseId != null ? firebaseId.hashCode() : 0;
    }

}
