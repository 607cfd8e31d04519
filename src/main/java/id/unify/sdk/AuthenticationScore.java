package id.unify.sdk;

import java.util.Date;

/** The backend's latest judgement of whether the registered user is the one holding the device. */
public class AuthenticationScore {
    private final String userId;
    private final String clientId;
    private final Date timestamp;
    private final double probability;
    private final double confidence;

    AuthenticationScore(String userId, String clientId, Date timestamp, double probability, double confidence) {
        this.userId = userId;
        this.clientId = clientId;
        this.timestamp = timestamp;
        this.probability = probability;
        this.confidence = confidence;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public double getProbability() {
        return probability;
    }

    public double getConfidence() {
        return confidence;
    }
}
