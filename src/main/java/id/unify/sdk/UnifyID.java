package id.unify.sdk;

import android.app.Application;

import id.unify.sdk.exceptions.DuplicateSDKInitializationException;
import id.unify.sdk.exceptions.ExpiredApiKeyException;
import id.unify.sdk.exceptions.IncompleteRegistrationException;
import id.unify.sdk.exceptions.InvalidApiKeyException;
import id.unify.sdk.exceptions.UnrecoverableException;

public interface UnifyID {
    /**
     * Builder for an instance of the SDK, preconditions state that at a minimum an API key must be
     * provided before build succeeds, otherwise it throws an Exception.
     */
    class Builder {
        /**
         * Static and shared by every Builder. Once set, every later build returns this same
         * object.
         */
        private static UnifyIDImpl instance;
        private Application app;
        private ApiKey apiKey;
        private boolean allowCellularUpload = false;
        private String serverUrl;

        public Builder(Application app) {
            this.app = app;
        }

        Application getApp() {
            return app;
        }

        ApiKey getApiKey() {
            return apiKey;
        }

        boolean getAllowCellularUpload() {
            return allowCellularUpload;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        /**
         * Sets the API key.
         * <p>
         * API keys wrap client information and grants the app identity to access the UnifyID SDK
         * service.
         *
         * @param apiKey the generated API key
         * @return the current Builder object
         */
        public Builder setApiKey(String apiKey) throws InvalidApiKeyException, ExpiredApiKeyException {
            // Decoding happens here, so an unusable key is rejected before build. It also
            // overwrites any server URL set earlier, so setServerUrl must be called after
            // setApiKey for its override to stick.
            this.apiKey = ApiKeyDecoder.decode(apiKey);
            // use the server URL carried by the API key
            this.serverUrl = this.apiKey.getServerUrl();
            return this;
        }

        /**
         * Sets a custom URL server address.
         * <p>
         * When a non-empty URL is specified, this URL replaces the server url provided by
         * the API key. User is responsible to provide a valid server URL that ends with '/'.
         * <p>
         * WARNING: To free the SDK from internal server URL validation, we allow any String as the
         * input value. User has to provide a valid URL with ending '/', such as "https://
         * api.example/unify-core/"
         * 
         * @param serverUrl the server URL
         * @return the current Builder object
         */
        public Builder setServerUrl(String serverUrl) {
            // A null or empty value leaves the current URL in place, which is the one from the API
            // key if a key was set.
            if (serverUrl != null && !serverUrl.isEmpty()) {
                this.serverUrl = serverUrl;
            }
            return this;
        }

        /**
         * Allows sensor data to be uploaded over cellular networks.
         *
         * @param allow whether or not the SDK is allowed to upload sensor data over cellular
         * @return the current Builder object
         */
        public Builder allowCellularUpload(boolean allow) {
            this.allowCellularUpload = allow;
            return this;
        }

        /**
         * Build the UnifyID object with the current configuration options in this Builder object.
         * <p>
         * The presence of a valid API key is the sole requirement for buiding the UnifyID SDK, if found to be
         * missing or invalid the build fails with an InvalidApiKeyException
         *
         * @return the new SDK instance
         * @throws DuplicateSDKInitializationException
         * @throws InvalidApiKeyException
         */
        public UnifyID build() throws DuplicateSDKInitializationException, InvalidApiKeyException {
            // Only the first successful build applies this Builder's settings. Later builds ignore
            // their own key, URL and cellular flag.
            return getOrCreate(this);
        }

        private static synchronized UnifyID getOrCreate(Builder builder)
                throws DuplicateSDKInitializationException, InvalidApiKeyException {
            // The existing instance is returned before the key is checked, so a later Builder with
            // no key still succeeds.
            if (instance != null) {
                return instance;
            }

            ApiKey apiKey = builder.getApiKey();
            // The key is checked again here because setApiKey may never have been called.
            if (apiKey == null || !apiKey.isValid()) {
                throw new InvalidApiKeyException("API key is missing or invalid, did you set api key?");
            }

            // Assigned only if construction succeeds, so after a failed construction the next
            // build can try again.
            instance = new UnifyIDImpl(builder);
            return instance;
        }
    }

    /**
     * Start the UnifyID service as a background service.
     * <p>
     * Throws {@link IncompleteRegistrationException} when called before user registration.
     *
     * @throws IncompleteRegistrationException
     *
     * @see #shutdown()
     * @see #registerUser(String)
     */
    void start() throws IncompleteRegistrationException;

    /**
     * Start the UnifyID Service as requested by the input {@link ServiceType}.
     * <p>
     * Depending on the service type, the Unify Android SDK can start a background or foreground
     * service.
     * <p>
     * Throws {@link IncompleteRegistrationException} when called before user registration.
     *
     * @throws IncompleteRegistrationException
     * @param serviceType the type of service to start
     *
     * @see #registerUser(String)
     * @see #shutdown()
     */
    void start(ServiceType serviceType) throws IncompleteRegistrationException;

    /**
     * Shut down the UnifyID service.
     * <p>
     * This call will fail silently, meaning that you can call it before a user registration without
     * experiencing an exception.
     * 
     * @see #start()
     */
    void shutdown();

    /**
     * Pause the UnifyID service after {@link #start()} and {@link #start(ServiceType)} has been
     * called.
     * <p>
     * Throws {@link IncompleteRegistrationException} when called before user registration.
     *
     * @throws IncompleteRegistrationException
     * @see #resume()
     */
    void pause() throws IncompleteRegistrationException;

    /**
     * Resume the UnifyID service after {@link #start()}, {@link #start(ServiceType)}, and
     * {@link #pause()} has been called.
     * <p>
     * This is the opposite of {@link #pause()}. User registration is not required for this command.
     *
     * @see #pause()
     * @see #start()
     * @see #start(ServiceType)
     */
    void resume();

    /**
     * Get the most recent authentication score.
     * <p>
     * Throws {@link IncompleteRegistrationException} when called before user registration.
     *
     * @throws IncompleteRegistrationException
     * @return the current AuthenticationScore of the user.
     */
    AuthenticationScore getAuthenticationScore() throws IncompleteRegistrationException;

    /**
     * Reports an event with the given action and metadata to the SDK.
     *
     * @param action The action of the event, like
     *               {@code com.example.android.ace.action.User_Challenge}.
     * @param metaData The metaData that should be stored with the event,
     *                 like {@code verifyLogin}
     *
     * @see #getAuthenticationScore()
     */
    void reportEvent(String action, String metaData);

    /**
     * Updates the {@link UserReportedMetadata} about the current user.
     * <p>
     * Throws {@link IncompleteRegistrationException} when called before user registration.
     *
     * @throws IncompleteRegistrationException
     * @param userReportedMetadata user data the user entered about their characteristics (height,
     * weight, etc)
     */
    void updateUserMetadata(UserReportedMetadata userReportedMetadata)
            throws IncompleteRegistrationException;

    /**
     * Gets the client ID generated for the user registered through {@link #registerUser(String)}.
     *
     * @return clientId as String
     */
    String getClientId();

    /**
     * Gets the user ID that was passed to {@link #registerUser(String)}.
     *
     * This method can be used to determine whether there is a registered user or not.
     *
     * @return the user ID provided at registration
     */
    String getRegisteredUser();

    /**
     * Before any SDK usage, the user needs to be registered for a unique ID tied to their device.
     *
     * @param uid User ID field that is used to uniquely identify the user. This can be a
     * full-name, a username, or an email
     * @throws UnrecoverableException
     */
    void registerUser(String uid) throws UnrecoverableException, IllegalArgumentException;
}
