package com.talvofen.speedcam

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talvofen.speedcam.export.Constants
import com.talvofen.speedcam.export.PoiType

/**
 * Icons and names of the POI types for the watch screen.
 */
object PoiIcons {

    @DrawableRes
    fun getIconForPoiTypeValue(type: Int): Int = when (PoiType.get(type)) {
        PoiType.STATIC_CAMERA, PoiType.SPEED_CAMERA_AT_SECTION_OF_THE_ROAD, PoiType.TRAFFIC_LIGHT_CAMERA,
        PoiType.RED_LIGHT_CAMERA, PoiType.MOBILE_AMBUSH_CAMERA, PoiType.TRIPOD_CAMERA -> R.drawable.ic_wear_poi_camera
        PoiType.POLICE_CHECKPOINT -> R.drawable.ic_wear_poi_police
        else -> R.drawable.ic_wear_poi_danger
    }

    @StringRes
    fun getPoiTypeStringRes(type: Int): Int = when (PoiType.get(type)) {
        PoiType.MOBILE_AMBUSH_CAMERA -> R.string.wear_poi_mobile_ambush_camera
        PoiType.ACCIDENT -> R.string.wear_poi_accident
        PoiType.ROAD_REPAIR -> R.string.wear_poi_road_repair
        PoiType.TRIPOD_CAMERA -> R.string.wear_poi_tripod_camera
        PoiType.POLICE_CHECKPOINT -> R.string.wear_poi_police_checkpoint
        PoiType.STATIC_CAMERA -> R.string.wear_poi_static_camera
        PoiType.SPEED_CAMERA_AT_SECTION_OF_THE_ROAD -> R.string.wear_poi_section_camera
        PoiType.TRAFFIC_LIGHT_CAMERA -> R.string.wear_poi_traffic_light_camera
        PoiType.RED_LIGHT_CAMERA -> R.string.wear_poi_red_light_camera
        PoiType.SPEED_LIMIT -> R.string.wear_poi_speed_limit
        PoiType.SPEED_BUMP -> R.string.wear_poi_speed_bump
        PoiType.PEDESTRIAN_CROSSING -> R.string.wear_poi_pedestrian_crossing
        PoiType.RAILWAY_CROSSING -> R.string.wear_poi_railway_crossing
        PoiType.DANGEROUS_DRIVING_DIRECTION -> R.string.wear_poi_dangerous_direction
        PoiType.DANGEROUS_CROSSING -> R.string.wear_poi_dangerous_crossing
        PoiType.BAD_ROAD -> R.string.wear_poi_bad_road
        PoiType.OTHER_DANGEROUS, PoiType.NO_SELECTED -> R.string.wear_poi_other_dangerous
    }

    /**
     * Draws a round speed-limit sign with the limit in the given units: a limit stored in km/h is
     * shown converted to mph (rounded) when metric is false. small draws a 48 px sign, else 96 px.
     */
    fun getIconForSpeedLimitValue(context: Context, speedLimit: Int, small: Boolean, metric: Boolean): Bitmap {
        val size = if (small) 48 else 96
        val shown = if (metric) speedLimit else Math.round(speedLimit / Constants.MPH_KMH_RATIO)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val r = size / 2f
        paint.color = Color.RED
        canvas.drawCircle(r, r, r, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(r, r, r * 0.78f, paint)
        paint.color = Color.BLACK
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = r * 0.8f
        paint.isFakeBoldText = true
        canvas.drawText(shown.toString(), r, r - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }
}
