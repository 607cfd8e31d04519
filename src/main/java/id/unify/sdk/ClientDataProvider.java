package id.unify.sdk;

import android.content.Context;

/**
 * Read access, for the services and jobs, to the client data that UnifyIDImpl and Client stored in
 * the preferences: the server URL and S3 location from the API key, the registered client's id,
 * uid and signing key, and the server's public key.
 */
class ClientDataProvider {
    private ClientDataProvider() {
    }

    static void init(Context context) {
        Preferences.getInstance(context);
    }

    private static String get(String key) {
        return Preferences.getInstance().getString(key);
    }

    static String getServerUrl() {
        return get("id.unify.sdk.SERVER_URL");
    }

    static String getCustomerId() {
        return get("id.unify.sdk.CUSTOMER_ID");
    }

    static String getClientId() {
        return get("id.unify.sdk.CLIENT_ID");
    }

    /** The device is known to the backend by its client id. */
    static String getDeviceId() {
        return getClientId();
    }

    static String getUserProvidedUid() {
        return get("id.unify.sdk.USER_PROVIDED_UID");
    }

    static byte[] getClientPrivateKey() {
        return Preferences.getInstance().getBase64DecodedData("id.unify.sdk.PRIVATE_KEY");
    }

    static String getServerPublicKey() {
        return get("id.unify.unifyid.SERVER_PUBLIC_KEY");
    }

    static String getS3BucketName() {
        return get("id.unify.sdk.S3_BUCKET_NAME");
    }

    static String getS3BucketFolder() {
        return get("id.unify.sdk.S3_BUCKET_FOLDER");
    }

    static String getS3Region() {
        return get("id.unify.sdk.S3_REGION");
    }

    static String getAwsKeyId() {
        return get("id.unify.sdk.AWS_KEY_ID");
    }

    static String getAwsAccessKey() {
        return get("id.unify.sdk.AWS_ACCESS_KEY");
    }

    /** True once a client is registered: collection and upload need its id, key and server. */
    static boolean isClientDataReady() {
        return getServerUrl() != null && getCustomerId() != null && getClientId() != null
                && getClientPrivateKey() != null;
    }
}
