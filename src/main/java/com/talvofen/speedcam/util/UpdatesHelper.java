package com.talvofen.speedcam.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvofen.speedcam.export.CountryList;
import com.talvofen.speedcam.nework.RemoteConnection;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;

/**
 * Brings the server's country list into the countries table.
 */
public class UpdatesHelper {

    private static final String TAG = "UpdatesHelper";

    /**
     * Fetches the countries from the server: a new country is inserted as NOT_UPDATED, a known one
     * gets the server's POI count and file date. Blocks on the network.
     *
     * @return false when the server list could not be had
     */
    public static boolean fetchServerCountries(Context context) {
        CountryList countryList = new RemoteConnection().getCountries(context);
        if (countryList == null || countryList.countries == null) {
            Log.d(TAG, "fetchServerCountries no list from server");
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        for (CountryList.Country country : countryList.countries) {
            if (country.countryCode == null) {
                continue;
            }
            String code = country.countryCode.toLowerCase();
            boolean exists;
            try (Cursor cursor = resolver.query(RadarContract.Countries.RAW_CONTENT_URI, null, null,
                    new String[]{code}, null)) {
                exists = cursor != null && cursor.moveToFirst();
            }
            if (exists) {
                resolver.update(RadarContract.Countries.RAW_CONTENT_URI, null, null,
                        new String[]{String.valueOf(country.poiCount), String.valueOf(country.lastUpdateTime), code});
            } else {
                resolver.insert(RadarContract.Countries.CONTENT_URI,
                        QueryHelper.createContentValuesForInsertNewCountry(code, country.countryName,
                                country.poiCount, country.lastUpdateTime));
            }
        }
        Log.d(TAG, "fetchServerCountries countries: " + countryList.countries.size());
        return true;
    }
}
