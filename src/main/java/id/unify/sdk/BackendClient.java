/*
 * Builds the Retrofit service that BackendApi calls and turns each backend request into a blocking
 * execute. Read requests pass their arguments straight through. Registration and token requests
 * are built here as maps carrying a timestamp and a signature made with the client private key
 * through SodiumWrapper. Because every method blocks, BackendApi runs them on its network thread.
 */
package id.unify.sdk;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import id.unify.sdk.common.SodiumWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okio.ByteString;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class BackendClient {
    private BackendHttp backendHttp;
    private SodiumWrapper sodiumWrapper;

    BackendClient(String apiEndpoint) {
        // serializeNulls writes null map values as explicit JSON nulls in request bodies.
        Gson sNullSerializeGson = new GsonBuilder().serializeNulls().create();

        // Connect, read and write each give up after 4 seconds, which surfaces as an IOException
        // such as SocketTimeoutException.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(4L, TimeUnit.SECONDS)
                .readTimeout(4L, TimeUnit.SECONDS)
                .writeTimeout(4L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okClient)
                .baseUrl(apiEndpoint)
                .addConverterFactory(GsonConverterFactory.create(sNullSerializeGson))
                .build();

        backendHttp = retrofit.create(BackendHttp.class);

        sodiumWrapper = new SodiumWrapper();
    }

    Response<Map<String, Object>> getServerPublicKey() throws IOException {
        return backendHttp.getServerPublicKey().execute();
    }

    Response<Map<String, Object>> getMasterOracleScore(String headerToken, String clientId) throws IOException {
        return backendHttp.getScoreFromMasterOracle(headerToken, clientId).execute();
    }

    Response<Map<String, Object>> getClientConfig(String headerToken, String customerId, String clientId) throws IOException {
        return backendHttp.getClientConfig(headerToken, customerId, clientId).execute();
    }

    Response<Map<String, Object>> registerClient(String customerUserId, byte[] clientPublicKey, byte[] clientPrivateKey, String customerId) throws IOException {
        // This timestamp is in milliseconds, whereas postToken uses seconds. The same value is
        // both signed and sent in the body.
        Long timestamp = System.currentTimeMillis();
        byte[] clientSignature = sodiumWrapper.getClientSignature(customerUserId, customerId, "ED25519", clientPublicKey, clientPrivateKey, timestamp);

        Map<String, Object> params = new HashMap<>();
        params.put("customer_user_id", customerUserId);
        params.put("customer_id", customerId);
        params.put("sign_key_type", 1);
        // Base64.DEFAULT inserts line breaks into the encoded key and signature.
        params.put("sign_pub_key", Base64.encodeToString(clientPublicKey, Base64.DEFAULT));
        params.put("timestamp", timestamp);
        params.put("client_signature", Base64.encodeToString(clientSignature, Base64.DEFAULT));

        return backendHttp.registerClient(params).execute();
    }

    Response<Map<String, Object>> postToken(String clientId, String customerId, String customerUserId, byte[] clientPrivateKey) throws IOException {
        // Seconds since the epoch.
        long timestamp = System.currentTimeMillis() / 1000;
        // Pairs are joined without separators: client c1, user u1, customer k1 at timestamp 1000
        // gives "clientId:c1customerUserId:u1customerId:k1timestamp:1000". The order of the pairs
        // is part of what gets signed.
        String clientSigningInput = new StringBuilder().append("clientId:").append(clientId)
                .append("customerUserId:").append(customerUserId)
                .append("customerId:").append(customerId).append("timestamp:").append(timestamp)
                .toString();
        // Detached mode yields only the signature over these UTF-8 bytes; the message itself is
        // sent as separate body fields.
        byte[] clientSigningInputBytes = ByteString.encodeUtf8(clientSigningInput).toByteArray();
        String clientSignature = Base64.encodeToString(sodiumWrapper.signInDetachedMode(clientPrivateKey, clientSigningInputBytes), Base64.DEFAULT);

        Map<String, Object> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("customerId", customerId);
        params.put("customerUserId", customerUserId);
        params.put("timestamp", timestamp);
        params.put("clientSignature", clientSignature);

        return backendHttp.postToken(params).execute();
    }
}
