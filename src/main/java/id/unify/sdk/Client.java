package id.unify.sdk;

import id.unify.sdk._exceptions.ServiceException;
import id.unify.sdk.common.SodiumWrapper;

import java.io.IOException;

class Client {
    private ApiKey apiKey;
    private Preferences preferences;
    private BackendApi backendApi;
    private SodiumWrapper sodiumWrapper;

    Client(ApiKey apiKey) {
        this.apiKey = apiKey;
        preferences = Preferences.getInstance();
        backendApi = new BackendApi(apiKey.getServerUrl());
        sodiumWrapper = new SodiumWrapper();
    }

    /**
     * @return If a client id and a user provided uid exist in our preferences, we assume the client is created.
     */
    boolean isClientCreated() {
        // Both entries must exist. create() writes them together, and only after the server
        // returns a client id.
        return getClientId() != null && getUserProvidedUid() != null;
    }

    String getClientId() {
        return preferences.getString("id.unify.sdk.CLIENT_ID", null);
    }

    String getUserProvidedUid() {
        return preferences.getString("id.unify.sdk.USER_PROVIDED_UID", null);
    }

    /**
     * To create a client, we fetch the server public key and generate a pair of public and private signing keys
     * (and store them in the preferences). We use the keys to ask the server to create the client and receive a
     * client id. We store the client id and the user provided uid in our preferences.
     */
    void create(String userProvidedUid) throws IOException, ServiceException {
        String serverPublicKey = backendApi.getServerPublicKey();
        // This is stored before the key pair is made, and it is not removed if creation fails.
        preferences.putString("id.unify.unifyid.SERVER_PUBLIC_KEY", serverPublicKey);

        // Index 0 holds the public key and index 1 the private key.
        byte[][] keys = sodiumWrapper.makeSigningKeyPair();
        byte[] publicKey = keys[0];
        byte[] privateKey = keys[1];

        preferences.putBase64EncodedData("id.unify.sdk.PRIVATE_KEY", privateKey);
        preferences.putBase64EncodedData("id.unify.sdk.PUBLIC_KEY", publicKey);

        String clientId;
        try {
            clientId = backendApi.createUser(userProvidedUid, apiKey.getCustomerId(), publicKey, privateKey);
        } catch (IOException | ServiceException e) {
            // On failure both keys are removed, so a failed create leaves no key pair behind. The
            // exception is then rethrown.
            preferences.remove("id.unify.sdk.PRIVATE_KEY");
            preferences.remove("id.unify.sdk.PUBLIC_KEY");
            throw e;
        }

        // These are written last, so isClientCreated() stays false after any failure above.
        preferences.putString("id.unify.sdk.CLIENT_ID", clientId);
        preferences.putString("id.unify.sdk.USER_PROVIDED_UID", userProvidedUid);
    }

    AuthenticationScore getAuthenticationScore() {
        String clientId = preferences.getString("id.unify.sdk.CLIENT_ID");
        String customerId = preferences.getString("id.unify.sdk.CUSTOMER_ID");
        String userProvidedUid = preferences.getString("id.unify.sdk.USER_PROVIDED_UID");

        byte[] privateKey = preferences.getBase64DecodedData("id.unify.sdk.PRIVATE_KEY");
        MasterOracleScore masterOracleScore = backendApi.getScoreFromMasterOracle(clientId, customerId, userProvidedUid, privateKey);

        // If the oracle gives no score, null is returned and no AuthenticationScore is built.
        if (masterOracleScore == null) {
            return null;
        }

        // The uid is read again through getUserProvidedUid() before building the result.
        userProvidedUid = getUserProvidedUid();

        return new AuthenticationScore(
                userProvidedUid,
                getClientId(),
                masterOracleScore.getTimestampInDate(),
                masterOracleScore.getProbability(),
                masterOracleScore.getConfidence());
    }
}
