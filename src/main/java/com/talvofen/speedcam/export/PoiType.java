/*
 * POI categories, each mapped to an integer code; get turns a code back into its constant.
 */
package com.talvofen.speedcam.export;

public enum PoiType {

    NO_SELECTED(-1),

    MOBILE_AMBUSH_CAMERA(203),

    ACCIDENT(200),
    ROAD_REPAIR(201),

    TRIPOD_CAMERA(204),

    POLICE_CHECKPOINT(205),

    STATIC_CAMERA(1),
    SPEED_CAMERA_AT_SECTION_OF_THE_ROAD(4),
    TRAFFIC_LIGHT_CAMERA(2),
    RED_LIGHT_CAMERA(3),

    SPEED_LIMIT(101),
    SPEED_BUMP(102),
    PEDESTRIAN_CROSSING(150),
    RAILWAY_CROSSING(160),

    DANGEROUS_DRIVING_DIRECTION(104),
    DANGEROUS_CROSSING(105),

    BAD_ROAD(103),
    OTHER_DANGEROUS(106),
    ;

    private final int typeValue;

    PoiType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }

    /**
     * Linear scan over values(); the codes are unique, so get(3) returns RED_LIGHT_CAMERA, while
     * an unknown code such as 7 yields NO_SELECTED.
     */
    public static PoiType get(int type) {
        for (PoiType t : PoiType.values()) {
            if (t.getTypeValue() == type) {
                return t;
            }
        }
        return NO_SELECTED;
    }
}
