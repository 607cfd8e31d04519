package id.unify.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import id.unify.sdk.exceptions.DuplicateUnifyIDInitializationException;
import id.unify.sdk.exceptions.UnifyIDNonRecoverableException;
import id.unify.sdk.exceptions.UnifyIDNotInitializedException;
import id.unify.sdk.exceptions.UnifyIDServiceNotReachableException;
import id.unify.sdk.exceptions.UserRegistrationInProgress;

import java.io.IOException;

/**
 * A facade that uses {@link AuthenticationBackend} to implement
 * the public-facing {@link UnifyID} interface.
 */
class UnifyIDImplementation implements UnifyID {
    private static String TAG = "UnifyIDImplementation";

    private static boolean WAS_INITIALIZED = false;

    private Context appContext;
    private AuthenticationBackend authenticationBackend;
    private RegistrationHelper registrationHelper;
    private ServiceConnection serviceConnection;
    private ServiceMessageHandler serviceMessageHandler;
    private ApiKey apiKey;

    /** Our interface to read/write to key-value preferences storage */
    private PreferenceInterface preferences;

    UnifyIDImplementation(Builder builder) throws DuplicateUnifyIDInitializationException {
        if (WAS_INITIALIZED) {
            throw new DuplicateUnifyIDInitializationException("Cannot instantiate more than one UnifyIDImplementation instance");
        }

        Application app = builder.getApp();
        appContext = app.getApplicationContext();

        // Required set
        apiKey = builder.getApiKey();
        setupUnifyIDClient(builder.getServerUrl(), apiKey.getCustomerId(), app);

        // Optional set
        preferences.putBoolean("id.unify.sdk.ALLOW_CELLULAR_UPLOAD", builder.getAllowCellularUpload());

        String deviceId = Preferences.getInstance().getString("id.unify.sdk.DEVICE_ID");
        if (deviceId != null) {
            setupUnifyIDService();
        }

        WAS_INITIALIZED = true;
    }


    /**
     * Currently this function shuts down the background service.
     */
    @Override
    public void shutdown() {
        stopUnifyIDService();
    }


    /**
     * This function grabs the score from authenticationBackend and transforms it into the proper output for the client.
     * @return a AuthenticationScore, or null if the score wasn't returned from the backend.
     */
    @Override
    public AuthenticationScore getAuthenticationScore()
            throws UnifyIDNotInitializedException, UnifyIDServiceNotReachableException {

        final String userId = Preferences.getInstance().getString("id.unify.sdk.USER_ID");
        if (userId == null) {
            throw new UnifyIDNotInitializedException("This API first requires a registered user.");
        }

        MasterOracleScore oracleScore = authenticationBackend.getScoreFromMasterOracle(userId);

        if (oracleScore == null) {
            return null;
        }

        return new AuthenticationScore(userId, getUserDeviceIdentifier(), oracleScore.score,
                oracleScore.confidence, oracleScore.decision, oracleScore.timestamp);
    }

    /**
     * Report UnifyID events to improve model performance.
     * @param eventType a short categorical string that briefly describes the event
     * @param eventData a short contextual string that briefly describes the event
     */
    @Override
    public void reportEvent(String eventType, String eventData) {
        if (serviceMessageHandler != null) {
            ContentValues eventContent = new ContentValues();

            eventContent.put("type", eventType);
            eventContent.put("data", eventData);
            Message msg = Message.obtain(null, 1, eventContent);
            serviceMessageHandler.sendMessage(msg);
        } else {
            UnifyIDLogger.safeLog(TAG, "Failed to report event because service message handler not initialized: " + eventType + " : " + eventData);
        }
    }

    /**
     * Gets the client id of the device stored in the preferences. Is null if client was unable
     * to register itself to the backend.
     * @return clientId
     */
    @Override
    public String getClientId() {
        try {
            return Preferences.getInstance().getString("id.unify.sdk.DEVICE_ID");
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the user device id exposed to the customer, or an empty string if none is stored.
     */
    @Override
    public String getUserDeviceIdentifier() {
        return preferences.getString("id.unify.sdk.DEVICE_ID", "");
    }


    /**
     * Gets the UnifyID backend user ID of the user registered for the current API key, if any.
     *
     * @return UnifyID user ID as a string or null if the user is not registered.
     */
    @Override
    public String getRegisteredUser() {
        String userId = preferences.getString("id.unify.sdk.USER_ID", "");
        if (userId == null || userId.isEmpty()) {
            return null;
        }

        return userId;
    }

    /**
     * Registers a user to the backend server under one API key.
     *
     * @param userId a client specified unique user identifier
     * @throws UserRegistrationInProgress if there is already a user registration in progress
     * @throws IllegalArgumentException   if the user ID is null
     */
    @Override
    public void registerUser(String userId)
            throws UnifyIDNonRecoverableException, UserRegistrationInProgress, IllegalArgumentException {
        if (userId == null) {
            throw new IllegalArgumentException("userId may not be null");
        }

        // Check if user has already been registered and is new userId is already the same
        String deviceId = Preferences.getInstance().getString("id.unify.sdk.DEVICE_ID");
        if (deviceId != null) {
            String storedUserId = Preferences.getInstance().getString("id.unify.sdk.USER_ID");
            if (storedUserId != null) {
                if (storedUserId.equals(userId))
                    return;
            }
        }

        // Call user creation with the userId
        RegistrationHelper.UserCreatedResponse response;
        try {
            //Get server public for authentication purpose
            registrationHelper.getServerPublicKey();
        } catch (UnifyIDServiceException | IOException ex) {
            throw new UnifyIDNonRecoverableException(ex);
        }

        try {
            response = registrationHelper.create(userId);
        } catch (UnifyIDServiceException | IOException ex) {
            throw new UnifyIDNonRecoverableException(String.format("Error during user creation. " +
                    "Do you have the correct API key? or the user with %s is already registered?", userId), ex);
        }

        // Remember the user id and device id that returns from the backend
        Preferences.getInstance().putString("id.unify.sdk.DEVICE_ID", response.id);
        Preferences.getInstance().putString("id.unify.sdk.USER_ID", userId);

        UnifyIDLogger.setDeviceId(response.id);
        UnifyIDLogger.setUserId(userId);
        UnifyIDLogger.resetSentryContext();

        // Now that we have a user, lets save the token, if the AuthenticationBackend thinks we should.
        if (authenticationBackend.shouldRenewToken()) {
            try {
                authenticationBackend.renewToken();
            } catch (IOException e) {
                throw new UnifyIDNonRecoverableException("Error when re new auth token.", e);
            } catch (UnifyIDServiceException e) {
                throw new UnifyIDNonRecoverableException("Error when re new auth token, " + e.getErrorMessage(), e);
            }
        }

        setupUnifyIDService();
    }

    /**
     * Saves metadata about the user to preferences. Requires a registered user.
     * @param metadata the user reported metadata to save
     */
    @Override
    public void updateUserMetadata(UserReportedMetadata metadata) throws UnifyIDNotInitializedException
    {

        final String userId = Preferences.getInstance().getString("id.unify.sdk.USER_ID");
        if (userId == null) {
             throw new UnifyIDNotInitializedException("This API first requires a registered user, before assigning metadata.");
        }

        UserReportedMetadata.saveToPreferences(preferences, metadata);
    }


    private void setupUnifyIDClient(String serverUrl, String customerId, Application app) {

        // Get a reference to application context, this ensures the lifecycle of preferences
        // tied to the application context, that is always valid.
        preferences = Preferences.getInstance(appContext);

        preferences.putString("id.unify.sdk.SERVER_URL", serverUrl);
        preferences.putString("id.unify.sdk.CUSTOMER_ID", customerId);
        setupUnifyIDLogger();
        UnifyIDLogger.resetSentryContext();

        // Add activity change listener
        app.registerActivityLifecycleCallbacks(ActivityLifecycleHandler.getInstance());

        // Backend client
        authenticationBackend = new AuthenticationBackend(serverUrl, preferences);
        registrationHelper = new RegistrationHelper(authenticationBackend);

        // Create a service message handler
        serviceMessageHandler = new ServiceMessageHandler();
    }

    /**
     * Do some logger initialization here
     */
    private void setupUnifyIDLogger() {
        UnifyIDLogger.init(appContext);

        UnifyIDLogger.setBaseUrl(apiKey.getServerUrl());
        UnifyIDLogger.setCustomerId(apiKey.getCustomerId());
        UnifyIDLogger.setDeviceId(preferences.getString("id.unify.sdk.DEVICE_ID"));
        UnifyIDLogger.setServerVersion(String.valueOf(apiKey.getVersion()));
    }


    private void setupUnifyIDService() {
        setupServiceConnection();
        startUnifyIDService();
    }


    @Override
    @Deprecated
    public void reportUserStartedWalking() {
        UnifyIDLogger.reportWarning("A customer is calling reportUserStartedWalking");
    }

    @Override
    @Deprecated
    public void reportUserStoppedWalking() {
        UnifyIDLogger.reportWarning("A customer is calling reportUserStoppedWalking");
    }

    @Override
    @Deprecated
    public void pause() {
        UnifyIDLogger.reportWarning("A customer is calling pause");
    }

    @Override
    @Deprecated
    public void resume() {
        UnifyIDLogger.reportWarning("A customer is calling resume");
    }

    @Override
    @Deprecated
    public void frequencySweep(float startFreq, float endFreq, int freqCount, float amplitude, float duration, int sweepCount, ProgressMonitor progressMonitor) {
        UnifyIDLogger.reportWarning("A customer is calling frequencySweep");
    }

    @Override
    @Deprecated
    public void calibrateDeviceInHand(int duration) {
        UnifyIDLogger.reportWarning("A customer is calling calibrateDeviceInHand");
    }

    void throwArithmeticException() {
        int k = 1 / 0;
    }

    private void stopUnifyIDService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new PeriodicTaskIntentReceiver().stopReceive(appContext);
            } else {
                Intent serviceIntent = new Intent(appContext, UnifyIDService.class);
                appContext.stopService(serviceIntent);
                appContext.unbindService(serviceConnection);
            }
        } catch (Throwable e) {
            UnifyIDLogger.reportException(e, "Could not stop UnifyID Service");
        }
    }

    private void startUnifyIDService() {
        try {
            Intent serviceIntent = new Intent(appContext, UnifyIDService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UnifyIDService.enqueueWork(appContext, new Intent());
            } else {
                appContext.startService(serviceIntent);
                appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Throwable e) {
            UnifyIDLogger.reportException(e, "Could not start UnifyID Service");
        }
    }

    private void setupServiceConnection() {
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                UnifyIDLogger.safeLog("Android", "onServiceConnected :: called " + className);
                // This is called when the connection with the service has been
                // established, giving us the object we can use to
                // interact with the service.  We are communicating with the
                // service using a Messenger, so here we get a client-side
                // representation of that from the raw IBinder object.
                serviceMessageHandler.setMessenger(new Messenger(service));
            }
            public void onServiceDisconnected(ComponentName className) {
                UnifyIDLogger.safeLog("Android", "onServiceDisconnected :: called " + className);
                // This is called when the connection with the service has been
                // unexpectedly disconnected -- that is, its process crashed.
                serviceMessageHandler.setMessenger(null);
            }
        };
    }
}
