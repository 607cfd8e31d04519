package id.unify.sdk;

import com.google.gson.annotations.SerializedName;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Score as bound from JSON. probability and confidence stay raw strings, and the getters parse
 * them on every call.
 */
public class MasterOracleScore {

    /**
     * Client ID.
     */
    @SerializedName("clientId")
    public String clientId;

    /**
     * UTC Timestamp.
     */
    @SerializedName("timestamp")
    public String timestamp;

    // These 2 values are kept as strings so that unexpected values from the server don't break
    // the JSON binding. Keep them private so callers have to go through the getters.

    /**
     * Probability that the score belongs to the user, expected as a string holding a floating
     * point number. Parsed by the getter.
     */
    @SerializedName("probability")
    private String probability = null;

    /**
     * Confidence score the model has on this probability, expected as a string holding a floating
     * point number. Parsed by the getter.
     */
    @SerializedName("confidence")
    private String confidence = null;


    @Override
    public String toString() {
        return "MasterOracleScore{" +
                "clientId=" + clientId +
                ", timestamp=" + timestamp +
                ", probability=" + probability +
                ", confidence=" + confidence +
                '}';
    }

    public Date getTimestampInDate() {
        if (timestamp == null) {
            // null timestamp is invalid
            return null;
        }
        // The pattern needs milliseconds and has no zone field, so the text is read as UTC.
        // Trailing text after the pattern, such as a zone suffix, is ignored by parse.
        String format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return simpleDateFormat.parse(timestamp);
        } catch (ParseException e) {
            Logger.reportException("Failed to parse timestamp: " + timestamp);
            return null;
        }
    }

    /**
     * This method parses the probability into a double.
     * Each call to this method will re-parse the value. If callers need to access this probability
     * multiple times, they should cache the result of this function.
     *
     * @return the parsed probability, or -1 on failure.
     */
    public double getProbability() {
        double prob;
        try {
            // A null string makes parseDouble throw NullPointerException, hence both catches.
            // "NaN" and "Infinity" parse successfully.
            prob = Double.parseDouble(probability);
        } catch (NumberFormatException | NullPointerException runtimeException) {
            Logger.reportException("Failed to parse probability: " + probability);
            // A stored value of exactly -1 cannot be told apart from a parse failure.
            prob = -1;
        }
        return prob;
    }

    /**
     * This method parses the confidence into a double.
     * Each call to this method will re-parse the value. If callers need to access this confidence
     * multiple times, they should cache the result of this function.
     *
     * @return the parsed confidence, or -1 on failure.
     */
    public double getConfidence() {
        double conf;
        try {
            conf = Double.parseDouble(confidence);
        } catch (NumberFormatException | NullPointerException runtimeException) {
            Logger.reportException("Failed to parse confidence: " + confidence);
            conf = -1;
        }
        return conf;
    }

    /**
     * Validates that the score is valid. The clientId and timestamp should not be null or empty,
     * probability and confidence should parse as doubles.
     *
     * @return true if the current score is a valid score, false otherwise.
     */
    public boolean isValidScore() {
        // Check probability and confidence are double
        if (Utilities.isNullOrEmpty(clientId) ||
                Utilities.isNullOrEmpty(timestamp) ||
                getProbability() == -1 ||
                getConfidence() == -1) {
            return false;
        }
        return true;
    }
}
