/*
 * Draws a heading-up radar of nearby points of interest around the user's position: range rings
 * with distance labels, a detection wedge, a car marker, POI icons with direction wedges, a north
 * arrow, a watermark and a short-lived zoom label. setPois, updateMyLocation and setHazard store
 * the POI list, the last GPS fix and the current hazard, then post a redraw. Each onDraw clears
 * the canvas, recomputes the wedge geometry, converts the POIs into rotated screen points through
 * RadarViewHelper and caches them in poisCoordinates. Pinch or zoomIn/zoomOut keeps mScaleFactor
 * within 1 to 3 and sets mMetersInHeight to factor × 1200. Dragging the car moves the shared
 * vertical anchor, which is saved on touch up, and the POI matching the hazard pulses through a
 * ValueAnimator until it is no longer matched or the view detaches.
 */
package com.talvofen.speedcam.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.PathShape;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.GpsData;
import com.talvofen.speedcam.entity.Hazard;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.RadarViewHelper;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.util.SpeedLimitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RadarView extends View {

    private static final String TAG = "RadarView";

    /**
     * Meters spanned by the canvas height at zoom factor 1; mMetersInHeight is this times
     * mScaleFactor, so the maximum factor of 3 shows 3600 m.
     */
    private static final float BASE_METERS_IN_SCREEN_HEIGHT = 1200.0f;

    /**
     * Bounds enforced by postOnScaleEvent; a smaller factor shows fewer meters, so 1.0 is the
     * closest zoom and 3.0 the widest.
     */
    private static final float MIN_SCALE_RATIO = 1.0f;
    private static final float MAX_SCALE_RATIO = 3.0f;

    /**
     * zoomIn multiplies the factor, so for example 2.0 becomes 1.7 and the height shows 2040 m
     * instead of 2400 m.
     */
    private static final float ZOOM_BY_CONTROLS_IN_FACTOR = 0.85f; //0.85f = -15% of current
    private static final float ZOOM_BY_CONTROLS_OUT_FACTOR = 1.15f; //1.15f = +15% of current

    /**
     * Fraction of the canvas height where the car, the ring centre and the wedge apex sit. It is
     * static, so every RadarView shares it; init overwrites it from preferences and car dragging
     * keeps it within the min/max bounds below.
     */
    private static float vertical_shift_ratio = 0.85f;
    private static float MIN_VERTICAL_SHIFT_RATIO = 0.15f;
    private static float MAX_VERTICAL_SHIFT_RATIO = 0.85f;

    /**
     * Ring label suffixes, replaced in init with localized strings; being static, the most
     * recently initialised view's context sets them for all instances.
     */
    private static String METERS_APPENDIX = "m";
    private static String YARDS_APPENDIX = "yd";

    private Context ctx;

    /**
     * Touch radius in pixels
     */
    float addNewPoiCircleRadius = 60;//60px
    float addNewPoiCirceX;
    float addNewPoiCirceY;
    private Paint mAddNewPoiCirclePaint;
    private Paint mAddNewPoiLinesPaint;

    /**
     * Rebuilt by setCarDimens whenever the size or anchor changes; it positions the car bitmap and
     * gives the centre used for the car hit test.
     */
    private RectF mCarBounds;
    private Bitmap mCarBitmap;
    /**
     * Set when ACTION_DOWN lands within addNewPoiCircleRadius of the car centre; while set, moves
     * reposition the car and it is drawn at 1.5 scale. Cleared on ACTION_UP.
     */
    private boolean onDownOnMyCar;

    /**
     * Overwritten for every POI drawn, so after a frame these hold only the last icon drawn.
     */
    private RectF mPoiBounds;
    private Bitmap mPoiBitmap;

    /* Licence watermark */
    private float licencePadding;
    private Paint mTextLicencePaint;

    private Handler mHandler;

    private Paint mLinePaint;
    private Bitmap mAzimuthBitmap;

    /**
     * Heading in degrees from the last fix that had a bearing; fixes without one keep the old
     * value so the view does not snap to north-up. It rotates POI positions, direction wedges and
     * the north arrow.
     */
    private float mLastValidBearing;

    /**
     * True from each zoom change until mRatioDrawingSkipperRunnable runs one second after the
     * latest change; while true the "Nx" label is drawn.
     */
    private boolean mNeedDrawRatio;
    private Paint mRatioPaint;
    private Paint mSpeedTextPaint;

    private float mSpeedCircleX;
    private float mSpeedCircleY;
    private float mSpeedCircleRadius;
    /**
     * Used here as the north arrow's padding from the top and right edges.
     */
    private final int SPEED_BOTTOM_PADDING_PX = 32;

    private Paint mSpeedUnitPaint;
    private Paint mSpeedCircleShadowPaint;

    private RadarCommunicator mListener;

    /**
     * Compared by POI mId in drawPois to pick the enlarged, pulsing marker.
     */
    private Hazard mLastHazard;

    /* For special hazard animation */
    float animatedRatio = 1.0f;
    /**
     * Guards drawHazardIcon so only one animator is started per detection; stopPulseAnimation
     * clears it.
     */
    boolean animationStarted;
    private ValueAnimator mPulseAnimator;

    /**
     * Recomputed from scratch on every drawPois call.
     */
    private Pair<RadarViewHelper.Point, POI> mDetectedHazardPair;
    /**
     * Screen-space POI points from the last frame, replaced wholesale in drawPois; isPoiClicked
     * iterates it under its own lock.
     */
    private List<Pair<RadarViewHelper.Point, POI>> poisCoordinates = Collections.synchronizedList(new ArrayList<Pair<RadarViewHelper.Point, POI>>());

    private Paint mHazardCirclePaint;

    /**
     * for triangle of detection
     */
    private double aCathetusPx;
    /**
     * allowedAngle is the full wedge angle in degrees; aCathetusPx is the wedge half-width in
     * pixels at the top edge, both set by doInternalMeasuring.
     */
    private double allowedAngle;

    /**
     * for Pois
     */
    private List<POI> npois = Collections.synchronizedList(new ArrayList<POI>());

    /**
     * Starts as a fix built from null; drawPois and drawAzimuth check location for null before
     * using it.
     */
    private GpsData mLastGpsData = GpsData.from(null);

    /**
     * onPoiDetailClosed is called on every ACTION_DOWN while a listener is registered.
     */
    public interface RadarCommunicator {
        void onPoiDetailClosed();

        void onPoiDetailClicked(POI hazard);
    }

    private final Paint paint;

    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Current canvas width
     */
    private int canvasWidth = 200;
    /**
     * Current canvas height
     */
    private int canvasHeight = 400;

    /**
     * Length between height line from top(0) to bottom of canvas
     */
    private double mMetersInHeight = 1.0f * BASE_METERS_IN_SCREEN_HEIGHT;

    /**
     * Text size internal paint in radar circle view
     */
    private Paint mTextPaintInCircle;

    /**
     * Line paint
     */
    private Paint mAngleLinePaint;

    /**
     * Speed unit METRIC/IMPERIAL
     */
    private SpeedUnit mSpeedUnit = SpeedUnit.METRIC;

    private float mTextPaintInCircleZoomedSize;

    private Paint mTrianglePaint;
    /**
     * Current zoom factor of radar view
     */
    private float mScaleFactor = 1.0f;

    /**
     * Fed every touch event first in onTouchEvent.
     */
    private ScaleGestureDetector mScaleDetector;

    /**
     * onScale multiplies the factor by the per-event span ratio and lets postOnScaleEvent clamp
     * and apply it; the value is persisted only once, when the gesture ends.
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since the previous event, so the product
            // accumulates: 1.0 × 1.1 × 1.1 gives 1.21 over two events.
            mScaleFactor *= detector.getScaleFactor();
            Log.d(TAG, "mScaleFactor: " + mScaleFactor);
            postOnScaleEvent();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleEnd: " + mScaleFactor);
            // Stores the already clamped value, since postOnScaleEvent clamps mScaleFactor in
            // place.
            SharedPreferences.saveRadarViewZoomFactor(getContext(), mScaleFactor);
            super.onScaleEnd(detector);
        }
    }

    /**
     * Flow
     * onDraw
     * ->
     * drawPois
     * ->
     * drawPoi
     *
     * @param poi
     */
    private void drawHazardIcon(Canvas canvas, POI poi, RadarViewHelper.Point polarCartesian, boolean detected) {
        // Speed-limit POIs get an icon built from the limit value; others use a resource chosen by
        // type. The bitmap is decoded again for every POI on every frame.
        if (AppUtils.isSpeedLimitType(poi.mType)) {
            //POI without any resource bitmap
            mPoiBitmap = SpeedLimitUtils.getIconForSpeedLimitValue(ctx, poi.mSpeedLimit, false);
        } else {
            mPoiBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.getIconForPoiTypeValue(poi.mType, false));
        }

        // A 100 px bitmap is drawn 90 px wide normally; when detected the base is 170 px, and the
        // pulse ratio shrinks it to between 119 and 170 px.
        float normalRatio = 0.9f;
        float detectedRatio = 1.7f;

        double width = mPoiBitmap.getWidth() * (detected ? detectedRatio : normalRatio);
        double height = mPoiBitmap.getHeight() * (detected ? detectedRatio : normalRatio);
        // animationStarted is cleared when the pulse stops, so the pulse starts when a detected
        // hazard is drawn. Later frames reuse the running animator.
        if (detected && !animationStarted) {
            // Matches the animator's start value so the first frame, before any update arrives, is
            // already at the pulse's small end.
            animatedRatio = 0.7f;
            animationStarted = true;
            startPulseAnimation();
        }

        // only the detected hazard pulses
        float ratio = detected ? animatedRatio : 1.0f;

        // Centred on the POI's screen point, scaled by the pulse ratio for the detected POI and by
        // 1 for others.
        mPoiBounds = new RectF(
                (float) (polarCartesian.x - ratio * width / 2d),
                (float) (polarCartesian.y - ratio * height / 2d),
                (float) (polarCartesian.x + ratio * width / 2d),
                (float) (polarCartesian.y + ratio * height / 2d)
        );
        canvas.drawBitmap(mPoiBitmap, null, mPoiBounds, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * Draws a 16° wedge (±8°) of radius 200 px, or 300 px when detected, from the POI point,
     * fading from opaque at the point to transparent at the rim. Canvas angles run clockwise from
     * +x with y down, so compass direction d maps to d − 90, minus the heading for heading-up
     * display; opposite adds 180°.
     */
    private void drawDirectionalWaveForPOI(Canvas canvas,
                                           int direction,
                                           RadarViewHelper.Point point,
                                           boolean opposite,
                                           boolean detected) {
        float r = 200;
        if (detected) r = r * 1.5f;
        float cx = (float) point.x;
        float cy = (float) point.y;
        // Example: direction 90 with heading 0 gives 0°, pointing right; with heading 90 it gives
        // −90°, and sin(−90°) = −1 points up. Negative remainders work unchanged with cos and sin.
        float startBearing = opposite ? (180.0f - 90.0f + (float) direction - mLastValidBearing) % 360.0f
                : (-90.0f + (float) direction - mLastValidBearing) % 360.0f;

        float sectorSize = 8.0f;
        float x1 = (float) (point.x + r * Math.cos(Math.toRadians(startBearing - sectorSize)));
        float y1 = (float) (point.y + r * Math.sin(Math.toRadians(startBearing - sectorSize)));
        float x2 = (float) (point.x + r * Math.cos(Math.toRadians(startBearing + sectorSize)));
        float y2 = (float) (point.y + r * Math.sin(Math.toRadians(startBearing + sectorSize)));
        // A new gradient centred on this POI is needed for each call because the centre and radius
        // change per POI.
        mTrianglePaint.setShader(new RadialGradient(
                cx,
                cy,
                r,
                Color.argb(255, 32, 177, 217), //start
                Color.argb(0, 32, 177, 217), //end
                Shader.TileMode.CLAMP
        ));

        Path path = new Path();
        path.moveTo(cx, cy);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(cx, cy);
        canvas.drawPath(path, mTrianglePaint);
    }

    private void drawPOIsDirections(Canvas canvas, POI poi, RadarViewHelper.Point polarCartesian, boolean detected) {
        // Only dirType 1 (one direction) and 2 (both directions) draw wedges; any other value
        // draws none.
        switch (poi.mDirType) {
            case 2:
                //two sides: draw opposite direction, then fall through to the main one
                drawDirectionalWaveForPOI(canvas, poi.mDirection, polarCartesian, true, detected);
            case 1:
                drawDirectionalWaveForPOI(canvas, poi.mDirection, polarCartesian, false, detected);
                break;
            default:
                break;
        }
    }

    /**
     * Wedges are drawn before the icon so the icon sits on top of them.
     */
    private void drawPoi(Pair<RadarViewHelper.Point, POI> pointPOIPair,
                         Canvas canvas,
                         boolean detected) {
        RadarViewHelper.Point polarCartesian = pointPOIPair.first;
        POI poi = pointPOIPair.second;
        drawPOIsDirections(canvas, poi, polarCartesian, detected);
        drawHazardIcon(canvas, poi, polarCartesian, detected);
    }

    /**
     * Main method for drawing pois
     *
     * @param canvas
     */
    private void drawPois(Canvas canvas) {

        // Cleared each frame, so a detection lasts only while the hazard's POI is in the current
        // list.
        mDetectedHazardPair = null;

        List<Pair<RadarViewHelper.Point, POI>> pairs;
        // setPois clears and refills npois under this same lock, so the projection never sees a
        // half-filled list.
        synchronized (npois) {
            // With nothing to place, the pulse is stopped so its animator stops forcing redraws.
            if ((npois == null) || npois.isEmpty() || mLastGpsData.location == null) {
                stopPulseAnimation();
                return;
            }
            pairs = RadarViewHelper.getCartesianFromPolarCoordinates(
                    mLastGpsData.location, npois);
        }

        // Rotating by minus the heading puts the direction of travel at the top; the points are
        // then scaled to pixels from mMetersInHeight and anchored at the vertical shift.
        pairs = RadarViewHelper.adjustBearing(pairs, -mLastValidBearing);
        pairs = RadarViewHelper.adjustPointsToScreen(pairs, canvasWidth, canvasHeight, mMetersInHeight, mIsPortraitScreenOrientation, vertical_shift_ratio);

        poisCoordinates.clear();
        poisCoordinates.addAll(pairs);

        for (Pair<RadarViewHelper.Point, POI> pair : pairs) {
            // The detected POI is held back and drawn after the loop so it sits above all other
            // markers; if several entries share the id, the last one wins.
            if (mLastHazard != null && mLastHazard.poi.mId == pair.second.mId) {
                //POI is detected
                mDetectedHazardPair = pair;
            } else { //just POI marker
                drawPoi(pair, canvas, false);
            }
        }

        if (mDetectedHazardPair != null) {
            drawPoi(mDetectedHazardPair, canvas, true);
        } else {
            stopPulseAnimation();
        }
    }

    /**
     * Draws azimuth arrow
     *
     * @param canvas
     */
    private void drawAzimuth(Canvas canvas) {
        Bitmap rotatedBitmap;
        // Without a fix, or with a bearing of exactly 0 (north), the source bitmap is drawn
        // unrotated.
        if (mLastGpsData.location == null || (mLastValidBearing <= 0)) {
            rotatedBitmap = mAzimuthBitmap;
        } else {
            // Rotating by minus the heading keeps the arrow pointing north on a heading-up
            // display; a new bitmap is created every frame.
            rotatedBitmap = createRotatedBitmap(mAzimuthBitmap, mLastValidBearing);
        }
        // A rotated bitmap's bounding box grows (a 100×100 arrow at 45° becomes about 142×142), so
        // the bounds come from the rotated size and the arrow is not squeezed.
        RectF bounds = calculateAzimuthBounds(rotatedBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(rotatedBitmap, null, bounds, p);
    }

    /**
     * Draws triangle representing detection region
     *
     * @param canvas
     */
    private void drawTriangleOfDetection(Canvas canvas) {
        //drawTriangle
        Path mPath = new Path();
        // The apex is at the car position and the base lies on the top edge, spanning ±aCathetusPx
        // around the centre line.
        mPath.moveTo(canvasWidth / 2, (float) (canvasHeight * vertical_shift_ratio));
        mPath.lineTo((float) (canvasWidth / 2 - aCathetusPx), 0);
        mPath.lineTo((float) (canvasWidth / 2 + aCathetusPx), 0);
        mPath.lineTo(canvasWidth / 2, (float) (canvasHeight * vertical_shift_ratio));

        canvas.drawPath(mPath, mAngleLinePaint);
    }

    /**
     * Sitting in my car
     *
     * @param canvas
     */
    private void drawCar(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(mCarBitmap, null, mCarBounds, p);
    }

    /**
     * Draw text along with path for circle affect
     *
     * @param canvas
     * @param height
     */
    private void drawCircleWithTextInPath(Canvas canvas, double height) {
        Path mPath = new Path();
        // Converts the label distance height/2 meters to pixels using the portrait height or
        // landscape width. Example: canvasHeight 2000, mMetersInHeight 1200, height 360 gives 2000
        // × 360 / 1200 / 2 = 300 px, labelled 180 m.
        float circleRadiusPx = (float) (((mIsPortraitScreenOrientation ? canvasHeight : canvasWidth) * height / mMetersInHeight / 2d));
        // The path direction differs by orientation, which decides where along the ring and on
        // which side drawTextOnPath places the label.
        mPath.addCircle(
                canvasWidth / 2,
                (float) (canvasHeight * vertical_shift_ratio),
                circleRadiusPx,
                mIsPortraitScreenOrientation ? Path.Direction.CW : Path.Direction.CCW);

        // A 1×1 standard size resized to 1×1 gives a scale of 1, so the path is drawn in plain
        // canvas coordinates.
        PathShape mPathShape = new PathShape(mPath, 1, 1);
        mPathShape.resize(1, 1);
        mPathShape.draw(canvas, mLinePaint);

        // In portrait the label is moved a quarter of the circumference along the path; vOffset is
        // a multiple of the measured height of "1" to lift the text off the line, with the sign
        // changing as the path direction changes.
        float hOffset = (float) (circleRadiusPx * 2 * Math.PI * (mIsPortraitScreenOrientation ? 0.25 : 0));
        float vOffset = (float) (mIsPortraitScreenOrientation ? 1.5 : -1.1);

        String text;
        Rect bounds = new Rect();
        String measuredText = "1";
        mTextPaintInCircle.getTextBounds(measuredText, 0, measuredText.length(), bounds);

        switch (mSpeedUnit) {
            case METRIC:
            default:
                // The label is the ring radius; for height 360 it reads 180 m, or 180 / 0.9144 ≈
                // 197 yd in imperial.
                text = String.format(Locale.US, "%.0f", (height / 2d)) + " " + METERS_APPENDIX;
                break;
            case IMPERIAL:
                text = String.format(Locale.US, "%.0f", (height / 2d / 0.9144f)) + " " + YARDS_APPENDIX;
                break;
        }

        canvas.drawTextOnPath(
                text,
                mPath,
                hOffset,
                (float) (bounds.height() * vOffset),
                mTextPaintInCircle);
    }

    /**
     * Invalidate method that is allowed to be called from not main UI Thread
     */
    private void invalidateView() {
        // Posts to the handler created in init, so invalidate runs on the looper of the thread
        // that built the view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Handle draw event.
     *
     * @param canvas
     */
    private void handleOnDraw(Canvas canvas) {
        // clear canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        //DO MEASURING:
        doInternalMeasuring();

        //draw circles
        drawCircleWithTextInPath(canvas, mMetersInHeight * mCircleGridRatios[0]);
        // Each later element paints over earlier ones: rings, then wedge, car, POIs, north arrow,
        // watermark, and the zoom label on top.
        drawCircleWithTextInPath(canvas, mMetersInHeight * mCircleGridRatios[1]); /*0.6*/
        drawCircleWithTextInPath(canvas, mMetersInHeight * mCircleGridRatios[2]); /*1*/
        drawCircleWithTextInPath(canvas, mMetersInHeight * mCircleGridRatios[3]); /*1.5*/

        //draw triangle of detection
        drawTriangleOfDetection(canvas);

        //draw car
        drawCar(canvas);

        //draw Pois
        drawPois(canvas);

        //finals draw elements
        //draw north arrow
        drawAzimuth(canvas);

        //licence watermark
        drawLicence(canvas, getContext().getString(R.string.licence_watermark));

        if (mNeedDrawRatio) {
            drawRatio(canvas);
        }
    }

    private void drawRatio(Canvas canvas) {
        // Shows the factor with one decimal, e.g. "1.7x", centred horizontally with its baseline
        // 1.6 text heights below the top.
        String text = String.format(Locale.US, "%.1f", mScaleFactor) + "x";
        Rect bounds = new Rect();
        mRatioPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(
                text,
                canvasWidth / 2 - bounds.width() / 2,
                1.6f * bounds.height(),
                mRatioPaint);
    }

    /**
     * @param canvas
     * @param text
     */
    private void drawLicence(Canvas canvas, String text) {
        // licencePadding is both x and the text baseline, so the watermark sits near the top-left
        // corner.
        canvas.drawText(
                text,
                licencePadding,
                licencePadding,
                mTextLicencePaint);
    }

    /**
     * Selects whether meters map to canvas height or width in ring radii, wedge size and
     * RadarViewHelper's projection.
     */
    private boolean mIsPortraitScreenOrientation = true;

    /**
     * External communication method
     *
     * @param portrait
     */
    public void setScreenMode(int portrait) {
        // Any value other than ORIENTATION_PORTRAIT gets landscape treatment.
        mIsPortraitScreenOrientation = portrait == Configuration.ORIENTATION_PORTRAIT;

        Log.d(TAG, "setScreenMode mIsPortraitScreenOrientation: " + mIsPortraitScreenOrientation);

        // Remeasures at once so the wedge matches the new orientation before the redraw.
        doInternalMeasuring();
        invalidate();
    }

    /**
     * Finds the wedge half-width: allowedAngle for half the visible distance, then the opposite
     * side of a right triangle, tan(angle/2) × distance, converted to pixels. Example in portrait,
     * height 2000 px, 1200 m: distance 600 m; an angle of 20° gives 600 × tan 10° ≈ 106 m ≈ 176
     * px.
     */
    private void doInternalMeasuring() {
        double metersInHeight;
        if (!mIsPortraitScreenOrientation) {
            //in landscape scale meters by the canvas aspect ratio
            float screenRatio = (float) canvasHeight / (float) canvasWidth;
            // Example: a 2000×1000 landscape canvas gives ratio 0.5, so 600 m and a 300 m ray;
            // pixels per meter then use canvasWidth.
            metersInHeight = (mMetersInHeight) * screenRatio;
        } else {
            metersInHeight = mMetersInHeight;
        }

        //aCathetus longer ray
        double aCathetus = (metersInHeight / 2d);

        // The angle comes back in degrees, matching the toRadians conversion below.
        allowedAngle = MapUtils.getAllowedAngleForDistance((float) aCathetus);
        //alpha / 2
        double alpha = allowedAngle / 2d;

        //we know cathetus and angle. we need opposite length equals to aCathetusPx
        aCathetusPx = (aCathetus * Math.tan(Math.toRadians(alpha))) * ((mIsPortraitScreenOrientation
                ? canvasHeight : canvasWidth) / mMetersInHeight);
    }

    /**
     * Factor for base meters in one {@link #mMetersInHeight}
     */
    private float[] mCircleGridRatios = {0.3f, 0.6f, 1f, 1.5f};

    /**
     * Each constructor delegates to init, which restores zoom, vertical anchor and speed unit from
     * preferences.
     */
    public RadarView(Context context) {
        super(context);
        Log.d(TAG, "constructor 1");
        init(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "constructor 2");
        init(context);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d(TAG, "constructor 3");
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        handleOnDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Canvas size defaults to 200×400 until this runs; the wedge shader, car bounds and wedge
        // width all depend on it and are rebuilt here.
        canvasWidth = w;
        canvasHeight = h;
        Log.d(TAG, "onSizeChanged " + w + ", " + h);
        updateAngleLineShader();
        setDimens();

        doInternalMeasuring();
    }

    /**
     * Ends the zoom display: hides the ratio label and restores the ring text colour, posting the
     * redraw through the handler.
     */
    private Runnable mRatioDrawingSkipperRunnable = new Runnable() {
        @Override
        public void run() {
            mNeedDrawRatio = false;
            mTextPaintInCircle.setColor(ContextCompat.getColor(getContext(), R.color.radar_view_text_in_circle_color));
            invalidateView();
        }

    };

    private void postOnScaleEvent() {
        // Clamps before deriving meters; a pinch reaching 3.4 is cut to 3.0, giving 3600 m.
        mScaleFactor = Math.max(MIN_SCALE_RATIO, Math.min(mScaleFactor, MAX_SCALE_RATIO));
        mMetersInHeight = mScaleFactor * BASE_METERS_IN_SCREEN_HEIGHT;
        handleOnScaleEvent();
    }

    private void handleOnScaleEvent() {
        // Ring labels switch to the ratio colour while zooming; removing the pending runnable
        // before reposting restarts the one-second timer, so the label stays until a second after
        // the last zoom step.
        mNeedDrawRatio = true;
        mTextPaintInCircle.setColor(ContextCompat.getColor(getContext(), R.color.radar_view_ratio_text));
        mHandler.removeCallbacks(mRatioDrawingSkipperRunnable);
        mHandler.postDelayed(mRatioDrawingSkipperRunnable, 1000);
        invalidateView();
    }

    /**
     * Every fix is stored, even one without a location; the heading changes only when the fix
     * carries a bearing.
     */
    private void setLastGpsData(GpsData gpsData) {
        mLastGpsData = gpsData;

        if (gpsData.location != null && gpsData.location.hasBearing()) {
            mLastValidBearing = gpsData.location.getBearing();
        }
    }

    /**
     * Bounds of the azimuth arrow in the top right corner with padding.
     * Bitmap dimens unchangeable, only as resource.
     *
     * @param rotatedAzimuthBitmap
     */
    private RectF calculateAzimuthBounds(Bitmap rotatedAzimuthBitmap) {
        // Top-right corner, 32 px from the top and right edges.
        return new RectF(canvasWidth - rotatedAzimuthBitmap.getWidth() - SPEED_BOTTOM_PADDING_PX,
                SPEED_BOTTOM_PADDING_PX,
                canvasWidth - SPEED_BOTTOM_PADDING_PX,
                SPEED_BOTTOM_PADDING_PX + rotatedAzimuthBitmap.getHeight());
    }

    private Bitmap createRotatedBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        // Rotation is about the bitmap centre, and the filtered copy smooths the rotated edges.
        matrix.postRotate(-angle,
                bitmap.getWidth() / 2.0f,
                bitmap.getHeight() / 2.0f);
        return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void init(Context context) {
        Log.d(TAG, "init");
        // Preferences are read first so anchor, unit and zoom are ready before the first size
        // change and draw.
        vertical_shift_ratio = SharedPreferences.getRadarShift(getContext());
        Log.d(TAG, "init vertical_shift_ratio is :" + vertical_shift_ratio);
        invalidateSpeedUnit();
        METERS_APPENDIX = context.getString(R.string.unit_meters_short);
        YARDS_APPENDIX = context.getString(R.string.unit_yards_short);

        mScaleFactor = SharedPreferences.getRadarViewZoomFactor(getContext());
        // The stored factor is used as read; values saved by onScaleEnd were already clamped.
        mMetersInHeight = BASE_METERS_IN_SCREEN_HEIGHT * mScaleFactor;

        mScaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());

        setFocusable(true);
        ctx = context;
        // The handler is bound to the looper of the thread running the constructor.
        mHandler = new Handler();

        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mLinePaint.setColor(0x55D9D9D9);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mHazardCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mHazardCirclePaint.setColor(0x40FFFFFF);
        mHazardCirclePaint.setStyle(Paint.Style.FILL);

        mAngleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAngleLinePaint.setStrokeWidth(5);
        mAngleLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Built here from the default 200×400 size; onSizeChanged rebuilds it for the real size.
        updateAngleLineShader();

        mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrianglePaint.setStrokeWidth(3);
        mTrianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRatioPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRatioPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.radar_view_ratio_text_size));
        mRatioPaint.setColor(ContextCompat.getColor(getContext(), R.color.radar_view_ratio_text));
        mRatioPaint.setTextAlign(Paint.Align.LEFT);

        mSpeedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSpeedTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.radar_view_speed_text_size));
        mSpeedTextPaint.setFakeBoldText(true);
        mSpeedTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.speed_radar_text));
        mSpeedTextPaint.setTextAlign(Paint.Align.CENTER);

        mSpeedUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSpeedUnitPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.radar_view_speed_unit_text_size));
        mSpeedUnitPaint.setColor(ContextCompat.getColor(getContext(), R.color.speed_radar_text));
        mSpeedUnitPaint.setTextAlign(Paint.Align.CENTER);

        mTextPaintInCircleZoomedSize = context.getResources().getDimensionPixelSize(R.dimen.radar_view_text_in_circle_size) * 1.55f;

        mTextPaintInCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintInCircle.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.radar_view_text_in_circle_size));
        mTextPaintInCircle.setColor(ContextCompat.getColor(getContext(), R.color.radar_view_text_in_circle_color));
        mTextPaintInCircle.setTextAlign(Paint.Align.CENTER);

        //add new poi paints
        mAddNewPoiCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAddNewPoiCirclePaint.setColor(Color.parseColor("#7f688952"));
        mAddNewPoiCirclePaint.setStyle(Paint.Style.FILL);

        mAddNewPoiLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAddNewPoiLinesPaint.setColor(0xFF000000);
        mAddNewPoiLinesPaint.setStyle(Paint.Style.FILL);
        mAddNewPoiLinesPaint.setStrokeWidth(6);

        //license
        licencePadding = AppUtils.convertDpToPixel(14, getContext());
        mTextLicencePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextLicencePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.radar_view_licence_text_size));
        mTextLicencePaint.setARGB(127, 255, 255, 255);
        mTextLicencePaint.setTextAlign(Paint.Align.LEFT);
        mTextLicencePaint.setTypeface(Typeface.SANS_SERIF);

        // Decoded once; the north arrow is rotated per frame from this source bitmap.
        mCarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car);
        mAzimuthBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.north_arrow2);
    }

    /**
     * Rereads the unit from preferences without requesting a redraw, so labels change on the next
     * frame.
     */
    public void invalidateSpeedUnit() {
        Log.d(TAG, "invalidateSpeedUnit");
        final SpeedUnit speedUnit = SharedPreferences.getSpeedUnit(getContext());
        mSpeedUnit = speedUnit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        Log.d(TAG, "onDetachedFromWindow");
        // Drops the pending label timer and cancels the pulse so no callbacks or redraws arrive
        // after detach.
        mHandler.removeCallbacks(mRatioDrawingSkipperRunnable);
        stopPulseAnimation();

        super.onDetachedFromWindow();
    }

    private void setCarDimens(float scale) {
        // Each side spans a quarter of the bitmap size times scale, so the car is drawn at half
        // its bitmap size, or 0.75 while dragged; a 200 px wide bitmap gives a 100 px rect, or 150
        // px. It is centred at (w/2, h × shift).
        mCarBounds = new RectF(
                canvasWidth / 2 - mCarBitmap.getWidth() * scale / 4,
                (float) (canvasHeight * vertical_shift_ratio - mCarBitmap.getHeight() * scale / 4),
                canvasWidth / 2 + mCarBitmap.getWidth() * scale / 4,
                (float) (canvasHeight * vertical_shift_ratio + mCarBitmap.getHeight() * scale / 4)
        );
    }

    private void setDimens() {
        Log.d(TAG, "setDimens");

        //resize car
        setCarDimens(onDownOnMyCar ? 1.5f : 1.0f);
    }

    private boolean isTouchInCircleArea(float touchX, float touchY, double circleX, double circleY) {
        // Strict inside test on squared distances: with radius 60, a touch 36 px and 48 px away
        // gives 1296 + 2304 = 3600, not below 3600, so it misses.
        return (Math.pow(touchX - circleX, 2) + Math.pow(touchY - circleY, 2)) < Math.pow(addNewPoiCircleRadius, 2);
    }

    /**
     * @param touchRawX
     * @param touchRawY
     * @return
     */
    private POI isPoiClicked(final float touchRawX, final float touchRawY) {

        // Returns the first POI in list order within the touch radius, or null.
        if (poisCoordinates == null || poisCoordinates.isEmpty()) {
            return null;
        }

        synchronized (poisCoordinates) {
            for (Pair<RadarViewHelper.Point, POI> pointPOIPair : poisCoordinates) {
                //pois are already adjusted to screen
                RadarViewHelper.Point adjusted = pointPOIPair.first;
                if (isTouchInCircleArea(touchRawX, touchRawY, adjusted.x, adjusted.y)) {
                    return pointPOIPair.second;
                }
            }
        }
        return null;
    }

    private boolean isCarClicked(final float touchRawX, final float touchRawY) {
        // Hits within the touch radius of the car centre, regardless of the bitmap's drawn size.
        return isTouchInCircleArea(touchRawX, touchRawY, mCarBounds.centerX(), mCarBounds.centerY());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; the switch below still handles the same events.
        mScaleDetector.onTouchEvent(event);

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            Log.d(TAG, "ACTION_POINTER_DOWN count: " + event.getPointerCount());
        }

        // The action is unmasked here, so secondary-pointer down/up events carry the pointer index
        // and match none of the cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isCarClicked(event.getX(), event.getY())) {
                    onDownOnMyCar = true;
                    Log.d(TAG, "onMyCar Clicked");
                }
                // Returning true claims the gesture, so its move and up events come back to this
                // view.
                if (mListener != null) {
                    mListener.onPoiDetailClosed();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "event action is ACTION_MOVE");

                if (onDownOnMyCar) {
                    float dy = event.getY();
                    // The finger's y as a fraction of the height, clamped to 0.15–0.85: y 100 on a
                    // 2000 px canvas gives 0.05, stored as 0.15.
                    float r = dy / (canvasHeight * 1f);
                    Log.d(TAG, "event action is ACTION_MOVE dy: " + dy + " r: " + r);

                    //save last vertical_shift_ratio
                    vertical_shift_ratio = Math.max(
                            Math.min(MAX_VERTICAL_SHIFT_RATIO, r),
                            MIN_VERTICAL_SHIFT_RATIO);

                    setDimens();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "event action is ACTION_UP");
                // Restores normal car size and persists the anchor on every up, whether or not a
                // drag happened.
                onDownOnMyCar = false;
                setDimens();
                invalidate();

                SharedPreferences.saveRadarShift(getContext(), vertical_shift_ratio);

                break;
            default:
        }

        return super.onTouchEvent(event);
    }

    /**
     * Stores the fix and refills the list under the npois lock so drawPois sees either the old or
     * the new list, never a partial one.
     */
    public void setPois(List<POI> pois, GpsData loc) {
        synchronized (npois) {
            setLastGpsData(loc);
            npois.clear();
            npois.addAll(pois);
            invalidateView();
        }
    }

    /**
     * Keeps the POI list and only updates the fix, so POIs are reprojected from the new position
     * on the next frame.
     */
    public void updateMyLocation(GpsData loc) {
        setLastGpsData(loc);
        invalidateView();
    }

    /**
     * Does not redraw; the new hazard takes effect on the next frame.
     */
    public void setHazard(Hazard hazard) {
        mLastHazard = hazard;
    }

    /**
     * drawPois recomputes the detected pair each frame, so this clears it only until the next
     * draw.
     */
    public void reset() {
        mDetectedHazardPair = null;
    }

    private void startPulseAnimation() {
        Log.d(TAG, "startPulseAnimation");
        // The pulse goes 0.7 to 1.0 in 1.2 s, then back, until stopped. Each frame redraws the
        // whole view.
        ValueAnimator animator = ValueAnimator.ofFloat(0.7f, 1.0f);
        animator.setDuration(1200);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each tick stores the new ratio and redraws the whole view.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedRatio = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Kept so stopPulseAnimation can cancel it.
        mPulseAnimator = animator;
        animator.start();
    }

    /** The view-angle gradient spans the canvas height, so it is rebuilt when the size changes. */
    private void updateAngleLineShader() {
        // The gradient runs from −h/2 to h/2, so the top edge is already at half strength and
        // everything below mid-height is clamped to the end colour.
        mAngleLinePaint.setShader(new LinearGradient(
                canvasWidth / 2,
                -canvasHeight / 2,
                canvasWidth / 2,
                canvasHeight / 2,
                Color.argb(0, 192, 192, 192), //start
                Color.argb(35, 255, 255, 255), //end
                Shader.TileMode.CLAMP));
    }

    private void stopPulseAnimation() {
        // The animator is dropped after cancelling, and clearing the flag lets the next detection
        // start a fresh one.
        if (mPulseAnimator != null) {
            mPulseAnimator.cancel();
            mPulseAnimator = null;
        }
        animationStarted = false;
    }

    /**
     * Zoom buttons do not persist the factor; only a pinch end saves it. At factor 1.0, 0.85 is
     * clamped back to 1.0, so only the label appears.
     */
    public void zoomIn() {
        Log.d(TAG, "zoomIn");
        mScaleFactor *= ZOOM_BY_CONTROLS_IN_FACTOR;
        postOnScaleEvent();

    }

    public void zoomOut() {
        Log.d(TAG, "zoomOut");
        mScaleFactor *= ZOOM_BY_CONTROLS_OUT_FACTOR;
        postOnScaleEvent();
    }

    /**
     * Holds one listener; a new registration replaces the previous one.
     */
    public void registerListener(RadarCommunicator listener) {
        Log.d(TAG, "registerListener");
        mListener = listener;
    }
}
