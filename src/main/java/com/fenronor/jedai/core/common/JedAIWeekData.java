package com.fenronor.jedai.core.common;

import android.annotation.TargetApi;
import android.icu.util.Calendar;
import android.os.Build;

import com.fenronor.jedai.core.api.JedAI;
import com.fenronor.jedai.core.internal.CountryWeekends;

import java.util.Locale;

public class JedAIWeekData {

    private static JedAIWeekData sInstance;

    private int mWeekendBegin = 7; // Saturday
    private int mWeekendEnd = 1; // Sunday
    private int mWorkweekBegin = 2; // Monday
    private int mWorkweekEnd = 6; // Friday

    private JedAIWeekData() {
        this(getLocaleBasedOnSimCountry());
    }

    /**
     * Builds a locale from the country reported by JedAI. Returns null when JedAI is not
     * available or the country is empty.
     */
    static public Locale getLocaleBasedOnSimCountry() {

        JedAI jedAI = JedAI.getInstance();
        if (jedAI == null) return null;

        String country = jedAI.getCountry();
        if (country.isEmpty()) return null;

        return new Locale("", country);
    }

    public static JedAIWeekData getInstance() {
        if (sInstance == null) {
            sInstance = new JedAIWeekData();
        }
        return sInstance;
    }

    private JedAIWeekData(final Locale locale) {

        if (locale == null) return;

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.N) {
            initJedAIWeekData(locale);
        } else {
            initJedAIWeekDataApi24(locale);
        }
    }

    private void initJedAIWeekData(final Locale locale) {

        // Look up the country's weekend, or default to a Saturday-Sunday weekend.
        int countryWeekend[] = CountryWeekends.WEEKEND_BY_COUNTRY.get(locale.getCountry());
        final int calendarWeekendBegin = countryWeekend == null ? 7 : countryWeekend[0];
        final int calendarWeekendEnd = countryWeekend == null ? 1 : countryWeekend[1];
        final int calendarWorkweekBegin = getWeekdayOnset(calendarWeekendEnd);
        final int calendarWorkweekEnd = getWeekdayCease(calendarWeekendBegin);

        mWeekendBegin = calendarWeekendBegin;
        mWeekendEnd = calendarWeekendEnd;
        mWorkweekBegin = calendarWorkweekBegin;
        mWorkweekEnd = calendarWorkweekEnd;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void initJedAIWeekDataApi24(final Locale locale) {

        Calendar cal = Calendar.getInstance(locale);
        Calendar.WeekData weekData = cal.getWeekData();
        final int calendarWeekendBegin = weekData == null ? 7 : weekData.weekendOnset;
        final int calendarWeekendEnd = weekData == null ? 1 : weekData.weekendCease;
        final int calendarWorkweekBegin = getWeekdayOnset(calendarWeekendEnd);
        final int calendarWorkweekEnd = getWeekdayCease(calendarWeekendBegin);

        mWeekendBegin = calendarWeekendBegin;
        mWeekendEnd = calendarWeekendEnd;
        mWorkweekBegin = calendarWorkweekBegin;
        mWorkweekEnd = calendarWorkweekEnd;

    }

    /**
     * Start of the two-day weekend in the Gregorian calendar concept. The value corresponds to the
     * Java Calendar week day constant (1 to 7 were Sunday is 1 and Saturday is 7).
     */
    public int getCalendarWeekendBegin() {
        return mWeekendBegin;
    }

    /**
     * End of the two-day weekend in the Gregorian calendar concept. The value corresponds to the
     * Java Calendar week day constant (1 to 7 were Sunday is 1 and Saturday is 7).
     */
    public int getCalendarWeekendEnd() {
        return mWeekendEnd;
    }

    /**
     * Start of the five-day work week in the Gregorian calendar concept. The value corresponds to
     * the Java Calendar week day constant (1 to 7 were Sunday is 1 and Saturday is 7).
     */
    public int getCalendarWorkweekBegin() {
        return mWorkweekBegin;
    }

    /**
     * End of the five-day work week in the Gregorian calendar concept. The value corresponds to the
     * Java Calendar week day constant (1 to 7 were Sunday is 1 and Saturday is 7).
     */
    public int getCalendarWorkweekEnd() {
        return mWorkweekEnd;
    }

    /**
     * Start of the two-day weekend in the SQLite strftime() concept. The value corresponds to the
     * strftime() week day constant (0 to 6 were Sunday is 0 and Saturday is 6).
     */
    public int getSQLiteWeekendBegin() {
        return mWeekendBegin - 1;
    }

    /**
     * End of the two-day weekend in the SQLite strftime() concept. The value corresponds to the
     * strftime() week day constant (0 to 6 were Sunday is 0 and Saturday is 6).
     */
    public int getSQLiteWeekendEnd() {
        return mWeekendEnd - 1;
    }

    /**
     * Start of the five-day work week in the SQLite strftime() concept. The value corresponds to the
     * strftime() week day constant (0 to 6 were Sunday is 0 and Saturday is 6).
     */
    public int getSQLiteWorkweekBegin() {
        return mWorkweekBegin - 1;
    }

    /**
     * End of the five-day work week in the SQLite strftime() concept. The value corresponds to the
     * strftime() week day constant (0 to 6 were Sunday is 0 and Saturday is 6).
     */
    public int getSQLiteWorkweekEnd() {
        return mWorkweekEnd - 1;
    }

    /**
     * Returns the week day before the given one.
     */
    private int getWeekdayCease(int weekdayOnset) {
        return weekdayOnset == Calendar.SUNDAY ? Calendar.SATURDAY : weekdayOnset - 1;
    }

    /**
     * Returns the week day after the given one.
     */
    private int getWeekdayOnset(int weekdayCease) {
        return weekdayCease == Calendar.SATURDAY ? Calendar.SUNDAY : weekdayCease + 1;
    }
}
