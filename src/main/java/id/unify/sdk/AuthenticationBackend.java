/*
 * Makes the SDK's backend calls. Each method runs one UnifyIDBackendClient request on a
 * single-thread executor and blocks its caller until the request finishes, then checks the status
 * and parses the body. For config, registration and token calls, the body is rendered by gson.a,
 * or "{}" when absent, and merged into a protobuf builder by JsonFormat. The public key and score
 * calls read the response body directly. An in-memory AuthToken is renewed from stored device,
 * customer, user and private key values whenever a call needs an Authorization header and the
 * token is missing or invalid. Failures surface as IOException or UnifyIDServiceException, except
 * in getScoreFromMasterOracle, which returns null instead.
 */
package id.unify.sdk;

import com.google.protobuf.util.JsonFormat;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * This class is only responsible for receiving and storing responses from UnifyID backend.
 */
class AuthenticationBackend {
    private static String TAG = AuthenticationBackend.class.getSimpleName();
    /**
     * Cached on the first read of the stored device ID. A null result is not cached, so it is read
     * again next time.
     */
    private String lazyDeviceId;
    /**
     * Held only in memory: set by renewToken and null until the first successful renewal.
     */
    private AuthToken authToken;
    private UnifyIDBackendClient unifyIDBackendClient;
    private PreferenceInterface preferences;
    /**
     * A single worker, so requests from all callers run one at a time in submission order.
     */
    private ExecutorService networkThread;

    private com.google.gson.f gson;

    /**
     * Constructor must be called after shared preferences have been initialized
     */
    AuthenticationBackend() {
        this.networkThread = Executors.newSingleThreadExecutor();

        this.preferences = Preferences.getInstance();
        final String backendUrl = preferences.getString("id.unify.sdk.SERVER_URL");
        this.unifyIDBackendClient = new UnifyIDBackendClient(backendUrl);

        gson = new com.google.gson.f();
    }

    /**
     * Takes the backend URL and preferences directly instead of reading them from the shared
     * Preferences instance.
     */
    AuthenticationBackend(String backendUrl, PreferenceInterface preferenceInterface) {
        this.networkThread = Executors.newSingleThreadExecutor();

        this.preferences = preferenceInterface;
        this.unifyIDBackendClient = new UnifyIDBackendClient(backendUrl);

        gson = new com.google.gson.f();
    }

    private String getDeviceId() {
        if (lazyDeviceId == null) {
            this.lazyDeviceId = preferences.getString("id.unify.sdk.DEVICE_ID");
        }
        return lazyDeviceId;
    }

    /**
     * Throws only for 500, 502, 503 and 504; any other code returns normally and is left to the
     * caller.
     */
    private void validateResponseStatusCode(Response serverResponse) throws UnifyIDServiceException {
        int responseCode = serverResponse.code();

        String errorMessage;

        switch (responseCode) {
            case 500:
                errorMessage = "UnifyID service internal error";
                UnifyIDLogger.reportException(errorMessage);
                throw new UnifyIDServiceException(responseCode, errorMessage);
            case 502:
                errorMessage = "Bad gateway";
                UnifyIDLogger.reportException(errorMessage);
                throw new UnifyIDServiceException(responseCode, errorMessage);
            case 503:
                errorMessage = "Service not available";
                UnifyIDLogger.reportException(errorMessage);
                throw new UnifyIDServiceException(responseCode, errorMessage);
            case 504:
                errorMessage = "Gateway time out";
                UnifyIDLogger.reportException(errorMessage);
                throw new UnifyIDServiceException(responseCode, errorMessage);
            default:
                break;
        }
    }

    private boolean clientRegistered() {
        return getDeviceId() != null;
    }

    boolean hasToken() {
        return authToken != null;
    }

    AuthToken getAuthToken() {
        return authToken;
    }

    /**
     * Blocks the caller until the task completes. An interrupt becomes an IOException with no
     * cause. An IOException thrown by the task is rethrown as is, and any other task failure is
     * wrapped in an IOException.
     */
    private <T> T runOnNetworkThread(Callable<T> callable) throws IOException {
        try {
            return networkThread.submit(callable).get();
        } catch (InterruptedException e) {
            UnifyIDLogger.reportException(e, "Network thread is interrupted");
            throw new IOException();
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof IOException) throw (IOException) cause;
            else throw new IOException(e);
        }
    }

    /**
     * Renews first when the token is missing or invalid. If renewal is skipped because no device
     * ID is stored and no token was ever obtained, authToken is still null and the assertion
     * throws.
     */
    private String makeHeaderToken() throws IOException, UnifyIDServiceException {
        if (shouldRenewToken()) {
            renewToken();
        }
        assertResponseValueNotNull(authToken, "No auth token available, client is not registered");

        return String.format("Bearer %s", authToken.getToken());
    }

    ConfigProto.ClientConfig getClientConfig(final String appId) throws IOException, UnifyIDServiceException {
        // Built on the calling thread, so any token renewal finishes before the config request is
        // queued.
        final String finalHeaderToken = makeHeaderToken();

        final Response<Map<String, Object>> serverResponse = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return unifyIDBackendClient.getClientConfig(finalHeaderToken, appId, getDeviceId());
            }
        });

        final int statusCode = serverResponse.code();
        // A missing body becomes an empty object, so the reply parses to default values and the
        // status check below decides the outcome.
        final String responseString = serverResponse.body() == null ? "{}" : gson.a(serverResponse.body());

        final ConfigServiceProto.GetConfigReply.Builder replyBuilder = ConfigServiceProto.GetConfigReply.newBuilder();
        // Fields the reply message does not define are skipped instead of failing the parse.
        JsonFormat.parser().ignoringUnknownFields().merge(responseString, replyBuilder);
        final ConfigServiceProto.GetConfigReply reply = replyBuilder.build();
        if (reply == null) {
            final String errMessage = String.format(
                    "Failed to get client configuration, body is null, status: %s",
                    statusCode);

            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        // 200 and 202 both count as success. For any other code, the message uses the reply's
        // error text when present, otherwise the whole reply.
        if (statusCode != 200 && statusCode != 202) {
            String errMessage = String.format(
                    "Failed to get client configuration. ( status code: %s; response: %s; )",
                    statusCode,
                    reply.toString());

            if (reply.hasError()) {
                errMessage = String.format(
                        "Failed to get client configuration, status code: %s, error: %s",
                        statusCode,
                        reply.getError().getMessage());
            }

            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        return reply.getConfig();
    }

    /**
     * Sends the stored customer ID with the given email and key pair and returns the client ID
     * from the reply. No Authorization header is sent.
     */
    String createUser(final String email, final byte[] publicSigningKey, final byte[] privateSigningKey) throws IOException, UnifyIDServiceException {
        final String appId = preferences.getString("id.unify.sdk.CUSTOMER_ID");

        final Response<Map<String, Object>> serverResponse = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return unifyIDBackendClient.registerClient(email, publicSigningKey, privateSigningKey, appId);
            }
        });

        final int statusCode = serverResponse.code();
        final String responseString = serverResponse.body() == null ? "{}" : gson.a(serverResponse.body());

        final UserServiceProto.RegisterClientReply.Builder replyBuilder = UserServiceProto.RegisterClientReply.newBuilder();
        JsonFormat.parser().ignoringUnknownFields().merge(responseString, replyBuilder);
        final UserServiceProto.RegisterClientReply reply = replyBuilder.build();

        if (reply == null) {
            final String errMessage = String.format(
                    "Failed to register client, body is null, status: %s",
                    statusCode);

            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        if (statusCode != 200 && statusCode != 202) {
            String errMessage = String.format("Failed to register client. ( status code: %s; response: %s; )",
                    statusCode,
                    reply.toString());

            if (reply.hasError()) {
                errMessage = String.format("Failed to register client, status code: %s, error: %s",
                        statusCode,
                        reply.getError().getMessage());
            }

            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        return reply.getClientId();
    }

    String getServerPublicKey() throws UnifyIDServiceException, IOException {
        final Response<Map<String, Object>> serverResponse = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return unifyIDBackendClient.getServerPublicKey();
            }
        });

        final int statusCode = serverResponse.code();

        // Only 200 with a body succeeds here; 202 is rejected, unlike the calls parsed through
        // protobuf builders.
        if (statusCode != 200 || serverResponse.body() == null) {
            final String errMessage = String.format("Failed to get server public key. ( status code: %s; response body: %s; )", statusCode, serverResponse.body());
            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        // The key is read straight from the response map. A value that is not a String would throw
        // ClassCastException at this cast.
        String publicKey = (String) serverResponse.body().get("publicKey");
        assertResponseValueNotNull(publicKey, String.format("Missing server public key in UnifyID service response. ( status code: %s; response body: %s; )", statusCode, serverResponse.body()));

        return publicKey;
    }

    void notifyBackendOfNewFiles(final List<String> newFilenameList) throws IOException, UnifyIDServiceException {
        UnifyIDLogger.safeLog(TAG, "Notifying backend with " + newFilenameList);

        final String finalHeaderToken = makeHeaderToken();

        final Response<Object> serverResponse = runOnNetworkThread(new Callable<Response<Object>>() {
            @Override
            public Response<Object> call() throws Exception {
                return unifyIDBackendClient.notifyWithNewFiles(finalHeaderToken, getDeviceId(), newFilenameList);
            }
        });

        // The listed 5xx codes throw first with their own messages. Any other non-200 code then
        // throws with the device ID and file list in the message.
        validateResponseStatusCode(serverResponse);

        int statusCode = serverResponse.code();
        if (statusCode != 200) {
            final String errMessage = String.format("Failed to notify backend with new files. ( status code: %s; device ID: %s; files: %s; response body: %s; )",
                    statusCode,
                    getDeviceId(),
                    newFilenameList,
                    serverResponse.body());
            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        UnifyIDLogger.safeLog(TAG, "AuthenticationBackend informed about files: " + newFilenameList);
    }

    /**
     * Never throws. Unknown host and socket timeout are only logged, other failures are reported,
     * and each failure path returns null, as does a 200 with no body.
     */
    MasterOracleScore getScoreFromMasterOracle(final String userId) {
        final Response<MasterOracleScore> serverResponse;

        try {
            final String finalHeaderToken = makeHeaderToken();

            serverResponse = runOnNetworkThread(new Callable<Response<MasterOracleScore>>() {
                @Override
                public Response<MasterOracleScore> call() throws Exception {
                    return unifyIDBackendClient.getMasterOracleScore(finalHeaderToken, userId, getDeviceId());
                }
            });
        } catch (UnknownHostException | SocketTimeoutException e) { //these are common failures
            UnifyIDLogger.safeLog(TAG, e.getMessage());
            return null;
        } catch (Exception e) {
            UnifyIDLogger.reportException(e, "Failed to get score from oracle");
            return null;
        }

        if (serverResponse == null) {
            UnifyIDLogger.reportInfo(String.format("Failed to get a response from getScoreFromMaster for device_id = %s", getDeviceId()));
            return null;
        }

        int statusCode = serverResponse.code();
        // Non-200 responses are only logged, not reported as exceptions.
        if (statusCode != 200) {
            String errorString = String.format("Failed to get score from master oracle. ( status code: %s; device_id: %s; body: %s )", statusCode, getDeviceId(), serverResponse.body());
            UnifyIDLogger.safeLog(TAG, errorString);
            return null;
        }

        if (serverResponse.body() != null) {
            UnifyIDLogger.safeLog(TAG, "GOT A SCORE: " + serverResponse.body().toString());
        }

        return serverResponse.body();
    }

    /**
     * Returns false without a request when no device ID is stored, and true without a request when
     * the current token is valid. Otherwise it posts the stored IDs and private key for a new
     * token.
     */
    boolean renewToken() throws IOException, UnifyIDServiceException {
        if (!clientRegistered()) {
            return false;
        }

        if (hasToken() && authToken.isValid()) {
            return true;
        }
        // Read again from preferences rather than from the cached lazyDeviceId.
        final String deviceId = preferences.getString("id.unify.sdk.DEVICE_ID");
        final String appId = preferences.getString("id.unify.sdk.CUSTOMER_ID");
        final String userId = preferences.getString("id.unify.sdk.USER_ID");
        final byte[] privateKey = preferences.getBase64DecodedData("id.unify.sdk.PRIVATE_KEY");

        final Response<Map<String, Object>> serverResponse = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return unifyIDBackendClient.postToken(deviceId, appId, userId, privateKey);
            }
        });

        final int statusCode = serverResponse.code();
        final String responseString = serverResponse.body() == null ? "{}" : gson.a(serverResponse.body());

        final UserServiceProto.GetClientAccessTokenReply.Builder replyBuilder = UserServiceProto.GetClientAccessTokenReply.newBuilder();
        JsonFormat.parser().ignoringUnknownFields().merge(responseString, replyBuilder);
        final UserServiceProto.GetClientAccessTokenReply reply = replyBuilder.build();
        if (reply == null) {
            final String errMessage = String.format("Failed to renew token, reply message is null, status: %s", statusCode);
            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        if (statusCode != 200 && statusCode != 202) {
            String errMessage = String.format("Failed to renew token. ( status code: %s; response reply: %s; )", statusCode, reply.toString());
            if (reply.hasError()) {
                errMessage =
                        String.format("Failed to renew token, status code: %s, error: %s",
                                statusCode,
                                reply.getError().getMessage());
            }
            UnifyIDLogger.reportException(errMessage);
            throw new UnifyIDServiceException(statusCode, errMessage);
        }

        // Token and expiry come from the reply. If any check above throws, the previous token is
        // kept.
        authToken = new AuthToken(reply.getToken(), reply.getExpires());

        return true;
    }

    boolean shouldRenewToken() {
        return !hasToken() || !authToken.isValid();
    }

    /**
     * Reports the message before throwing, so each failure is both logged and raised. The
     * exception carries no status code.
     */
    private void assertResponseValueNotNull(Object value, String message) throws UnifyIDServiceException {
        if (value == null) {
            UnifyIDLogger.reportException(message);
            throw new UnifyIDServiceException(message);
        }
    }
}
