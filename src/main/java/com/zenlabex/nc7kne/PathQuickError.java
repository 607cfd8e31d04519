/*
 * Translates raw failure numbers into a small set of result codes, and turns a result code into a
 * readable message. The static convErr takes a raw negative number, logs a message code for most
 * cases and returns the matching result code. setCode then takes such a code plus a number from
 * the caller, and stores the code together with its text, with the number appended in parentheses.
 * The code and message live on the instance, while convErr keeps no state.
 */
package com.zenlabex.nc7kne;

public class PathQuickError {
    /**
     * The ACK_ERR, timeout and LICENCE_ERR values are the raw inputs convErr matches. The CODE
     * values are what it returns and what setCode accepts.
     */
    public static final int ACK_ERR_1 = -1001;
    public static final int ACK_ERR_2 = -1002;
    public static final int ACK_ERR_3 = -1003;
    public static final int ACK_ERR_4 = -1004;
    public static final int ACK_ERR_5 = -1005;
    public static final int ACK_ERR_6 = -1006;
    public static final int ACK_ERR_7 = -1007;
    public static final int ACK_ERR_9 = -1009;
    public static final int CODE_E1 = -1;
    public static final int CODE_E2 = -2;
    public static final int CODE_W1 = 1;
    public static final int CODE_W15 = 15;
    public static final int CODE_W2 = 2;
    public static final int CODE_W25 = 25;
    public static final int CODE_W3 = 3;
    public static final int CODE_W4 = 4;
    public static final int CODE_W5 = 5;
    public static final int CODE_W6 = 6;
    public static final int CODE_W7 = 7;
    public static final int CODE_W9 = 9;
    public static final int DISCONNECT_TIMEOUT_ERR = -3002;
    /**
     * These private values, and ETIME, are matched only inside convErr.
     */
    private static final int EBADMSG = -74;
    private static final int ECONNREFUSED = -111;
    private static final int EPIPE = -32;
    static final int ETIME = -62;
    private static final int ETIMEDOUT = -110;
    public static final int LICENCE_ERR = -2001;
    private static final String MSG_E1 = "license error.";
    private static final String MSG_E2 = "version error.";
    private static final String MSG_W1 = "connection error.";
    private static final String MSG_W2 = "server busy.";
    private static final String MSG_W3 = "communication error.";
    private static final String MSG_W4 = "connection timeout.";
    private static final String MSG_W5 = "request timeout.";
    private static final String MSG_W6 = "internal error.";
    private static final String MSG_W7 = "invalid message from server.";
    private static final String MSG_W9 = "Server is currently unavailable due to maintenance. Please come back later.";
    public static final int NAT_TRAVERSAL_ACK_TIMEOUT_ERR = -3001;
    /**
     * Both keep their defaults, 0 and null, until setCode or setMessage runs.
     */
    private int code;
    private String message;

    /**
     * Several inputs share one result: -1005, -1006 and -2001 all give -1, and -1002 and -111 both
     * give 1. The value -1004 and any unlisted value give 6 without logging; for example
     * convErr(-42) returns 6.
     */
    public static int convErr(int err) {
        switch (err) {
            // 25 and 15 are not among the CODE constants, but setCode gives both the same request
            // timeout text as 5.
            case -3002:
                PathQuickLog.processLog("JW001");
                return 25;
            case -3001:
                PathQuickLog.processLog("JW001");
                return 15;
            case LICENCE_ERR /* -2001 */:
                PathQuickLog.processLog("JI002");
                return CODE_E1;
            case ACK_ERR_1 /* -1001 */:
                PathQuickLog.processLog("JI004");
                return 2;
            case ACK_ERR_2 /* -1002 */:
                PathQuickLog.processLog("JW001");
                return 1;
            case ACK_ERR_4 /* -1004 */:
                return 6;
            case ACK_ERR_5 /* -1005 */:
            case -1006:
                PathQuickLog.processLog("JI002");
                return CODE_E1;
            case -1007:
                PathQuickLog.processLog("JI003");
                return CODE_E2;
            case ACK_ERR_9 /* -1009 */:
                PathQuickLog.processLog("JI005");
                return 9;
            case ETIMEDOUT /* -110 */:
                PathQuickLog.processLog("JW001");
                return 4;
            case ECONNREFUSED /* -111 */:
                PathQuickLog.processLog("JW001");
                return 1;
            case ETIME /* -62 */:
                PathQuickLog.processLog("JW001");
                return 5;
            case ACK_ERR_3 /* -1003 */:
            case EBADMSG /* -74 */:
                PathQuickLog.processLog("JW003");
                return 7;
            case EPIPE /* -32 */:
                PathQuickLog.processLog("JW001");
                return 3;
            default:
                return 6;
        }
    }

    /**
     * The message is rebuilt on each call, so text set earlier by setMessage is discarded. For
     * example, setCode(4, 7) yields "connection timeout. (7)".
     */
    public void setCode(int code, int target) {
        String text;
        this.code = code;
        switch (code) {
            case CODE_E1 /* -1 */:
                text = MSG_E1;
                break;
            case CODE_E2 /* -2 */:
                text = MSG_E2;
                break;
            case 1:
                text = MSG_W1;
                break;
            case 2:
                text = MSG_W2;
                break;
            case 3:
                text = MSG_W3;
                break;
            case 4:
                text = MSG_W4;
                break;
            case 5:
                text = MSG_W5;
                break;
            case 6:
                text = MSG_W6;
                break;
            case 7:
                text = MSG_W7;
                break;
            case 9:
                text = MSG_W9;
                break;
            case 15:
                text = MSG_W5;
                break;
            case 25:
                text = MSG_W5;
                break;
            // An unlisted code such as 8 leaves the text empty, so the message becomes just " (7)"
            // with a leading space.
            default:
                text = "";
                break;
        }
        this.message = text;
        this.message += " (" + target + ")";
    }

    /**
     * Replaces the whole message, including the number in parentheses that setCode appended; the
     * code is left unchanged.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
