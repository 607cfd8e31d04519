package com.pelmelix.sdk.core;

/**
 * Where the SDK's server API lives. The base URL is a setting: the system property
 * "pelmelix.server.url" (ending with '/'); the request names (process_network_logs, ...) are
 * appended to it. Without the setting the base is empty, so each request fails as an invalid URL
 * and its data stays stored.
 */
public class ServerUrl {
    public static final String PROPERTY = "pelmelix.server.url";

    public static String getBaseUrl() {
        return System.getProperty(PROPERTY, "");
    }
}
