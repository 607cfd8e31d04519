/*
 * Holds the message codes that other classes pass to processLog, and loads a properties resource
 * once, when the class is first initialized. The logging methods have empty bodies, so a call does
 * no more than evaluate its arguments at the call site.
 */
package com.zenlabex.nc7kne;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PathQuickLog {
    public static final String MSG_JE001 = "JE001";
    public static final String MSG_JI001 = "JI001";
    public static final String MSG_JI002 = "JI002";
    public static final String MSG_JI003 = "JI003";
    public static final String MSG_JI004 = "JI004";
    public static final String MSG_JI005 = "JI005";
    public static final String MSG_JW001 = "JW001";
    public static final String MSG_JW002 = "JW002";
    public static final String MSG_JW003 = "JW003";
    private static final String tag = "NC7KNE";
    private static Properties conf = null;
    private static final boolean ENABLE_LOG = false;

    static {
        try {
            // conf is created before the load, so it is non-null even when load throws; the stream
            // is closed only when load succeeds.
            conf = new Properties();
            InputStream inputStream = PathQuickLog.class.getResourceAsStream("/resources/message.properties");
            conf.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Log.e(tag, "not find properties");
        }
    }

    public static void verboseLog(String str) {
    }

    public static void traseLogStart(String className, String methodName) {
    }

    public static void traseLogEnd(String className, String methodName) {
    }

    public static void debugLog(String str) {
    }

    public static void infoLog(String str) {
    }

    public static void warnLog(String str) {
    }

    public static void errorLog(String str) {
    }

    public static void processLog(String msgCd) {
        // Passes null as the argument text, so both overloads reach the same two-argument method.
        processLog(msgCd, null);
    }

    public static void processLog(String msgCd, String args) {
    }
}
