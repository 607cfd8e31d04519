package com.talvofen.speedcam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.SpeedUnit;

import java.util.Locale;

/**
 * Speeds in the user's unit: POI limits are stored in km/h, GPS speed comes in m/s.
 */
public class SpeedLimitUtils {

    /** one mile is 1.609344 kilometers */
    private static final float KM_IN_MILE = 1.609344F;

    private static final int ICON_SIZE_PX = 96;

    private static boolean isMetric(Context context) {
        return SharedPreferences.getSpeedUnit(context) == SpeedUnit.METRIC;
    }

    /** Rounds to the nearest multiple of five, e.g. 62.14 gives 60. */
    public static float roundToFive(float value) {
        return Math.round(value / 5f) * 5f;
    }

    /** A limit in km/h shown in the user's unit (mph rounded to five); inUserUnit: already so. */
    public static int getSpeedInUserUnit(int speedKmh, boolean inUserUnit, Context context) {
        if (inUserUnit || isMetric(context)) {
            return speedKmh;
        }
        return (int) roundToFive(speedKmh / KM_IN_MILE);
    }

    /** The limit as text in the user's unit, with the unit name when withUnit. */
    public static String getSpeed4Unit(int speed, boolean inUserUnit, boolean withUnit, Context context) {
        String text = String.valueOf(getSpeedInUserUnit(speed, inUserUnit, context));
        if (withUnit) {
            text += " " + context.getString(isMetric(context) ? R.string.speed_units_km : R.string.speed_units_mi);
        }
        return text;
    }

    /** A limit picked in the user's unit, as km/h for storing. */
    public static int takeSpeedAsKmH(Context context, int speedInUserUnit) {
        if (speedInUserUnit <= 0 || isMetric(context)) {
            return speedInUserUnit;
        }
        return Math.round(speedInUserUnit * KM_IN_MILE);
    }

    /** GPS speed (m/s) in the user's unit, rounded to whole units. */
    public static int getSpeed(float speedMSec, Context context) {
        float kmh = speedMSec * 3.6f;
        return Math.round(isMetric(context) ? kmh : kmh / KM_IN_MILE);
    }

    /** GPS speed (m/s) as {value, unit name} in the user's unit. */
    public static String[] createSpeedAndUnit(float speedMSec, Context context) {
        return new String[]{
                String.valueOf(getSpeed(speedMSec, context)),
                context.getString(isMetric(context) ? R.string.speed_units_km : R.string.speed_units_mi)
        };
    }

    /**
     * A round speed-limit sign (red ring, the number inside) for the limit; inUserUnit says the
     * value is already in the user's unit, else it is km/h.
     */
    public static Bitmap getIconForSpeedLimitValue(Context context, int speedLimit, boolean inUserUnit) {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE_PX, ICON_SIZE_PX, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float center = ICON_SIZE_PX / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(center, center, center, paint);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ICON_SIZE_PX / 10f);
        canvas.drawCircle(center, center, center - ICON_SIZE_PX / 20f, paint);
        if (speedLimit > 0) {
            String text = String.format(Locale.US, "%d", getSpeedInUserUnit(speedLimit, inUserUnit, context));
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(ICON_SIZE_PX * (text.length() > 2 ? 0.32f : 0.42f));
            textPaint.setFakeBoldText(true);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, center - bounds.exactCenterX(), center - bounds.exactCenterY(), textPaint);
        }
        return bitmap;
    }
}
