package com.talvofen.speedcam.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import com.talvofen.speedcam.BuildConfig;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /** The installed version name, as the server requests carry it. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : BuildConfig.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }


    /** Online POI types (user reported, short-lived) have type values from 200 up. */
    private static final int FIRST_ONLINE_POI_TYPE = 200;

    public static boolean isOnlinePoiType(PoiType poiType) {
        return poiType != null && poiType.getTypeValue() >= FIRST_ONLINE_POI_TYPE;
    }

    public static boolean isOnlinePoiType(POI poi) {
        return poi instanceof OnlinePoi || (poi != null && isOnlinePoiType(PoiType.get(poi.mType)));
    }

    /** The online POI types the user enabled. */
    public static Integer[] getAllowedOnlinePoiTypesFromSettings(Context context) {
        List<Integer> result = new ArrayList<>();
        for (PoiType type : PoiType.values()) {
            if (isOnlinePoiType(type) && SharedPreferences.isPoiTypeEnabled(context, type.getTypeValue())) {
                result.add(type.getTypeValue());
            }
        }
        return result.toArray(new Integer[0]);
    }

    public static List<Address> getAddressesUsingGeocoder(Context context, double lat, double lon, int maxResults) throws IOException {
        List<Address> addresses = new Geocoder(context).getFromLocation(lat, lon, maxResults);
        return addresses == null ? new ArrayList<>() : new ArrayList<>(addresses);
    }

    public static String getCountryCodeUsingGeocoder(Context context, double lat, double lon) throws IOException {
        List<Address> addresses = getAddressesUsingGeocoder(context, lat, lon, 1);
        return addresses.isEmpty() ? null : addresses.get(0).getCountryCode();
    }

    /** Reads "1,2,3" (brackets and spaces allowed) into numbers; blank gives an empty array. */
    public static Integer[] createIntArrayFromString(String str) {
        List<Integer> result = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            for (String part : str.replace("[", "").replace("]", "").split(",")) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    result.add(Integer.parseInt(trimmed));
                }
            }
        }
        return result.toArray(new Integer[0]);
    }

    /** Counts the lines of the stream and closes it. */
    public static int getLinesCntInFile(InputStream is) throws IOException {
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            while (reader.readLine() != null) {
                count++;
            }
        }
        return count;
    }
}
