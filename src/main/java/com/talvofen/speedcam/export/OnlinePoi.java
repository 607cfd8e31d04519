/*
 * POI subtype that adds a lines bit mask plus voice and image URLs; both constructors pass a null
 * country code to POI.
 */
package com.talvofen.speedcam.export;

import com.talvofen.speedcam.export.util.OnlinePoiUtils;

public class OnlinePoi extends POI {

    public int linesBitMask;
    public String voiceUrl;
    public String imageUrl;

    public OnlinePoi(
            long poiId,
            int type,
            double lat,
            double lon,
            int speedLimit,
            int dirType,
            int direction,
            String comment,
            OnlinePoiUtils.Lines[] lines
    ) {
        // The parameters arrive as lat, lon, but POI expects lon, lat, hence the swap; creatingTS
        // is -1 and both URLs stay null.
        super(poiId, null, lon, lat, type, speedLimit, dirType, direction, comment, -1);
        this.linesBitMask = OnlinePoiUtils.convertLinesToBitMask(lines);
    }

    public OnlinePoi(
            long poiId,
            int type,
            double lat,
            double lon,
            int speedLimit,
            int dirType,
            int direction,
            String comment,
            long creatingTS,
            int lineBitMask, String voiceUrl, String imageUrl) {
        super(poiId, null, lon, lat, type, speedLimit, dirType, direction, comment, creatingTS);
        // The mask is taken as given, with no conversion from a Lines array.
        this.linesBitMask = lineBitMask;
        this.voiceUrl = voiceUrl;
        this.imageUrl = imageUrl;
    }


}
