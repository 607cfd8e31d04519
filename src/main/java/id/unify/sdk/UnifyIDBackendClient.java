package id.unify.sdk;

import android.util.Base64;

import com.google.gson.f;
import com.google.gson.g;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okio.ByteString;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *
 * Wraps the low level calls to the backend API in simpler calls. No type translation/conversion is done by this class,
 * simply handles the calls to the backend, and throws any exceptions encountered. The current exceptions thrown by this
 * class are IOException, mainly for when using Call<>.execute().
 *
 * Note: This class is not responsible at all for persisting or passing information, just connecting to the backend API.
 */
class UnifyIDBackendClient {

    private BackendHttp backendHttp;
    private SodiumWrapper sodiumWrapper;

    UnifyIDBackendClient(String serverUrl) {
        f gson = new g().a().c();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(4, TimeUnit.SECONDS)
                .writeTimeout(4, TimeUnit.SECONDS).build();
        backendHttp = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(BackendHttp.class);
        sodiumWrapper = new SodiumWrapper();
    }

    Response<Map<String, Object>> getServerPublicKey() throws IOException {
        return backendHttp.getServerPublicKey().execute();
    }

    Response<Object> notifyWithNewFiles(String userId, String deviceID, List<String> files) throws IOException {
        final Map<String, Object> body = new HashMap<>();
        body.put("deviceID", deviceID);
        body.put("files", files);
        return backendHttp.postInput(userId, body).execute();
    }

    Response<MasterOracleScore> getMasterOracleScore(String userId, String deviceID, String customerId) throws IOException {
        return backendHttp.getScoreFromMasterOracle(userId, deviceID, customerId).execute();
    }

    Response<Map<String, Object>> getClientConfig(String userId, String deviceID, String customerId) throws IOException {
        return backendHttp.getClientConfig(userId, deviceID, customerId).execute();
    }

    Response<Map<String, Object>> registerClient(String customerUserId,
                                                 byte[] publicKey,
                                                 byte[] secretKey,
                                                 String customerID) throws IOException {
        // current time in milliseconds, will be processed by backend
        Long epochMilli = System.currentTimeMillis();

        // signs the user creation data
        final byte[] signature = sodiumWrapper.getClientSignature(customerUserId, customerID, "", publicKey, secretKey, epochMilli);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("customer_user_id", customerUserId);
        body.put("customer_id", customerID);
        body.put("sign_key_type", 1);
        body.put("sign_pub_key", Base64.encodeToString(publicKey, Base64.DEFAULT));
        body.put("timestamp", epochMilli);
        body.put("client_signature", Base64.encodeToString(signature, Base64.DEFAULT));
        return backendHttp.registerClient(body).execute();
    }

    Response<Map<String, Object>> postToken(String clientId, String customerId, String customerUserId,
                                            byte[] privateKey) throws IOException {
        // seconds
        long timestamp = System.currentTimeMillis() / 1000L;
        String payloadString = "clientId:" + clientId + "customerUserId:" + customerUserId
                + "customerId:" + customerId + "timestamp:" + timestamp;

        // client signs token payload data
        final byte[] signature = sodiumWrapper.signInDetachedMode(privateKey, ByteString.encodeUtf8(payloadString).toByteArray());
        String clientSignature = Base64.encodeToString(signature, Base64.DEFAULT);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("clientId", clientId);
        body.put("customerId", customerId);
        body.put("customerUserId", customerUserId);
        body.put("timestamp", timestamp);
        body.put("clientSignature", clientSignature);

        return backendHttp.postToken(body).execute();
    }

}
