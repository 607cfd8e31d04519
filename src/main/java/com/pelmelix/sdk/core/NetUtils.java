/*
 * Static helpers for UTF-8 URL encoding, picking a query separator and sleeping; each swallows any
 * Throwable, so encoding failure returns null and an interrupted sleep just returns early.
 */
package com.pelmelix.sdk.core;

import java.net.URLEncoder;

public class NetUtils {
    public static String urlEncode(String s)
    {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (Throwable t) { }

        return null;
    }

    public static String querySeparator(String url)
    {
        return url.contains("?") ? "&" : "?";
    }

    public static void sleepMillis(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (Throwable t) {}
    }

    public static void sleepMillisAndNanos(long ms, int ns)
    {
        try {
            Thread.sleep(ms, ns);
        } catch (Throwable t) {}
    }
}
