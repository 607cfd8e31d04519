package id.unify.sdk;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The UnifyID backend's HTTP API, relative to the server URL of the API key. */
interface BackendHttp {
    @GET("keys/server")
    Call<Map<String, Object>> getServerPublicKey();

    @POST("clients")
    Call<Map<String, Object>> registerClient(@Body Map<String, Object> body);

    @POST("clients/token")
    Call<Map<String, Object>> postToken(@Body Map<String, Object> body);

    @GET("customers/{customerId}/clients/{clientId}/config")
    Call<Map<String, Object>> getClientConfig(@Header("Authorization") String headerToken,
                                              @Path("customerId") String customerId,
                                              @Path("clientId") String clientId);

    @GET("clients/{clientId}/score")
    Call<Map<String, Object>> getScoreFromMasterOracle(@Header("Authorization") String headerToken,
                                                       @Path("clientId") String clientId);
}
