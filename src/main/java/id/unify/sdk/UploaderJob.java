/*
 * Uploads each sensor's buffered rows to S3, one sensor at a time, and removes the rows that were
 * sent. Each pass of run takes a window of rows from every buffer, puts a "# "-prefixed JSON
 * metadata line in front of it, serializes it with the serializer chosen at construction, and
 * hands the bytes to S3Uploader. The current Settings decide whether and how much to upload.
 * onNewSettings swaps them in and may start a pass right away. One timestamp of the last
 * successful upload is shared by all sensors and tells onNewSettings whether a pass is due.
 */
package id.unify.sdk;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;

import id.unify.sdk.ConfigProto.SensorType;
import id.unify.sdk.ConfigProto.UploadConfigAction.NetworkType;
import id.unify.sdk.CsvMetadataProto.CsvMetadata;
import id.unify.sdk.CsvMetadataProto.PlatformType;
import id.unify.sdk._exceptions.NotEnoughRowsInDB;
import id.unify.sdk.common.EcsvSerializer;
import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.db_utilities.DatabaseInputStream;

import io.sentry.event.Event;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Uploader manages uploading buffered sensor data to S3. The data of each sensor is
 * serialized and uploaded separately.
 *
 */
class UploaderJob implements Runnable {
    private static final String TAG = UploaderJob.class.getSimpleName();
    private S3Uploader s3Uploader;
    private Map<SensorType, SensorDataDatabaseBuffer> sensorBuffers;
    private Context context;
    /**
     * Starts at 0, so the first expiry check sees a delta of the whole epoch time in milliseconds
     * and counts as expired for any upload period.
     */
    private AtomicLong lastSuccessfulUploadTimestamp;
    private EcsvSerializer serializer;

    private Settings settings;

    /**
     * The defaults turn uploading off: with maxUploadSize 0 and networkAvailable false,
     * uploadSensorData returns early for every buffer until onNewSettings brings real values.
     */
    static class Settings {
        int uploadPeriod;
        int minUploadSize;
        int maxUploadSize;
        boolean networkAvailable;
        boolean uploadStrategyLatestWindow;
        NetworkType networkType;

        Settings() {
            uploadPeriod = 0;
            minUploadSize = 0;
            maxUploadSize = 0;
            networkAvailable = false;
            uploadStrategyLatestWindow = false;
            networkType = NetworkType.UNKNOWN_TYPE;
        }
    }

    /**
     * Initializes a new Uploader object for a single uploading job.
     *
     * @param context Context to retrieve metadata, used for building csv files
     * and retrieving preference values
     * @param sensorBuffers Buffers to read sensor data input streams from
     */
    UploaderJob(Context context, Map<SensorType, SensorDataDatabaseBuffer> sensorBuffers) {
        this.lastSuccessfulUploadTimestamp = new AtomicLong();
        this.settings = new Settings();
        this.context = context;
        // The serializer is picked once here, so server or device keys that appear later do not
        // change the output format of this job.
        serializer = getSerializer();
        this.sensorBuffers = sensorBuffers;
        s3Uploader = new S3Uploader();
    }

    /**
     * Replaces the S3Uploader used for uploads.
     */
    void setS3Uploader(S3Uploader s3Uploader) {
        this.s3Uploader = s3Uploader;
    }

    /**
     * Apply the effects of the new {@link Settings} object
     *
     * @param settings settings to apply
     */
    void onNewSettings(Settings settings) {
        // The period being replaced decides whether a pass is due, not the new one. Example: old
        // period 600, last success 700 s ago gives 700000 >= 600000, so run starts. With fresh
        // Settings the old period is 0, so the first settings that report a network upload at
        // once.
        int prevUploadPeriod = this.settings.uploadPeriod;
        this.settings = settings;

        // upload now if the previous upload period has passed since the last successful upload
        if (this.settings.networkAvailable && isLastSuccessfulUploadTimestampExpired(prevUploadPeriod)) {
            // run is called directly, so the upload happens on the caller's thread before
            // onNewSettings returns.
            this.run();
        }
    }

    Settings getSettings() {
        return this.settings;
    }

    /**
     * Check if LastSuccessfulUploadTimestamp is expired
     *
     * @return true if expired, false otherwise
     */
    private boolean isLastSuccessfulUploadTimestampExpired(int uploadPeriod) {
        long deltaInMs = System.currentTimeMillis() - lastSuccessfulUploadTimestamp.get();
        // uploadPeriod is in seconds and is scaled to milliseconds for the comparison; a period of
        // 30 gives 30000 ms.
        return deltaInMs >= uploadPeriod * 1000;
    }

    private EcsvSerializer getSerializer() {
        String serverKeyStr = ClientDataProvider.getServerPublicKey();
        if (serverKeyStr == null || serverKeyStr.isEmpty()) {
            String errorMessage = "In " + getClass().toString()
                    + ", unable to read server public key, falling back on CSV format";
            Logger.reportEvent(errorMessage, Event.Level.INFO);
            // creates a plain CSV serializer
            return new EcsvSerializer(null, null);
        } else {
            // Flag 0 is Base64.DEFAULT.
            byte[] serverKey = Base64.decode(serverKeyStr, 0);
            byte[] deviceSecretKey = ClientDataProvider.getClientPrivateKey();
            // Either key being null falls back to the same plain CSV serializer as a missing
            // server key.
            if (serverKey == null || deviceSecretKey == null) {
                String errorMessage = "In " + getClass().toString()
                        + ", unable to fetch public server key or device secret key, falling"
                        + " back on CSV format";
                Logger.reportEvent(errorMessage, Event.Level.INFO);
                // creates a plain CSV serializer
                return new EcsvSerializer(null, null);
            } else {
                return new EcsvSerializer(serverKey, deviceSecretKey);
            }
        }
    }

    @Override
    public void run() {
        try {
            // An exception that leaves uploadSensorData or the header building ends this loop, so
            // the sensors after it are not uploaded until the next pass.
            for (SensorType sensorType : sensorBuffers.keySet()) {
                SensorDataDatabaseBuffer buffer = sensorBuffers.get(sensorType);
                String metadataJsonString = getCsvFileMetadataJsonString(context, sensorType);
                uploadSensorData(buffer, metadataJsonString);
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred in UploaderJob: ", e);

        }
    }

    private void uploadSensorData(SensorDataDatabaseBuffer buffer, String metaDataJsonString) {
        // Both checks run before any database read, so a skipped sensor keeps all its rows for a
        // later pass.
        if (settings.maxUploadSize <= 0) {
            Logger.safeLog(TAG, "Max upload size is less than 0. Skip uploading " + buffer.sensorName);
            return;
        }
        if (!settings.networkAvailable) {
            Logger.safeLog(TAG, "No network available. Skip uploading " + buffer.sensorName);
            return;
        }
        DatabaseInputStream in = null;
        try {
            // If the buffer has too few rows, it throws NotEnoughRowsInDB; the return keeps the
            // rows, and the finally block finds in still null and closes nothing.
            try {
                in = buffer.readInputStream(settings.minUploadSize, settings.maxUploadSize,
                        settings.uploadStrategyLatestWindow);
            } catch (NotEnoughRowsInDB e) {
                // not enough rows to upload, do nothing
                Log.i(TAG, "Not enough rows to upload ");
                return;
            }
            try {
                // The metadata line is added to the stream itself, so it becomes the first bytes
                // the serializer reads and ends up inside the uploaded file.
                in.prepend(metaDataJsonString.getBytes());
                byte[] serializedData = serializer.serialize(in);
                // The stream is closed before the upload, but getLastRowId is still read from it
                // afterwards, and the finally block closes it again.
                in.close();
                long length = serializedData.length;

                // An empty result uploads nothing, deletes no rows and leaves the timestamp
                // unchanged.
                if (length > 0) {
                    ByteArrayInputStream uploadStream = new ByteArrayInputStream(serializedData);
                    String filename = s3Uploader.getFilename(buffer.sensorName,
                            serializer.getFileExtension());
                    String s3bucketName = ClientDataProvider.getS3BucketName();
                    s3Uploader.upload(uploadStream, length, filename, s3bucketName);
                    long lastId = in.getLastRowId();
                    // Rows are deleted only after upload returns without throwing. A failed upload
                    // leaves them in the buffer to be read again on a later pass, and a failed
                    // delete is only reported.
                    if (buffer.deleteRowsOnAndBeforeID(lastId)) {
                        Log.i(TAG, "successfully deleted up to id:" + lastId + ".");
                    } else {
                        Logger.reportInfo("failed to deleted up to id: " + lastId + " rows from database.");
                    }
                    // one timestamp is kept for the uploads of all sensors
                    lastSuccessfulUploadTimestamp.set(System.currentTimeMillis());
                    Log.i(TAG, "upload completed.");
                }
            } catch (RuntimeException e) {
                Logger.safeLog(TAG, e.getMessage());
            } catch (Throwable t) {
                Logger.reportException(t, "Failed to upload correctly");
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * compose a csv header metadata in the proto3 format
     */
    static CsvMetadata getCsvFileMetadata(Context context, SensorType sensor) {
        CsvMetadata.Builder metadataBuilder = CsvMetadata.newBuilder();

        metadataBuilder.setCustomerId(ClientDataProvider.getCustomerId());
        metadataBuilder.setClientId(ClientDataProvider.getClientId());
        // elapsedRealtime gives milliseconds since boot; times 1000000 gives nanoseconds, for
        // example 5 ms becomes 5000000 ns, before transformTimestamp is applied.
        final long elapsedNanosecond = SystemClock.elapsedRealtime() * 1000000L;
        metadataBuilder.setTimestamp(Utilities.transformTimestamp(elapsedNanosecond));
        metadataBuilder.setSensor(sensor);

        metadataBuilder.setSdkVersion("0.8.38");

        metadataBuilder.setAppName(context.getApplicationInfo().packageName);

        metadataBuilder.setPlatform(PlatformType.ANDROID);
        metadataBuilder.setPlatformVersion(String.valueOf(Build.VERSION.SDK_INT));
        metadataBuilder.setDeviceModel(Build.MODEL);
        metadataBuilder.setDeviceManufacturer(Build.MANUFACTURER);

        // Write first demographic info
        final UserReportedMetadata userReportedMetadata = UserReportedMetadata.readFromPreferences();

        // Optional user fields are set only when present, so missing ones keep the proto defaults
        // and do not appear in the JSON.
        if (!Strings.isNullOrEmpty(userReportedMetadata.residentCountry)) {
            metadataBuilder.setUserCountry(userReportedMetadata.residentCountry);
        }
        if (!Strings.isNullOrEmpty(userReportedMetadata.residentState)) {
            metadataBuilder.setUserState(userReportedMetadata.residentState);
        }
        if (!Strings.isNullOrEmpty(userReportedMetadata.residentCity)) {
            metadataBuilder.setUserCity(userReportedMetadata.residentCity);
        }
        if (userReportedMetadata.gender != null) {
            metadataBuilder.setUserGender(userReportedMetadata.gender.toString());
        }
        if (userReportedMetadata.dateOfBirthInEpoch != null) {
            // The stored birth date is narrowed to an int with intValue before it is set.
            metadataBuilder.setUserBirthDate(userReportedMetadata.dateOfBirthInEpoch.intValue());
        }
        if (userReportedMetadata.heightInCentimeters != null) {
            metadataBuilder.setUserHeight(userReportedMetadata.heightInCentimeters);
        }
        if (userReportedMetadata.weightInKilograms != null) {
            metadataBuilder.setUserWeight(userReportedMetadata.weightInKilograms);
        }
        return metadataBuilder.build();
    }

    static String getCsvFileMetadataJsonString(Context context, SensorType sensor) {
        CsvMetadata header = getCsvFileMetadata(context, sensor);
        // If the proto cannot be printed, the empty default stays and the header line becomes just
        // "# " and a newline.
        String jsonString = "";
        try {
            jsonString = JsonFormat.printer().omittingInsignificantWhitespace().print(header);
        } catch (InvalidProtocolBufferException ex) {
            Logger.reportException(ex, "Failed to convert proto to json.");
        }

        // The result is a single line, for example "# {...}\n", which uploadSensorData puts before
        // the row data.
        return "# " + jsonString + "\n";
    }
}
