package id.unify.sdk;

/**
 * What an API key carries: the customer, the UnifyID server, the S3 place and credentials for
 * uploads, the key format version and its expiry (seconds since the epoch, 0 = none).
 */
class ApiKey {
    /** Overrides the server URL of every key: the setting that points the SDK at another backend. */
    static final String SERVER_URL_PROPERTY = "unify.server.url";

    int version;
    String customerId;
    String serverUrl;
    String bucketName;
    String bucketFolder;
    String region;
    String awsKeyId;
    String awsAccessKey;
    long expires;

    int getVersion() {
        return version;
    }

    String getCustomerId() {
        return customerId;
    }

    String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, serverUrl);
    }

    String getBucketName() {
        return bucketName;
    }

    String getBucketFolder() {
        return bucketFolder;
    }

    String getRegion() {
        return region;
    }

    String getAwsKeyId() {
        return awsKeyId;
    }

    String getAwsAccessKey() {
        return awsAccessKey;
    }

    long getExpires() {
        return expires;
    }

    boolean isValid() {
        return notEmpty(customerId) && notEmpty(getServerUrl()) && notEmpty(bucketName);
    }

    boolean isExpired() {
        return expires != 0 && System.currentTimeMillis() / 1000 >= expires;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
