/*
 * Builds app POI objects and translates lane and direction data between UI checkboxes, bitmasks,
 * enums and the integer codes the POI classes take. createNewPoiObject first turns the DirType
 * into an integer through createNativeDirType. It then builds an OnlinePoi or a plain POI,
 * depending on AppUtils.isOnlinePoiType. The lane helpers all share one contract: the view passed
 * in must contain the three CheckBoxes chk_left, chk_center and chk_right. createLinesFromView
 * reads those boxes, fillLinesCheckbox writes them from a bitmask, and createRoadLinesString
 * renders the same kind of bitmask as text.
 */
package com.talvofen.speedcam.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.export.util.OnlinePoiUtils;
import com.talvofen.speedcam.export.util.OnlinePoiUtils.Lines;

import java.util.ArrayList;
import java.util.List;

/**
 * POI helper utility functions
 */
public class PoiHelper {

    private static final String TAG = "PoiHelper";

    /**
     * Driving-relative direction of a POI; createNativeDirType collapses it to an integer code and
     * adjustDirectionByDirType uses it to flip a bearing.
     */
    public enum DirType {
        ALONG_DRIVING,
        BOTH_SIDES,
        TOWARDS_DRIVING,
        UNDEFINED;
    }

    /*
     * Creates application POI object
     */
    public static POI createNewPoiObject(long id,
                                         String note,
                                         double latitude,
                                         double longitude,
                                         int poiTypeCode,
                                         int maxSpeedKmH,
                                         DirType dirType,
                                         int bearing,
                                         String comment,
                                         long creatingTS,
                                         Lines[] lines) {

        // A null dirType makes the enum switch inside createNativeDirType throw
        // NullPointerException, so callers must pass a value, using UNDEFINED when the direction
        // is unknown.
        int dirTypeInternal = createNativeDirType(dirType);

        POI newPoi;
        // The two constructors differ: OnlinePoi takes longitude before latitude, takes no note
        // and gets the creation timestamp through a setter, while POI takes the note, latitude
        // first, and the timestamp directly.
        if (AppUtils.isOnlinePoiType(PoiType.get(poiTypeCode))) {
            Log.d(TAG, "creating OnlinePoi instance");
            newPoi = new OnlinePoi(id, poiTypeCode, longitude, latitude, maxSpeedKmH, dirTypeInternal, bearing, comment, lines);
            newPoi.setCreatingTS(creatingTS);
        } else {
            Log.d(TAG, "creating POI instance");
            newPoi = new POI(id, note, latitude, longitude, poiTypeCode, maxSpeedKmH, dirTypeInternal, bearing, comment, creatingTS);
        }

        return newPoi;
    }

    /*
     * Returns internal POI object direction type
     */
    public static int createNativeDirType(DirType dirType) {
        // BOTH_SIDES maps to 2, ALONG_DRIVING and TOWARDS_DRIVING both map to 1, and UNDEFINED
        // falls through to 0, so the integer code loses which way a one-sided POI faces.
        switch (dirType) {
            case BOTH_SIDES:
                return 2;
            case ALONG_DRIVING:
            case TOWARDS_DRIVING:
                return 1;

        }

        return 0;
    }

    /**
     * Returns bearing adjusted by direction type
     */
    private static int adjustDirectionByDirType(int currentBearing, DirType dirType) {
        // Only TOWARDS_DRIVING changes the bearing, turning it by half a circle; for example 270
        // becomes 90 and 200 becomes 20.
        switch (dirType) {
            case ALONG_DRIVING:
            case BOTH_SIDES:
            case UNDEFINED:
                return currentBearing;
            case TOWARDS_DRIVING:
                return (currentBearing + 180) % 360;
        }

        return currentBearing;
    }

    /*
     * Returns true if poi type supports speed parameter
     */
    public static boolean isPoiTypeHasSpeedParam(PoiType poiType) {

        // A null type is treated as having no speed parameter instead of failing in the switch.
        if (poiType == null) {
            return false;
        }

        // Only the six listed types lack a speed value; every other type, including any added to
        // PoiType later, returns true.
        switch (poiType) {
            case NO_SELECTED:
            case POLICE_CHECKPOINT:
            case OTHER_DANGEROUS:
            case RAILWAY_CROSSING:
            case ACCIDENT:
            case PEDESTRIAN_CROSSING:
                return false;
        }

        return true;
    }

    /**
     * Returns true if Lines are applicable for POI type
     */
    public static boolean isLanesAvailableForPoiType(PoiType poiType) {

        // Only ACCIDENT and ROAD_REPAIR accept lanes; unlike isPoiTypeHasSpeedParam there is no
        // null guard, so a null type throws here.
        switch (poiType) {
            case ACCIDENT:
            case ROAD_REPAIR:
                return true;
        }

        return false;
    }

    /*
     * Returns Lines array from attached layout/view
     */
    public static Lines[] createLinesFromView(View mainView) {
        // Lanes are collected in left, center, right order; with nothing checked the result is an
        // empty array, not null.
        List<Lines> linesSelected = new ArrayList<>();
        if (((CheckBox) (mainView.findViewById(R.id.chk_left))).isChecked()) {
            linesSelected.add(Lines.LEFT);
        }
        if (((CheckBox) (mainView.findViewById(R.id.chk_center))).isChecked()) {
            linesSelected.add(Lines.CENTER);
        }
        if (((CheckBox) (mainView.findViewById(R.id.chk_right))).isChecked()) {
            linesSelected.add(Lines.RIGHT);
        }

        return linesSelected.toArray(new Lines[0]);
    }

    /**
     * returns lines user selected readable string
     */
    public static String createRoadLinesString(Context context, int linesBit) {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.road_lines_prefix));
        sb.append(" ");

        // Bit 4 is the left lane, bit 2 the center and bit 1 the right; for example linesBit 5
        // yields the prefix, a space, then the left and right lane names joined by a comma.
        boolean left = (linesBit & 4) != 0;
        boolean center = (linesBit & 2) != 0;
        boolean right = (linesBit & 1) != 0;

        if (left) {
            sb.append(context.getString(R.string.road_lane_left));
        }
        if (center) {
            // A comma is written only when an earlier lane was already appended; with linesBit 0
            // the result is just the prefix and a space.
            sb.append(left ? ", " : "");
            sb.append(context.getString(R.string.road_lane_middle));
        }
        if (right) {
            sb.append(left || center ? ", " : "");
            sb.append(context.getString(R.string.road_lane_right));
        }

        return sb.toString();
    }

    /**
     * fills lines checkboxes for add POI view
     */
    public static void fillLinesCheckbox(View mainView, Integer bitmapObj, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        Log.d(TAG, "fillLinesCheckbox linesBitmap: " + bitmapObj);

        // With a null mask the method returns before attaching listeners, so the checkboxes keep
        // whatever state and listeners they already had.
        if (bitmapObj == null) {
            Log.w(TAG, "fillLinesCheckbox. Exit because linesBitmap is NULL");
            return;
        }
        List<Lines> lines = OnlinePoiUtils.convertBitMaskToLines(bitmapObj);

        Log.d(TAG, "fillLinesCheckbox lines.size: " + lines.size());

        // Boxes are only ever set to checked here, never cleared, so a box already checked in the
        // view stays checked even if its bit is missing from the mask.
        for (Lines line : lines) {
            switch (line) {
                case LEFT:
                    ((CheckBox) mainView.findViewById(R.id.chk_left)).setChecked(true);
                    break;
                case CENTER:
                    ((CheckBox) mainView.findViewById(R.id.chk_center)).setChecked(true);
                    break;
                case RIGHT:
                    ((CheckBox) mainView.findViewById(R.id.chk_right)).setChecked(true);
                    break;
            }
        }

        ((CheckBox) mainView.findViewById(R.id.chk_left)).setOnCheckedChangeListener(checkedChangeListener);
        ((CheckBox) mainView.findViewById(R.id.chk_center)).setOnCheckedChangeListener(checkedChangeListener);
        ((CheckBox) mainView.findViewById(R.id.chk_right)).setOnCheckedChangeListener(checkedChangeListener);
    }

}
