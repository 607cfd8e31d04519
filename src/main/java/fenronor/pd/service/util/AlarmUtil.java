/*
 * Schedules broadcasts to AlarmReceiver through AlarmManager: generateAlarm sets a single wake-up
 * alarm a given number of seconds ahead, and generateWatchDog sets one that repeats every five
 * minutes. Each method first cancels any pending broadcast under its own request code, then builds
 * a fresh one that carries that code and the time as extras, so calling either again replaces the
 * alarm rather than adding a second one. The two request codes differ, so the one-shot alarm and
 * the watchdog never cancel each other. Log messages and extra keys are rebuilt by decodeString
 * from the byte table.
 */
package fenronor.pd.service.util;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmUtil {
    public static final int DEFAULT_SERVICE_ALARM_INTERVAL_IN_SECONDS = 60;
    private static final byte[] encodedStrings = {106, -35, 49, -77, 18, 15, -84, 37, 51, -23, 2, 17, -84, 33, 43, -11, 17, -5, 27,
            8, 3, -7, -1, -68, 84, -5, -79, 71, -2, 15, -84, 73, 5, 6, -15, 9, 6, -84, 73, 5, -78, 71, -2, 15, -50, 48,
            -3, -14, 3, -1, -2, 18, 1, -84, 70, 9, 3, -82, 51, -14, 13, 4, -13, -6, 2, 26, -30, 11, -11, 17, -5, 27, 8,
            3, -7, -1, -68, 84, -5, -79, 71, -2, 15, -84, 73, 5, 6, -15, 9, 6, -84, 73, 5, -78, 71, -2, 15, -50, 48, -3,
            -14, 3, -1, -2, 18, 1, -84, 70, 9, 3, -82, 55, -22, 19, -17, 5, -4, 11, -8, 24, -30, 11, -11, 17, -5, 18,
            15, -84, 55, 10, 19, -17, 5, -59, 23, 43, -8, -71, 33, 43, -11, 17, -5, 23, 19, -4, -33, 18, 13, 4, -13, -6,
            2, -14, 10, 10, -6, -16, 27, -39, 37, 6, -15, 13, 4, -21, 11, 43, -11, 17, -5, -36, -5};

    AlarmUtil() {
    }

    public static void generateAlarm(Context context, int time, AlarmManager alarmMgr)
    {
        NotificationLogManager.getInstance().log(LogType.GENERAL, decodeString((byte) encodedStrings[19], (short) 163, (byte) (encodedStrings[52] - 1)));
        Intent intent = new Intent(context, AlarmReceiver.class);
        // PendingIntents match on request code and target, so this finds the broadcast left by an
        // earlier call; cancelling both the alarm and the PendingIntent clears the old schedule
        // before the new extras are attached.
        PendingIntent brIntent = PendingIntent.getBroadcast(context, 1234567, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (brIntent != null) {
            alarmMgr.cancel(brIntent);
            brIntent.cancel();
        }

        intent.putExtra(decodeString((byte) (encodedStrings[52] - 1), (short) (encodedStrings[52] - 1), (byte) encodedStrings[4]), 1234567);
        intent.putExtra(decodeString((byte) encodedStrings[4], (short) encodedStrings[119], (byte) encodedStrings[32]), time);
        // Fetched again after the old one was cancelled, so this broadcast carries the request
        // code and time extras.
        brIntent = PendingIntent.getBroadcast(context, 1234567, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (brIntent != null)
        {
            // From KitKat on, set() may be deferred and batched, so setExact keeps the fire time;
            // on older releases set() fires on time. The delay is time * 1000 computed as an int
            // (60 seconds gives 60000 ms), so time must stay at or below 2147483 seconds or it
            // wraps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000, brIntent);
            }
            else
            {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000, brIntent);
            }
        }
        else
        {
            NotificationLogManager.getInstance().log(LogType.GENERAL, decodeString((byte) (encodedStrings[45] - 1), (short) 149, (byte) encodedStrings[60]));
        }
    }


    public static void generateWatchDog(Context context, int time, AlarmManager alarmMgr)
    {
        NotificationLogManager.getInstance().log(LogType.GENERAL, decodeString((byte) (encodedStrings[60] - 1), (short) (encodedStrings[14] - 1), (byte) (encodedStrings[52] - 1)));
        // Used as both the first delay and the repeat interval; the time argument only travels as
        // an extra and does not change this schedule.
        final long WATCH_DOG_DEFAULT_DELAY_MS = 300000L;

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent brIntent = PendingIntent.getBroadcast(context, 1234569, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (brIntent != null) {
            alarmMgr.cancel(brIntent);
            brIntent.cancel();
        } else {
            NotificationLogManager.getInstance().log(LogType.GENERAL, decodeString((byte) encodedStrings[45], (short) (encodedStrings[45] << 1), (byte) encodedStrings[60]));
        }

        intent.putExtra(decodeString((byte) (encodedStrings[52] - 1), (short) (encodedStrings[52] - 1), (byte) encodedStrings[4]), 1234569);
        intent.putExtra(decodeString((byte) encodedStrings[4], (short) encodedStrings[119], (byte) encodedStrings[32]), time);
        brIntent = PendingIntent.getBroadcast(context, 1234569, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (brIntent != null)
        {
            // From KitKat on, setRepeating is inexact, so the watchdog may drift from the
            // five-minute mark.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + WATCH_DOG_DEFAULT_DELAY_MS, WATCH_DOG_DEFAULT_DELAY_MS, brIntent);
        } else {
            NotificationLogManager.getInstance().log(LogType.GENERAL, decodeString((byte) encodedStrings[45], (short) (encodedStrings[45] << 1), (byte) encodedStrings[60]));
        }
    }

    // Decodes an obfuscated string from encodedStrings
    private static String decodeString(byte extraLength, int indexOffset, int valueOffset) {
        // The output has extraLength + 7 bytes: the first is 83 - valueOffset, and each later one
        // adds the next table entry, read upward from index 167 - indexOffset. For example,
        // extraLength 2 gives 9 characters built from 8 entries.
        int value = 83 - valueOffset;
        int index = 167 - indexOffset;
        byte[] chars = new byte[extraLength + 7];
        int last = chars.length - 1;
        int pos = 0;
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                // The constructor with hibyte 0 maps each byte to a char in 0–255, and intern
                // returns the shared instance for equal text.
                return new String(chars, 0).intern();
            }
            value += encodedStrings[index];
            index++;
            pos++;
        }
    }
}
