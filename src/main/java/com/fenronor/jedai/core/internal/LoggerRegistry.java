package com.fenronor.jedai.core.internal;

import com.fenronor.jedai.core.logger.JedAILogger;

import java.util.concurrent.ConcurrentHashMap;

/** The SDK's loggers by name, one each; JedAILogger.getLogger creates the registry on first use. */
public class LoggerRegistry {
    public static LoggerRegistry instance;

    public final ConcurrentHashMap<String, JedAILogger> loggers = new ConcurrentHashMap<String, JedAILogger>();
}
