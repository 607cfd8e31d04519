package com.talvofen.speedcam.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDelegate;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.listener.AppSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the app: POI type names and icons, the spoken alert text, GPS state, app
 * version, geocoding and number formats.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /** Which start failed, for the log. */
    public enum StartActivityErrorCodes {
        GPS2
    }

    /** Starts the activity; when no app handles the intent the failure is logged. */
    public static boolean startActivityWithErrorHanding(Context context, Intent intent, StartActivityErrorCodes errorCode) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivityWithErrorHanding " + errorCode, e);
            return false;
        }
    }

    /** Lets vector drawables be used from resources on every supported Android version. */
    public static void checkVectorDrawablesCompat() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /** Online POI types (user reported, short-lived) have type values from 200 up. */
    private static final int FIRST_ONLINE_POI_TYPE = 200;

    public static boolean isOnlinePoiType(PoiType poiType) {
        return poiType != null && poiType.getTypeValue() >= FIRST_ONLINE_POI_TYPE;
    }

    public static boolean isOnlinePoiType(POI poi) {
        return poi instanceof OnlinePoi || (poi != null && isOnlinePoiType(PoiType.get(poi.mType)));
    }

    public static boolean isSpeedLimitType(int type) {
        return PoiType.get(type) == PoiType.SPEED_LIMIT;
    }

    /** The icon of a POI type; small is the list size (the same art here). */
    @DrawableRes
    public static int getIconForPoiTypeValue(int type, boolean small) {
        switch (PoiType.get(type)) {
            case STATIC_CAMERA:
            case SPEED_CAMERA_AT_SECTION_OF_THE_ROAD:
            case TRAFFIC_LIGHT_CAMERA:
            case RED_LIGHT_CAMERA:
                return R.drawable.ic_poi_camera;
            case MOBILE_AMBUSH_CAMERA:
            case TRIPOD_CAMERA:
                return R.drawable.ic_poi_mobile_camera;
            case POLICE_CHECKPOINT:
                return R.drawable.ic_poi_police;
            case SPEED_LIMIT:
                return R.drawable.ic_poi_speed_limit;
            case PEDESTRIAN_CROSSING:
            case RAILWAY_CROSSING:
            case DANGEROUS_CROSSING:
                return R.drawable.ic_poi_crossing;
            default:
                return R.drawable.ic_poi_danger;
        }
    }

    @StringRes
    public static int getPoiTypeStringRes(int type) {
        switch (PoiType.get(type)) {
            case STATIC_CAMERA:
                return R.string.poi_type_static_camera;
            case SPEED_CAMERA_AT_SECTION_OF_THE_ROAD:
                return R.string.poi_type_section_camera;
            case TRAFFIC_LIGHT_CAMERA:
                return R.string.poi_type_traffic_light_camera;
            case RED_LIGHT_CAMERA:
                return R.string.poi_type_red_light_camera;
            case MOBILE_AMBUSH_CAMERA:
                return R.string.poi_type_mobile_camera;
            case TRIPOD_CAMERA:
                return R.string.poi_type_tripod_camera;
            case POLICE_CHECKPOINT:
                return R.string.poi_type_police_checkpoint;
            case ACCIDENT:
                return R.string.poi_type_accident;
            case ROAD_REPAIR:
                return R.string.poi_type_road_repair;
            case SPEED_LIMIT:
                return R.string.poi_type_speed_limit;
            case SPEED_BUMP:
                return R.string.poi_type_speed_bump;
            case PEDESTRIAN_CROSSING:
                return R.string.poi_type_pedestrian_crossing;
            case RAILWAY_CROSSING:
                return R.string.poi_type_railway_crossing;
            case DANGEROUS_DRIVING_DIRECTION:
                return R.string.poi_type_dangerous_direction;
            case DANGEROUS_CROSSING:
                return R.string.poi_type_dangerous_crossing;
            case BAD_ROAD:
                return R.string.poi_type_bad_road;
            case OTHER_DANGEROUS:
                return R.string.poi_type_other_dangerous;
            default:
                return R.string.unknown;
        }
    }

    /**
     * The alert the voice speaks: the POI type, the distance and, when known, the speed limit.
     * When the device's language has no voice the English text is spoken.
     */
    public static String performTTSText(Context context, POI poi, float distanceTo, boolean useDefaultLanguage) {
        Context textContext = context;
        if (useDefaultLanguage) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            textContext = context.createConfigurationContext(configuration);
        }
        String text = textContext.getString(R.string.tts_hazard_ahead,
                textContext.getString(getPoiTypeStringRes(poi.mType)),
                MapUtils.getDistanceWithUnits(distanceTo, context, false),
                textContext.getString(SharedPreferences.getSpeedUnit(context) == com.talvofen.speedcam.entity.SpeedUnit.METRIC
                        ? R.string.meters : R.string.unit_yards));
        if (poi.mSpeedLimit > 0) {
            text += ". " + textContext.getString(R.string.tts_speed_limit, SpeedLimitUtils.getSpeed4Unit(poi.mSpeedLimit, false, false, context));
        }
        return text;
    }

    /** True when a location provider (GPS) is switched on. */
    public static boolean getGPSStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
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

    /** Writes numbers as "1,2,3", the form createIntArrayFromString reads. */
    public static String createStringFromIntArray(Integer[] arr) {
        return TextUtils.join(",", arr);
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

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getAppVersion", e);
            return "";
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Rounds half up to the given number of decimals. */
    public static float roundToScale(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static String getStringByTypeOfSettings(AppSettings.TypeOfSettings typeOfSettings, Context context) {
        switch (typeOfSettings) {
            case PROFILE:
                return context.getString(R.string.profile_page_title);
            case DETECT_POI_TYPES:
                return context.getString(R.string.settings_detect_poi_types);
            case ENABLE_ONLINE_MAP:
                return context.getString(R.string.settings_enable_online_map);
            case SPEED_UNIT:
                return context.getString(R.string.settings_speed_unit);
            case SCREEN_TRANSPARENCY:
                return context.getString(R.string.settings_screen_transparency);
            case VOLUME:
                return context.getString(R.string.settings_volume);
            case SPEAK_OUT_WHEN_DANGER:
                return context.getString(R.string.settings_speak_out_when_danger);
            case USE_FLASHLIGHT_WHEN_DANGER:
                return context.getString(R.string.settings_use_flashlight);
            case TRAFFIC_JAM:
                return context.getString(R.string.settings_traffic_jam);
            case ENABLE_FULL_SCREEN:
                return context.getString(R.string.settings_full_screen);
            case ENABLE_OVERLAY_SCREEN:
                return context.getString(R.string.settings_overlay_screen);
            case ONLINE_HAZARDS:
                return context.getString(R.string.settings_online_hazards);
            default:
                return context.getString(R.string.settings);
        }
    }

    public static List<Address> getAddressesUsingGeocoder(Context context, double lat, double lon, int maxResults) throws IOException {
        List<Address> addresses = new Geocoder(context).getFromLocation(lat, lon, maxResults);
        return addresses == null ? new ArrayList<>() : new ArrayList<>(addresses);
    }

    public static String getCountryCodeUsingGeocoder(Context context, double lat, double lon) throws IOException {
        List<Address> addresses = getAddressesUsingGeocoder(context, lat, lon, 1);
        return addresses.isEmpty() ? null : addresses.get(0).getCountryCode();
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


    /** Draws attention to a field the user still has to fill: it takes the focus and pulses. */
    public static void focusUnselected(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.pulse));
    }


    /** The direction chosen when adding a POI: along, towards or both sides of the driving. */
    public static PoiHelper.DirType getDirTypeFromLayout(RadioGroup radioGroup) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.my_way) {
            return PoiHelper.DirType.ALONG_DRIVING;
        } else if (checkedId == R.id.towards) {
            return PoiHelper.DirType.TOWARDS_DRIVING;
        } else if (checkedId == R.id.two_sides) {
            return PoiHelper.DirType.BOTH_SIDES;
        }
        return PoiHelper.DirType.UNDEFINED;
    }


    /** The direction chosen when editing a POI: one way or both sides. */
    public static PoiHelper.DirType getDirTypeFromEditLayout(RadioGroup radioGroup) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_one_way) {
            return PoiHelper.DirType.ALONG_DRIVING;
        } else if (checkedId == R.id.rb_two_sides) {
            return PoiHelper.DirType.BOTH_SIDES;
        }
        return PoiHelper.DirType.UNDEFINED;
    }


    /** The map icon of a POI: the speed limit sign for speed limits, else the type's icon. */
    public static Bitmap getIconForPoi(Context context, int speedLimitKmh, int type, boolean small) {
        if (isSpeedLimitType(type) && speedLimitKmh > 0) {
            return SpeedLimitUtils.getIconForSpeedLimitValue(context, speedLimitKmh, false);
        }
        return BitmapFactory.decodeResource(context.getResources(), getIconForPoiTypeValue(type, small));
    }
}
