package com.talvofen.speedcam.util;

import java.util.Locale;

/**
 * Fills a text resource's placeholders (%1$s ...) with the arguments.
 */
public class MessageFormatUtils {

    public static String format(String pattern, Object... args) {
        return String.format(Locale.getDefault(), pattern, args);
    }
}
