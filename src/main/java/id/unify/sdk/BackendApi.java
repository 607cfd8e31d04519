/*
 * Makes the SDK's backend requests: client configuration, client registration, the server public
 * key, token renewal and an oracle score. Every HTTP call goes through runOnNetworkThread, which
 * runs it on one background thread and blocks the caller until it finishes. Calls that need a
 * token first go through makeHeaderToken, which renews the cached AuthToken when it is missing or
 * invalid. Response maps are serialized back to JSON with Gson and parsed into protobuf replies.
 * Failures are reported through Logger and thrown as ServiceException or IOException, except in
 * the score lookup, which returns null on failed requests.
 */
package id.unify.sdk;

import com.google.gson.Gson;
import com.google.protobuf.util.JsonFormat;

import id.unify.sdk.ConfigServiceProto.GetConfigReply;
import id.unify.sdk.UserServiceProto.GetClientAccessTokenReply;
import id.unify.sdk.UserServiceProto.RegisterClientReply;
import id.unify.sdk._exceptions.ServiceException;
import id.unify.sdk.common.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * This class is responsible for syncing with backend
 */
class BackendApi {
    private static String TAG = "BackendApi";
    private BackendClient backendClient;
    /**
     * Single-thread executor, so requests from any caller run one at a time in the order they were
     * submitted.
     */
    private ExecutorService networkThread;
    /**
     * Cached token, replaced only by a successful renewToken.
     */
    private AuthToken authToken;
    private Gson gson;

    BackendApi(String configUrl) {
        networkThread = Executors.newSingleThreadExecutor();
        this.backendClient = new BackendClient(configUrl);
        this.gson = new Gson();
    }

    boolean hasToken() {
        return authToken != null;
    }

    AuthToken getAuthToken() {
        return authToken;
    }

    /**
     * An IOException thrown inside the call reaches the caller unchanged, so UnknownHostException
     * and SocketTimeoutException can still be caught by type. Any other failure is wrapped in an
     * IOException, and an interrupt becomes a bare IOException.
     */
    private <T> T runOnNetworkThread(Callable<T> call) throws IOException {
        try {
            return networkThread.submit(call).get();
        } catch (InterruptedException e) {
            Logger.reportException(e, "Network thread is interrupted");
            throw new IOException();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            throw new IOException(e);
        }
    }

    /**
     * Renewing before formatting ensures authToken is set when read; if renewal fails it throws,
     * and no header is built.
     */
    private String makeHeaderToken(String clientId, String customerId, String customerUserId,
                                   byte[] clientPrivateKey) throws IOException, ServiceException {
        if (shouldRenewToken()) {
            renewToken(clientId, customerId, customerUserId, clientPrivateKey);
        }

        return String.format("Bearer %s", authToken.getToken());
    }

    ConfigProto.ClientConfig getClientConfig(String clientId, String customerId, String customerUserId, byte[] clientPrivateKey) throws IOException, ServiceException {
        final String headerToken = makeHeaderToken(clientId, customerId, customerUserId, clientPrivateKey);
        Response<Map<String, Object>> response = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return backendClient.getClientConfig(headerToken, customerId, clientId);
            }
        });

        int code = response.code();
        // Retrofit leaves body() null for responses outside 2xx, so those responses end here, with
        // their status carried in the exception.
        if (response.body() == null) {
            String errorMessage = String.format("Failed to get client configuration, body is null, status: %s", code);
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        // Convert response body JsonObject to protobuf
        String bodyJson = gson.toJson(response.body());
        GetConfigReply reply = null;
        try {
            GetConfigReply.Builder builder = GetConfigReply.newBuilder();
            // Unknown JSON fields are skipped rather than failing the parse. Any parse error is
            // logged and leaves reply null, which the next check turns into a ServiceException.
            JsonFormat.parser().ignoringUnknownFields().merge(bodyJson, builder);
            reply = builder.build();
        } catch (Throwable t) {
            Logger.reportException(t, "Json to protobuf parsing failed");
        }

        if (reply == null) {
            String errorMessage = String.format("Failed to get client configuration, status: %s", code);
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        // Both 200 and 202 count as success. When the reply carries its own error, that message
        // replaces the full reply dump in the exception.
        if (code != 200 && code != 202) {
            String errorMessage = String.format("Failed to get client configuration. ( status code: %s; response: %s; )", code, reply.toString());
            if (reply.hasError()) {
                errorMessage = String.format("Failed to get client configuration, status code: %s, error: %s", code, reply.getError().getMessage());
            }
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        return reply.getConfig();
    }

    /**
     * userEmail is sent as the customer user id, and the key pair goes to BackendClient, which
     * signs the registration. No bearer token is involved. Returns the client id from the reply.
     */
    String createUser(String userEmail, String customerId, byte[] userSigningPublicKey, byte[] userSingingPrivateKey) throws IOException, ServiceException {
        Response<Map<String, Object>> response = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return backendClient.registerClient(userEmail, userSigningPublicKey, userSingingPrivateKey, customerId);
            }
        });
            
        int code = response.code();
        if (response.body() == null) {
            String errorMessage = String.format("Failed to register client, body is null, status: %s", code);
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        // Convert response body JsonObject to protobuf
        String bodyJson = gson.toJson(response.body());
        RegisterClientReply reply = null;
        try {
            RegisterClientReply.Builder builder = RegisterClientReply.newBuilder();
            JsonFormat.parser().ignoringUnknownFields().merge(bodyJson, builder);
            reply = builder.build();
        } catch (Throwable t) {
            Logger.reportException(t, "Json to protobuf parsing failed");
        }

        if (reply == null) {
            String errorMessage = String.format("Failed to register client, status: %s", code);
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        if (code != 200 && code != 202) {
            String errorMessage = String.format("Failed to register client. ( status code: %s; response: %s; )", code, reply.toString());
            if (reply.hasError()) {
                errorMessage = String.format("Failed to register client, status code: %s, error: %s", code, reply.getError().getMessage());
            }
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        return reply.getClientId();
    }

    /**
     * Unlike the protobuf-parsed calls, only status 200 with a body succeeds, and the key is read
     * straight from the map's publicKey entry as a String. A missing or empty key raises a
     * ServiceException without a status code.
     */
    String getServerPublicKey() throws ServiceException, IOException {
        Response<Map<String, Object>> response = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return backendClient.getServerPublicKey();
            }
        });

        int code = response.code();
        Map<String , Object> body = response.body();
        String errorMessage;
        if (code != 200 || body == null) {
            errorMessage = String.format("Failed to get server public key. ( status code: %s; response body: %s; )", code, response.body());
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        String pk = (String) body.get("publicKey");
        String generalErrorMessage = String.format("Missing server public key in ExampleCo service response. ( status code: %s; response body: %s; )", code, response.body());

        if (pk == null || pk.isEmpty()) {
            Logger.reportException(generalErrorMessage);
            throw new ServiceException(generalErrorMessage);
        }

        return pk;
    }

    /**
     * Token and request failures return null instead of throwing. Host-lookup and timeout errors
     * are only logged locally, while other exceptions go to Logger.reportException.
     */
    MasterOracleScore getScoreFromMasterOracle(String clientId, String customerId, String customerUserId, byte[] clientPrivateKey) {
        String headerToken;
        try {
            headerToken = makeHeaderToken(clientId, customerId, customerUserId, clientPrivateKey);
        } catch (UnknownHostException | SocketTimeoutException ue) {
            Logger.safeLog(TAG, ue.getMessage());
            return null;
        } catch (Exception e) {
            Logger.reportException(e, "Failed to get score from oracle");
            return null;
        }

        Response<Map<String, Object>> response;
        try {
            response = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
                @Override
                public Response<Map<String, Object>> call() throws Exception {
                    return backendClient.getMasterOracleScore(headerToken, clientId);
                }
            });
        } catch (UnknownHostException | SocketTimeoutException ue) {
            Logger.safeLog(TAG, ue.getMessage());
            return null;
        } catch (Exception e) {
            Logger.reportException(e, "Failed to get score from oracle");
            return null;
        }

        int code = response.code();
        Map<String, Object> body = response.body();
        if (code != 200 || body == null) {
            String errorMessage = String.format("Failed to get score from master oracle. ( status code: %s; device_id: %s; body: %s )", code, clientId, response.body());
            Logger.safeLog(TAG, errorMessage);
            return null;
        }

        // A 200 reply without a score entry is treated as "no score yet", not as an error.
        if (!body.containsKey("score")) {
            Logger.safeLog(TAG, "Score is not ready yet, maybe device is not fully trained");
            return null;
        }

        // Gson has already decoded the score as generic maps, so it is re-serialized and bound to
        // MasterOracleScore. Only a non-null object that passes isValidScore is returned.
        Object scorePojo = body.get("score");
        String scoreJson = gson.toJson(scorePojo);
        MasterOracleScore mosObj = gson.fromJson(scoreJson, MasterOracleScore.class);

        if (mosObj != null && mosObj.isValidScore()) {
            Logger.safeLog(TAG, "Got a score!!");
            return mosObj;
        }
        else
            return null;
    }

    /**
     * Sends a signed token request and, after the same null-body, parse and status checks as the
     * other calls, replaces authToken with the reply's token and expiry. On any failure the
     * previous token is kept.
     */
    void renewToken(String clientId, String customerId, String customerUserId, byte[] clientPrivateKey) throws IOException, ServiceException {
        Response<Map<String, Object>> response = runOnNetworkThread(new Callable<Response<Map<String, Object>>>() {
            @Override
            public Response<Map<String, Object>> call() throws Exception {
                return backendClient.postToken(clientId, customerId, customerUserId, clientPrivateKey);
            }
        });
        
        int code = response.code();
        if (response.body() == null) {
            String errorMessage = String.format("Failed to renew token, reply message is null, status: %s", code);
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        // Convert response body JsonObject to protobuf
        String bodyJson = gson.toJson(response.body());
        GetClientAccessTokenReply reply = null;
        try {
            GetClientAccessTokenReply.Builder builder = GetClientAccessTokenReply.newBuilder();
            JsonFormat.parser().ignoringUnknownFields().merge(bodyJson, builder);
            reply = builder.build();
        } catch (Throwable t) {
            Logger.reportException(t, "Json to protobuf parsing failed");
        }

        if (reply == null) {
            String errorMessage = String.format("Failed to renew token, status: %s", code);
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        if (code != 200 && code != 202) {
            String errorMessage = String.format("Failed to renew token. ( status code: %s; response reply: %s; )", code, reply.toString());
            if (reply.hasError()) {
                errorMessage = String.format("Failed to renew token, status code: %s, error: %s", code, reply.getError().getMessage());
            }
            Logger.reportException(errorMessage);
            throw new ServiceException(code, errorMessage);
        }

        authToken = new AuthToken(reply.getToken(), reply.getExpires());
    }

    /**
     * hasToken is checked first, so isValid is never called on a null token.
     */
    boolean shouldRenewToken() {
        return !hasToken() || !authToken.isValid();
    }
}
