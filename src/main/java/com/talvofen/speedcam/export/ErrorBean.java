/*
 * Error payload with an internal code, an HTTP status and a message; the InternalCodes enum fixes
 * the known triples, and from copies one of them into a new ErrorBean.
 */
package com.talvofen.speedcam.export;

public class ErrorBean {

    /**
     * Each constant pairs an app code with the HTTP status to send: 429 for the rate limit, 403
     * for codes 102 to 110, and 400 for the bad request codes 120 to 122.
     */
    public enum InternalCodes {
        TOO_MANY_REQUESTS(101, 429, "Too many requests because IP address uses endpoint intensively"),
        USER_IS_NOT_FOUND(102, 403, "User is not found"),
        USER_DISABLED(103, 403, "User is disabled"),
        LOW_USER_RATING(104, 403, "Not allowed because user has low rating"),
        LOW_DEVICE_RATING(105, 403, "Skip request because deviceId has low rating"),
        MISSED_COUNTRY_CODE(106, 403, "Skip request because countryCode is not present in request"),

        BAD_SECURITY_KEY(110, 403, "Bad security key"),
        BAD_REQUEST(120, 400, "Bad request. Something went wrong"),
        BAD_REQUEST_USER_PROFILE_NOT_FOUND(121, 400, "User profile not found"),
        BAD_REQUEST_NOT_ENOUGH_COINS_ON_BALANCE(122, 400, "Not enough coins on user balance");


        public final int code;
        public final int httpCode;
        public final String message;

        InternalCodes(int code, int http, String message) {
            this.code = code;
            this.httpCode = http;
            this.message = message;
        }
    }

    public final int code;
    public final int httpCode;
    public final String message;

    /**
     * Copies all three values, so from(BAD_SECURITY_KEY) gives code 110, httpCode 403 and the
     * message "Bad security key".
     */
    public static ErrorBean from(InternalCodes errCode) {
        return new ErrorBean(errCode.code, errCode.httpCode, errCode.message);
    }

    public ErrorBean(int code, int httpCode, String message) {
        this.code = code;
        this.message = message;
        this.httpCode = httpCode;
    }
}
