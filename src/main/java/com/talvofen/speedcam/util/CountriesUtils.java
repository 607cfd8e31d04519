/*
 * Builds country lists and names from the JVM's ISO country codes, showing each name in the
 * device's default locale, and reads the device's country from the SIM or the mobile network.
 * getLocalizedCountries makes a sorted list with a placeholder first. findIndexOfCountryInList
 * maps a code back to a position in such a list and falls back to that placeholder.
 */
package com.talvofen.speedcam.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.comparator.CountriesComparator;
import com.talvofen.speedcam.export.CountryList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountriesUtils {

    public static final String TAG = "CountriesUtils";

    /**
     * Keys are the upper-case two-letter codes from Locale, e.g. "DE" mapped to "Germany" under an
     * English default locale.
     */
    public static Map<String, String> prepareLocalizedCounryNames() {
        Log.d(TAG, "prepareLocalizedCounryNames");

        String[] locales = Locale.getISOCountries();
        Map<String, String> result = new HashMap<>();

        Log.d(TAG, "locales size: " + locales);

        if (locales == null) {
            Log.d(TAG, "locales == null. Exit");
            return result;
        }

        for (String countryCode : locales) {
            Locale obj = new Locale("", countryCode);
            result.put(countryCode, obj.getDisplayCountry());
        }

        Log.d(TAG, "prepareLocalizedCounryNames result.size: " + result.size());

        return result;
    }

    public static List<CountryList.Country> getLocalizedCountries(Context applicationContext) {

        List<CountryList.Country> result = new ArrayList<>();

        String[] locales = Locale.getISOCountries();

        if (locales == null) {
            Log.d(TAG, "locales == null. Exit");
            return result;
        }

        for (String countryCode : locales) {
            Locale obj = new Locale("", countryCode);

            // Codes from Locale are upper case, so they are lowered before comparing.
            if (countryCode.toLowerCase().equals("aq")) {
                // skip Antarctica
                continue;
            }

            // Codes are stored in lower case, e.g. "FR" becomes "fr".
            result.add(new CountryList.Country(countryCode.toLowerCase(Locale.ROOT), obj.getDisplayCountry()));
        }

        // Sorting runs before the placeholder is inserted, so the placeholder with its null code
        // stays at index 0.
        Collections.sort(result, new CountriesComparator());

        // Add 'select country'
        result.add(0, new CountryList.Country(null, applicationContext.getString(R.string.title_select_your_country_combobox)));

        return result;
    }

    /**
     * Returns the SIM country in upper case when it is not blank. Otherwise it returns the network
     * country, upper-cased and trimmed, which may be empty. Any exception, such as a missing
     * telephony service, gives null.
     */
    public static String getDefaultCountryOnDevice(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // try to get Country Code from SIM
            String countryCode = tm.getSimCountryIso().toUpperCase();

            Log.d(TAG, "countryCodeSim : " + countryCode);

            if (TextUtils.isEmpty(countryCode.trim())) {
                // try to get Country from network
                countryCode = tm.getNetworkCountryIso().toUpperCase();

                Log.d(TAG, "countryCodeNetwork:" + countryCode);

                return countryCode.trim();
            }

            return countryCode;
        } catch (Throwable t) {
            t.printStackTrace();

            return null;
        }
    }

    /**
     * Matches without regard to case, so "US" finds an entry stored as "us", and entries with a
     * null code such as the placeholder are skipped. Returns the first match, or 0 when nothing
     * matches or the list is null or empty; in a list from getLocalizedCountries, 0 selects the
     * placeholder.
     */
    public static int findIndexOfCountryInList(String countryCode, List<CountryList.Country> list) {
        int defaultSelectedIndex = 0;

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String countryIso = list.get(i).countryCode;
                if (countryIso != null && countryIso.equalsIgnoreCase(countryCode)) {
                    Log.d(TAG, "findIndexOfCountryInList for countryCode : " + countryCode + " is :" + i);
                    return i;
                }
            }
        }

        return defaultSelectedIndex;
    }

    public static String getLocalizedCountryNameForCode(String countryCode) {
        Log.d(TAG, "getLocalizedCountryNameForCode");

        // Null or empty input gives null. Any other code goes straight into a Locale, and the
        // result is that region's name in the default locale.
        if (TextUtils.isEmpty(countryCode)) {
            Log.d(TAG, "getLocalizedCountryNameForCode countryCode is NULL");
            return null;
        }

        Locale obj = new Locale("", countryCode);

        return obj.getDisplayCountry();
    }
}
