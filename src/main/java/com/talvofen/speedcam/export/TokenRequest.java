/*
 * Immutable token request with an app version, a device id and a platform; the no-argument
 * constructor sets all three to null.
 */
package com.talvofen.speedcam.export;

public class TokenRequest {

    private static final long serialVersionUID = 1L;

    public final String appVersion;
    public final String deviceId;
    public final String platform;

    public TokenRequest() {
        appVersion = null;
        deviceId = null;
        platform = null;
    }

    public TokenRequest(String appVersion, String deviceId, String platform) {
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.platform = platform;
    }
}
