package id.unify.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvofen.speedcam.stubserver.StubServer;

import id.unify.sdk._exceptions.ServiceException;
import id.unify.sdk.common.ThreadManager;
import id.unify.sdk.db_utilities.table_editors.SingleValueEditor;
import id.unify.sdk.exceptions.IncompleteRegistrationException;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifySdkTest {
    private static final String CONFIG = "{\"config\":{\"triggers\":{\"onStart\":{"
            + "\"sensorCollectionAction\":{\"sensorConfigs\":[{\"type\":\"STEP_COUNTER\",\"rate\":5}]},"
            + "\"uploadConfigAction\":{\"networkType\":\"ANY\",\"minUploadSize\":1,\"maxUploadSize\":1000,"
            + "\"period\":\"3600\",\"uploadStrategy\":\"EARLIEST_WINDOW\"}}}}}";
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        System.setProperty(ApiKey.SERVER_URL_PROPERTY, server.baseUrl() + "unify/");
        System.setProperty(S3Uploader.S3_URL_PROPERTY, server.baseUrl() + "s3/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiKey.SERVER_URL_PROPERTY);
        System.clearProperty(S3Uploader.S3_URL_PROPERTY);
        server.close();
    }

    private String http(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void drainDatabase() throws Exception {
        ThreadManager.getDatabaseExecutor().submit(() -> null).get();
    }

    @Test
    public void stepsAreCollectedStoredAndUploadedOnlyForARegisteredClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject customer = JsonParser.parseString(http("POST", "unify/customers", CONFIG)).getAsJsonObject();
        JsonObject key = new JsonObject();
        key.addProperty("version", 1);
        key.addProperty("customerId", customer.get("customerId").getAsString());
        key.addProperty("serverUrl", "https://api.unify.id/");
        key.addProperty("bucketName", customer.get("bucket").getAsString());
        key.addProperty("bucketFolder", "speedcam");
        key.addProperty("region", "us-east-1");
        key.addProperty("awsKeyId", customer.get("awsKeyId").getAsString());
        key.addProperty("awsAccessKey", customer.get("awsAccessKey").getAsString());
        String apiKey = Base64.encodeToString(key.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);

        UnifyID unifyID = new UnifyID.Builder(app).setApiKey(apiKey).build();
        // not registered yet: the SDK refuses to start, and the backend refuses a client it never registered
        assertThrows(IncompleteRegistrationException.class, unifyID::start);
        ServiceException refused = assertThrows(ServiceException.class, () -> new BackendApi(server.baseUrl() + "unify/")
                .getClientConfig("unregistered", customer.get("customerId").getAsString(), "nobody", new byte[64]));
        assertEquals(401, refused.getStatusCode());

        unifyID.registerUser("driver@example.com");
        ShadowSensorManager sensors = shadowOf((android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(stepCounter);
        unifyID.start();
        // the job system runs the work that start() queued
        BackgroundService service = Robolectric.setupService(BackgroundService.class);
        service.onHandleWork(new Intent());
        waitFor(() -> sensors.getListeners().stream().anyMatch(l -> l instanceof id.unify.sdk.sensors.StepCounter));
        // the client config starts an upload at once (its first period has passed): it finds no
        // rows for any of the sensors; the steps come after it
        long sensorCount = logs("id.unify.sdk.SensorManager", "added to the SensorManager");
        waitFor(() -> logs("UploaderJob", "Not enough rows to upload") >= sensorCount);

        for (float steps : new float[]{41f, 42f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                    .setValues(new float[]{steps}).setTimestamp(System.nanoTime()).build());
        }
        drainDatabase();
        SingleValueEditor stepTable = new SingleValueEditor("step_counter");
        DataPoint[] stored = DatabaseHelper.getInstance(app).export(stepTable, 0, 100);
        assertEquals(2, stored.length);

        // locking the screen uploads: sealed and signed for the server, which opens and checks it
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        String bucket = "s3/" + customer.get("bucket").getAsString();
        waitFor(() -> !http("GET", bucket, null).isEmpty());
        String file = "";
        for (String name : http("GET", bucket, null).trim().split("\n")) {
            file += http("GET", bucket + "/" + name, null);
        }
        assertTrue(file, file.contains("\"clientId\":\"" + unifyID.getClientId() + "\""));
        assertTrue(file, file.contains("timestamp,data\n") && file.contains(",41\n") && file.contains(",42\n"));
        drainDatabase();
        assertEquals(0, DatabaseHelper.getInstance(app).export(stepTable, 0, 100).length);
    }
}
