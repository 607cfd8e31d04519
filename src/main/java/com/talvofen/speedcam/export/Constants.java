/*
 * Shared constants: header parameter names, a user agent value, a miles-to-kilometres factor and a
 * list of ad test device ids; interface fields are implicitly public, static and final.
 */
package com.talvofen.speedcam.export;

import java.util.Arrays;
import java.util.List;

public interface Constants {

    String USER_AGENT = "Android";

    String HEADER_PARAM_USER_AGENT = "user_agent";
    String HEADER_PARAM_SECURE_KEY = "secure_key";
    String HEADER_PARAM_DEVICEID = "deviceid";
    String HEADER_PARAM_USER_ID = "user_id";
    String HEADER_PARAM_USER_TOKEN = "user_token";

    /**
     * Kilometres per mile, so 60 mph times this gives about 96.56 km/h.
     */
    float MPH_KMH_RATIO = (float) 1.609344;

    String ADS_TEST_DEVICE_SAMSUNG_S10_ID = "D954EB85C8769A2C5F0A25EA5A3C7354";

    String ADS_TEST_DEVICE_SAMSUNG_S9_ID2 = "807EB80ACAE97E719E08303FCFF21A1B";

    List<String> ADS_TEST_DEVICE_IDS = Arrays.asList(
            ADS_TEST_DEVICE_SAMSUNG_S10_ID, ADS_TEST_DEVICE_SAMSUNG_S9_ID2);
}
