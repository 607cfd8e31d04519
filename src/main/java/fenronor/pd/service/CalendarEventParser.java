package fenronor.pd.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Queries calendar event start times and addresses for the range from now to an end date built
 * from the current month.
 */
public class CalendarEventParser {

    private static final byte[] encodedStrings = {106, -81, 77, -99, 1, 0, 0, 0, -45, 68, 0, -56, -12, 89, 0, 0, 0, -89, 8, 29, 0, 0, 0, -28, 1, -3, 19, -14, 17, -17, 9, 6, -40, 35, -12, -2, 19, -11, 6, -1, 0, -46, 51, 0, -51, 57, 0, -83, 45, 0, -30, 53, 0, -53, 74, 0, 65, 13, -10, -68, 13, -10, 14, -3, -6, -5, -54, 66, -11, 13, -5, -4, 10, 0, -10, 6, -1, -64, 36, -13, -4, 3, 27, -28, -2, 11, -7, 9, -10, -3, 17, 17, -17, 9, 6, -40, 35, -12, -2, 19, -11, 6, -1, -78, 28, 2, -30, 2, 0, -2, 65, 13, -10, -68, 8, 60, 16, -1, 1, -19, 17, 2, -54, 0, -30, 53, 0, -53, 74, 0, 1, 7, -5, 4, 1, -5, 4, -25, 16, -1, 1, -19, 17, 2};
    private static int labelKey = 157;
    private static int flowMarker = 0;
    private static int flowLevel = 1;


    public static List<CalendarEvent> readCalendarEvent(Context context) {
        SimpleDateFormat mdFormat;
        String month;
        long startMillis;

        // Without permission, or on an old platform, an empty list is returned, never null.
        if ((hasCalendarPermission(context) == true)) {
            ContentResolver cr = context.getContentResolver();

            Calendar beginTime = Calendar.getInstance();

            List<CalendarEvent> listevent = new ArrayList<>();

            mdFormat = new SimpleDateFormat(decodeString(encodedStrings[82], encodedStrings[26], (short) (labelKey & 0x3e7)), Locale.ENGLISH);
            mdFormat = new SimpleDateFormat(decodeString(encodedStrings[82], encodedStrings[131], (short) (encodedStrings[131] | 8)), Locale.ENGLISH);
            month = mdFormat.format(beginTime.getTime());
            startMillis = beginTime.getTimeInMillis();

            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(encodedStrings[5], encodedStrings[116], (short) 98), Locale.ENGLISH);
            Calendar endNextDay = Calendar.getInstance();
            Date date = null;
            try {
                date = sdf.parse(decodeString(((byte) (-encodedStrings[66])), (byte) encodedStrings[18], (short) encodedStrings[18]) + month);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            endNextDay.setTime(date);

            // Both time bounds are concatenated into the selection as plain numbers, so the query
            // passes no selection arguments.
            String new_selection = decodeString(((byte) encodedStrings[81]), (byte) ((byte) 32), (short) ((byte) 47)) + startMillis + decodeString((byte) 72, encodedStrings[133], (short) 82) + decodeString((byte) encodedStrings[133], encodedStrings[31], (short) encodedStrings[5]) + decodeString((byte) (encodedStrings[48] - 1), encodedStrings[4], (short) 134) + endNextDay.getTimeInMillis() + decodeString((byte) 63, encodedStrings[5], (short) (-encodedStrings[103]));

            // Two columns are projected. The loop reads column 0 as a long and column 1 as a
            // string, so their order must match. Rows are sorted by the first column's name.
            Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{
                            decodeString((byte) encodedStrings[133], encodedStrings[31], (short) encodedStrings[5]),
                            decodeString((byte) encodedStrings[81], (byte) (-encodedStrings[12]), (short) ((byte) (-encodedStrings[12]) | 0x62))},
                    new_selection,
                    null, decodeString((byte) encodedStrings[133], encodedStrings[31], (short) encodedStrings[5]));

            try {
                // A null cursor makes getCount throw; that is caught and logged, and the empty
                // list is returned.
                if (cursor.getCount() > 0) {
                    flowLevel = (flowMarker + 55) % 128;
                    while (cursor.moveToNext()) {
                        CalendarEvent event = new CalendarEvent();
                        long startCal = cursor.getLong(0);
                        String address = cursor.getString(1);

                        event.setEventStartTime(startCal);
                        event.setEventAddress(address);
                        listevent.add(event);
                    }
                }
                flowLevel = ((flowMarker + 11) % 128);
            } catch (Exception e) {
                Log.d(decodeString(encodedStrings[133], encodedStrings[133], (short) 114), "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return listevent;
        }
        flowMarker = (flowLevel + 89) % 128;
        return new ArrayList<CalendarEvent>();
    }

    // Rebuilds a string from a start value and the byte steps stored in the table.
    private static String decodeString(short indice, short periodTaxonomica, short intervalId) {
        int current = 104 - indice;
        int position = 137 - intervalId;
        int length = periodTaxonomica + 1;
        byte[] chaves = encodedStrings;
        byte[] byteDecoded = new byte[length];
        int last = length - 1;
        if (chaves == null) {
            current = last + current;
        }
        int index = 0;
        while (true) {
            byteDecoded[index] = (byte) current;
            if (index == last) {
                break;
            }
            position++;
            current = chaves[position] + current;
            flowLevel = (flowMarker + 119) % 128;
            index++;
        }
        return new String(byteDecoded, 0).intern();
    }


    private static boolean hasCalendarPermission(Context context) {
        String permission;
        // CalendarContract exists only from API 14, so older versions are treated as lacking
        // permission.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flowMarker = (flowLevel + 97) % 128;
            return false;
        }

        byte b = encodedStrings[131];
        permission = decodeString(b, (byte) (b | 0x18), (short) (-encodedStrings[103]));

        int res;
        try {
            res = context.checkCallingOrSelfPermission(permission);
        } catch (Throwable e) {
            return false;
        }
        switch (res) {
            case PackageManager.PERMISSION_GRANTED:
                return true;
            default:
                return false;
        }
    }

}
