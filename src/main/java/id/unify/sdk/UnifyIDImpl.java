package id.unify.sdk;

import android.content.Context;
import android.os.Build;

import id.unify.sdk._exceptions.ServiceException;
import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.exceptions.DuplicateSDKInitializationException;
import id.unify.sdk.exceptions.IncompleteRegistrationException;
import id.unify.sdk.exceptions.UnrecoverableException;

import java.io.IOException;

/**
 * A driver handles all startup logic.
 */
class UnifyIDImpl implements UnifyID {

    /**
     * Static, so the flag covers every instance in the process, and nothing here resets it.
     */
    private static boolean WAS_INITIALIZED = false;
    private Context appContext;
    private Client client;
    private ServiceController serviceController;

    UnifyIDImpl(Builder builder) throws DuplicateSDKInitializationException {
        if (WAS_INITIALIZED) {
            throw new DuplicateSDKInitializationException(
                    "Cannot instantiate more than one UnifyIDImpl instance");
        }

        // appContext must be set first because saveDataContainedInApiKey reaches preferences
        // through it.
        appContext = builder.getApp().getApplicationContext();
        ApiKey apiKey = builder.getApiKey();
        // The Builder's URL (setServerUrl, else the key's own) is the one every later step reads.
        apiKey.serverUrl = builder.getServerUrl();
        saveDataContainedInApiKey(apiKey);
        // The client must exist before updateLoggerMetadata, which reads its client ID.
        this.client = new Client(apiKey);
        updateLoggerMetadata(apiKey);

        // The controller kind is fixed here for the life of this instance.
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.O)) {
            this.serviceController = new PostOreoServiceController(appContext);
        } else {
            this.serviceController = new PreOreoServiceController();
        }

        // Set last, so if any step above throws, a later construction is still allowed.
        WAS_INITIALIZED = true;
    }

    @Override
    public void start() throws IncompleteRegistrationException {
        checkClientRegistration();
        serviceController.start(appContext);
    }

    @Override
    public void start(ServiceType serviceType) throws IncompleteRegistrationException {
        checkClientRegistration();
        serviceController.start(appContext, serviceType);
    }

    @Override
    public void shutdown() {
        serviceController.stop(appContext);
    }

    @Override
    public void pause() throws IncompleteRegistrationException {
        this.checkClientRegistration();
        InternalBroadcastSender.broadcast(appContext, "id.unify.sdk.intent.action.PAUSE");
    }

    @Override
    public void resume() {
        // Unlike pause, this has no registration check and works before registerUser.
        InternalBroadcastSender.broadcast(this.appContext, "id.unify.sdk.intent.action.RESUME");
    }

    @Override
    public AuthenticationScore getAuthenticationScore() throws IncompleteRegistrationException {
        this.checkClientRegistration();
        return client.getAuthenticationScore();
    }

    @Override
    public void reportEvent(String action, String metaData) {
        // No registration check, so events can be broadcast before registerUser.
        InternalBroadcastSender.broadcast(this.appContext, action, metaData);
    }

    @Override
    public void updateUserMetadata(UserReportedMetadata userReportedMetadata) throws IncompleteRegistrationException {
        checkClientRegistration();
        InternalBroadcastSender.broadcast(appContext, userReportedMetadata);
    }

    @Override
    public String getClientId() {
        return client.getClientId();
    }

    @Override
    public String getRegisteredUser() {
        return client.getUserProvidedUid();
    }

    /**
     * Register a user with a specified user ID. If a different user is registered,
     * the running service is stopped before the new user is created.
     *
     * @param uid User ID field that is used to uniquely identify the user. This can be a username, first name, or an email.
     * @throws UnrecoverableException Thrown if Error during user is created.
     */
    @Override
    public synchronized void registerUser(String uid) throws UnrecoverableException, IllegalArgumentException {
        if (uid == null) {
            throw new IllegalArgumentException("userId may not be null");
        } else if (client.isClientCreated() && uid.equals(client.getUserProvidedUid())) {
            return;
        }

        // The service is stopped before the new user is created and is not restarted here, so
        // start must be called again.
        serviceController.stop(appContext);
        try {
            this.client.create(uid);
        } catch (ServiceException | IOException e) {
            throw new UnrecoverableException(String.format(
                    "Error during user creation. Do you have the correct API key? or the user with %s is already registered?", uid), e);
        }
        // The Logger IDs change only after create succeeds. On failure they keep the previous
        // user's values.
        Logger.setDeviceId(this.client.getClientId());
        Logger.setUserId(uid);

        // update the logging context with the new user and device IDs
        Logger.resetSentryContext();
    }

    /**
     * Save data contained in the API, such as server URL, customer ID, and AWS key id,
     * into the preferences for internal use.
     */
    private void saveDataContainedInApiKey(ApiKey apiKey) {
        Preferences prefs = Preferences.getInstance(this.appContext);
        prefs.putString("id.unify.sdk.SERVER_URL", apiKey.getServerUrl());
        prefs.putString("id.unify.sdk.CUSTOMER_ID", apiKey.getCustomerId());
        prefs.putString("id.unify.sdk.S3_BUCKET_NAME", apiKey.getBucketName());
        prefs.putString("id.unify.sdk.S3_BUCKET_FOLDER", apiKey.getBucketFolder());
        prefs.putString("id.unify.sdk.S3_REGION", apiKey.getRegion());
        prefs.putString("id.unify.sdk.AWS_KEY_ID", apiKey.getAwsKeyId());
        prefs.putString("id.unify.sdk.AWS_ACCESS_KEY", apiKey.getAwsAccessKey());
    }

    /**
     * Update and setup the logger, setting the metadata retrieved from the API key
     * and the client ID.
     */
    private void updateLoggerMetadata(ApiKey apiKey) {
        Logger.init(this.appContext);
        Logger.setBaseUrl(apiKey.getServerUrl());
        Logger.setCustomerId(apiKey.getCustomerId());
        // initially, deviceId is same with clientId
        Logger.setDeviceId(this.client.getClientId());
        Logger.setServerVersion(String.valueOf(apiKey.getVersion()));

        // Called after every ID is set so that the reset context reflects all of them.
        Logger.resetSentryContext();

    }

    private void checkClientRegistration() throws IncompleteRegistrationException {
        if (!client.isClientCreated()) {
            throw new IncompleteRegistrationException(
                    "This UnifyID SDK first requires a registered user, please call registerUser(userId).");
        }
    }
}
