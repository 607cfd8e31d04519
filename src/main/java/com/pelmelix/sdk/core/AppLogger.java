/*
 * Keeps one shared logger per source name and writes each entry as "LEVEL:tag:message" to a
 * per-logger file under the app's "logs" directory. File writes and error reports run as tasks on
 * a single background HandlerThread, so they run in the order they were posted. When a file grows
 * past maxLogFileSize, it is handed to ZipArchiver, deleted and started again empty. Entries can
 * also be broadcast as an Intent or printed to System.out, each behind its own level threshold.
 * initFromContext must run first: until contextRef is set, file writes and broadcasts are skipped
 * and settings keep their static defaults.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.format.Formatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Logger utility that writes messages to per-tag log files in the application's files directory,
 * archiving files that grow too large, and broadcasts log entries.
 *
 * Levels: 0 VERBOSE, 1 INFO, 2 DEBUG, 3 WARN, 4 ERROR, 5 ASSERT.
 */
public class AppLogger
{
    /**
     * Cache of loggers keyed by source name; getLogger fills it under the class lock.
     */
    public static HashMap<String, AppLogger> loggers = new HashMap<String, AppLogger>();

    /**
     * Selects the log file name; the tag passed to each logging call only appears inside the entry
     * text.
     */
    public String tag;
    /**
     * Formats each line's timestamp with a 12-hour clock and AM/PM marker; it is used inside tasks
     * on the worker thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss.SSS a", Locale.US);
    /**
     * Works with consoleLogLevel to decide whether writeEntry broadcasts an entry; it is
     * persisted, unlike the System.out settings below.
     */
    public static boolean consoleLoggingEnabled = false;
    /**
     * Console log level stored in the logger preferences. Default is 5 (ASSERT)
     */
    public static int consoleLogLevel = 5;
    /**
     * Neither System.out setting is stored in preferences; with the default level 5, only level 5
     * entries print once enabled.
     */
    public static boolean systemOutEnabled = false;
    public static int systemOutLevel = 5;
    /**
     * Holds the application context set by initFromContext; while it is null, writeToFile returns
     * at once and no broadcast is sent.
     */
    public static WeakReference<Context> contextRef;
    public static Handler workerHandler;
    /**
     * Created lazily by getWorkerHandler and recreated if it has died.
     */
    public static HandlerThread workerThread;
    /**
     * Filled from the package's application label the first time a context is available, falling
     * back to the package name if the lookup fails.
     */
    public static String appName;
    /**
     * Stays "none" until resolved from the context; it is part of every log file name.
     */
    public static String packageName = "none";

    /**
     * Maximum file size in bytes
     */
    public static long maxLogFileSize = 1*1024*1024;

    /**
     * Instances from getLogger are shared per source, so two loggers with one tag share a file.
     */
    public AppLogger(String tag)
    {
        this.tag = tag;
    }

    /**
     * Saved with apply(), so initFromContext restores the setting on the next launch.
     */
    public static void setConsoleLoggingEnabled(Context context, boolean enabled)
    {
        consoleLoggingEnabled = enabled;
        SharedPreferences logPreferences = context.getSharedPreferences("AppMonitorLoggerPrefs", Context.MODE_PRIVATE);
        logPreferences.edit().putBoolean("CONSOLE_LOGGING_ENABLED", enabled).apply();
    }

    public static AppLogger getMainLogger(){

        return AppLogger.getLogger("main");
    }

    /**
     * Keeps only the application context, weakly held; stored preference values replace the static
     * defaults only when their keys exist.
     */
    public static void initFromContext(Context context)
    {
        if(context != null)
        {
            contextRef = new WeakReference<>(context.getApplicationContext());

            SharedPreferences preferences = context.getSharedPreferences("AppMonitorLoggerPrefs", Context.MODE_PRIVATE);
            consoleLoggingEnabled = preferences.getBoolean("CONSOLE_LOGGING_ENABLED", consoleLoggingEnabled);
            consoleLogLevel = preferences.getInt("CONSOLE_LOGGING_LEVEL", consoleLogLevel);
            maxLogFileSize = preferences.getLong("MAX_LOG_FILE_SIZE", maxLogFileSize);

            if(appName == null) {
                PackageManager pm = null;
                if (contextRef.get() != null) {
                    pm = contextRef.get().getPackageManager();
                    packageName = contextRef.get().getPackageName();
                    ApplicationInfo ai = null;
                    try {
                        ai = pm.getApplicationInfo(packageName, 0);
                        appName = (String) pm.getApplicationLabel(ai);
                    } catch (PackageManager.NameNotFoundException e) {
                        appName = packageName;
                    }
                }
            }
        }
    }

    /**
     * Checked before each file write; a file rotates only when its length is strictly greater than
     * this value.
     */
    public static void setMaxLogFileSize(Context context, long sizeInBytes) {
        maxLogFileSize = sizeInBytes;

        SharedPreferences preferences = context.getSharedPreferences("AppMonitorLoggerPrefs", Context.MODE_PRIVATE);
        preferences.edit().putLong("MAX_LOG_FILE_SIZE", maxLogFileSize).apply();
    }

    /**
     * Compared with >= in writeEntry, so level 3 broadcasts WARN, ERROR and ASSERT entries but not
     * VERBOSE, INFO or DEBUG.
     */
    public static void setConsoleLogLevel(Context context, int level)
    {
        consoleLogLevel = level;
        SharedPreferences logPreferences = context.getSharedPreferences("AppMonitorLoggerPrefs", Context.MODE_PRIVATE);
        logPreferences.edit().putInt("CONSOLE_LOGGING_LEVEL", level).apply();
    }

    /**
     * Synchronized so that concurrent first calls for one source get the same instance; a repeated
     * source returns the cached logger.
     */
    public static synchronized AppLogger getLogger(String source){

        AppLogger logger = loggers.get(source);
        if(logger == null) {

            logger = new AppLogger(source);

            loggers.put(source, logger);
        }

        return logger;
    }

    public static void listLogFiles(Context context) {

        File logDir = getLogDirectory(context);

        if(logDir.exists()) {
            for(File log : logDir.listFiles())
            {
                String filename = log.getName();
                long filesize = log.length();
                String formattedSize = Formatter.formatFileSize(context, filesize);
            }
        }
    }

    /**
     * Log verbose message
     */
    public void verbose(String tag, String action, String... data)
    {
        // No extra values gives null data, so no " - " suffix is added; values "a","b" become data
        // "a,b".
        logAtLevel(tag, action, (data.length == 0 ? null : joinValues(data)), 0);
    }

    /**
     * Log info message
     */
    public void info(String tag, String action, String... data)
    {
        logAtLevel(tag, action, (data.length == 0 ? null : joinValues(data)), 1);
    }

    /**
     * Log debug message
     */
    public void debug(String tag, String action, String... data)
    {
        logAtLevel(tag, action, (data.length == 0 ? null : joinValues(data)), 2);
    }

    /**
     * Log warning
     */
    public void warn(String tag, String action, String... data)
    {
        logAtLevel(tag, action, (data.length == 0 ? null : joinValues(data)), 3);
    }

    /**
     * Log error without data
     */
    public void error(String tag, String action)
    {
        // The cast picks the String overload over the Throwable one, so an error is logged with
        // null data and, in writeEntry, no report is sent.
        error(tag, action, (String) null);
    }

    /**
     * Log error
     */
    public void error(String tag, String action, Throwable exception)
    {
        error(tag, action, exception, true);
    }

    public void error(String tag, String action, Throwable exception, boolean reportError)
    {
        // The exception must not be null. The text is its message, then the cause's toString if
        // there is one, then one "at ..." line per stack frame.
        StackTraceElement[] stackTrace = exception.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder(stackTrace.length);
        stringBuilder.append(exception.getMessage());
        stringBuilder.append("\n");
        Throwable cause = exception.getCause();
        if(cause != null)
        {
            stringBuilder.append(cause.toString());
            stringBuilder.append("\n");
        }

        for(StackTraceElement element : stackTrace)
        {
            stringBuilder.append("at ");
            stringBuilder.append(element.toString());
            stringBuilder.append("\n");
        }

        errorWithReport(tag, action, stringBuilder.toString(), reportError);
    }

    public void error(String tag, String action, String data)
    {
        errorWithReport(tag, action, data, true);
    }

    public void errorWithReport(String tag, String action, String data, boolean sendReport)
    {
        writeEntry(tag, action, data, 4, sendReport);
    }


    /**
     * Always asks for a report, but writeEntry acts on that only at level 4.
     */
    public void logAtLevel(String tag, String action, String data, int level)
    {
        writeEntry(tag, action, data, level, true);
    }

    public void writeEntry(final String tag, final String action, final String data, int level, boolean sendReport)
    {
        // For action "sync" and data "a,b", the message is "sync - a,b" and the file line is
        // "INFO:T:sync - a,b".
        final String message = action + (data != null ? " - " + data : "");
        writeToFile(levelName(level) + ":" + tag + ":" + message);
        // Resolves the app name here too when initFromContext ran before it could, so broadcasts
        // can carry it.
        if(appName == null) {
            PackageManager pm = null;
            if (contextRef != null && contextRef.get() != null) {
                pm = contextRef.get().getPackageManager();
                packageName = contextRef.get().getPackageName();
                ApplicationInfo ai = null;
                try {
                    ai = pm.getApplicationInfo(packageName, 0);
                    appName = (String) pm.getApplicationLabel(ai);
                } catch (PackageManager.NameNotFoundException e) {
                    appName = packageName;
                }
            }
        }

        if(consoleLoggingEnabled && level >= consoleLogLevel)
        {
            if(contextRef != null && contextRef.get() != null)
            {
                // The broadcast carries the raw action and data as separate extras rather than the
                // joined message.
                Intent intent = new Intent("com.pelmelix.sdk.LogData");
                intent.putExtra("com.pelmelix.sdk.tag", tag);
                intent.putExtra("com.pelmelix.sdk.log", action);
                intent.putExtra("com.pelmelix.sdk.data", data);
                intent.putExtra("com.pelmelix.sdk.level", level);
                intent.putExtra("com.pelmelix.sdk.app_name", appName);
                intent.putExtra("com.pelmelix.sdk.package_name", packageName);


                intent.addCategory(Intent.CATEGORY_DEFAULT);
                contextRef.get().sendBroadcast(intent);
            }
        }

        if(systemOutEnabled && level >= systemOutLevel)
        {
            System.out.println(levelName(level) + ":" + tag + ":" + message);
        }

        if(level == 4 && sendReport)
        {
            // An error logged while ErrorReportSubmitter is on the current stack would trigger
            // another report, so a report is dropped whenever that class appears in any frame.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String errorReporterClass = ErrorReportSubmitter.class.getName();
            for(StackTraceElement element : stackTrace)
            {
                if(element.toString().contains(errorReporterClass))
                {
                    //Prevent an error reporting loop
                    sendReport = false;
                    break;
                }
            }

            // Reports also need non-null data that does not mention SubmitErrorReport; a bare
            // error(tag, action) never produces one.
            if(sendReport &&  (data != null && !data.contains("com.pelmelix.sdk.service.datatransmit.SubmitErrorReport"))){
                final Handler handler = getWorkerHandler();
                if(handler != null){
                    // Posted after this entry's file write, so the worker thread writes the entry
                    // to the file before it submits the report.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ErrorReportSubmitter reportSubmitter = new ErrorReportSubmitter();
                            if(contextRef != null)
                            {
                                reportSubmitter.submitErrorReport(contextRef.get(), message);
                            }
                        }
                    });
                }
            }
        }
    }

    public String joinValues(String[] pieces)
    {
        return join(pieces, ",");
    }

    /**
     * Appends the delimiter after every piece, then removes the last one: ["a","b"] gives "a,b,",
     * then "a,b"; an empty array gives "".
     */
    public String join(String[] pieces, String delim)
    {
        StringBuilder result = new StringBuilder();
        for(String piece : pieces)
        {
            result.append(piece);
            result.append(delim);
        }
        if(result.length() > 0)
            return result.substring(0, result.length() - delim.length());
        else
            return "";
    }

    /**
     * Maps levels 0 to 5 to their names; any other value is written as "none".
     */
    public String levelName(int level)
    {
        String name;
        switch(level)
        {
            case 0:
                name = "VERBOSE";
                break;
            case 2:
                name = "DEBUG";
                break;
            case 1:
                name = "INFO";
                break;
            case 3:
                name = "WARN";
                break;
            case 4:
                name = "ERROR";
                break;
            case 5:
                name = "ASSERT";
                break;
            default:
                name = "none";
                break;
        }

        return name;
    }

    /***********************************************************/
    /* Writes logs to file                                     */
    /***********************************************************/
    public void writeToFile(final String message) {

        // Ignore if logger is not initialized yet
        if(contextRef == null || contextRef.get() == null) {
            return;
        }

        // The thread IDs are read on the caller's thread, because inside the posted task the
        // current thread is the worker.
        final long threadID = Thread.currentThread().getId();
        final long mainThreadID = Looper.getMainLooper().getThread().getId();
        // A null handler means the worker thread could not be started, so the entry is not
        // written.
        final Handler handler = getWorkerHandler();
        if(handler != null){
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // With package "com.example" and logger tag "main", entries go to
                // files/logs/com.example_main.log.
                String fileBaseName = "logs/" + packageName + "_" + tag;
                File tempLog = new File(contextRef.get().getFilesDir(), fileBaseName + ".log");


                if (!tempLog.exists()) {
                    try {
                        // Create logs directory
                        File logDir = new File(contextRef.get().getFilesDir(), "logs");
                        // Creates the "logs" directory on first use; if that fails or the file
                        // cannot be created, this entry is dropped.
                        if(logDir.exists() || logDir.mkdir()){
                            // create log file if there is no current log file
                            if(!tempLog.createNewFile()){
                                return;
                            }
                        }else{
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // There is a current log file
                    if (tempLog.length() > maxLogFileSize) {
                        // Current log file is too large

                        File logFile = new File(contextRef.get().getFilesDir(), fileBaseName + ".log");
                        File zippedLog = new File(contextRef.get().getFilesDir(), fileBaseName + ".zip");

                        ZipArchiver zipper = new ZipArchiver(new String[]{logFile.getAbsolutePath()}, zippedLog.getAbsolutePath());
                        zipper.zipFiles();

                        // If the old log cannot be deleted, this entry is dropped and the next
                        // write tries the rotation again.
                        if(!logFile.delete()){
                            return;
                        }

                        try {
                            // Creating new, empty log file
                            if(!tempLog.createNewFile()){
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Open log file for appending
                BufferedWriter logFile = null;
                try {
                    // Opens in append mode, so earlier lines are kept.
                    logFile = new BufferedWriter(new FileWriter(tempLog, true));

                    logFile.append(dateFormat.format(new Date()));
                    logFile.append(":");
                    // Each line reads timestamp:pid-mainThreadId-callerThreadId:message.
                    logFile.append(String.valueOf(android.os.Process.myPid())).append("-").append(String.valueOf(mainThreadID)).append("-").append(String.valueOf(threadID));
                    logFile.append(":");
                    logFile.append(message);
                    logFile.newLine();
                    logFile.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (logFile != null) {
                        try {
                            logFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        });
    }


    }

    /**
     * Returns the same "logs" directory that writeToFile uses, without creating it.
     */
    public static File getLogDirectory(Context context) {

        File logDir = new File(context.getFilesDir(), "logs");

        return logDir;
    }

    /**
     * Copies the whole file over a single channel transfer, replacing dst, and closes the output
     * stream before the input stream.
     */
    public static void copyFile(File src, File dst) throws IOException
    {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    /**
     * Copies each regular file in the log directory to the app's external files directory; a
     * failed copy is printed and the loop goes on.
     */
    public static void exportLogs(Context context) {

        File logDir = getLogDirectory(context);

        File externalDir = context.getExternalFilesDir(null);

        if (logDir.exists()) {
            for(File file : logDir.listFiles()){
                if(file.isDirectory()){
                    continue;
                }
                try {

                    File exportFile = new File(externalDir, file.getName());

                    copyFile(file, exportFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Synchronized so that only one worker thread is started. getLooper waits until the new
     * thread's looper is ready, and if starting fails the previous handler, or null, is returned.
     */
    public static synchronized Handler getWorkerHandler(){
        if(workerThread == null || !workerThread.isAlive()){
            workerThread = new HandlerThread("AppMonitorLoggerThread", android.os.Process.THREAD_PRIORITY_FOREGROUND);

            try{
                workerThread.start();
                Looper looper = workerThread.getLooper();
                workerHandler = new Handler(looper);
            }catch(InternalError e){
                e.printStackTrace();
            }
        }
        return workerHandler;
    }

}
