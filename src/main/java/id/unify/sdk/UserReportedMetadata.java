package id.unify.sdk;

import com.google.gson.Gson;

/**
 * What the user told the app about themself; stored as JSON in the preferences and written into
 * the metadata line of every uploaded file.
 */
public class UserReportedMetadata {
    private static final String KEY = "id.unify.sdk.USER_REPORTED_METADATA";

    public enum Gender { FEMALE, MALE, OTHER }

    public String residentCountry;
    public String residentState;
    public String residentCity;
    public Gender gender;
    /** Date of birth, seconds since the epoch. */
    public Long dateOfBirthInEpoch;
    public Integer heightInCentimeters;
    public Integer weightInKilograms;

    static void saveToPreferences(UserReportedMetadata metadata) {
        Preferences.getInstance().putString(KEY, new Gson().toJson(metadata));
    }

    /** An empty one when nothing was saved. */
    static UserReportedMetadata readFromPreferences() {
        String json = Preferences.getInstance().getString(KEY);
        UserReportedMetadata metadata = json == null ? null : new Gson().fromJson(json, UserReportedMetadata.class);
        return metadata == null ? new UserReportedMetadata() : metadata;
    }
}
