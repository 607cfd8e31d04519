package com.talvofen.speedcam.export.messages;

import com.talvofen.speedcam.export.UserProfile;

/**
 * A user's message about a POI, as the server sends it: who wrote it, the text and when.
 */
public class PoiMessage {

    public final long id;
    public final long poiId;
    public final UserProfile user;
    public final String message;
    public final long createTS;

    public PoiMessage(long id, long poiId, UserProfile user, String message, long createTS) {
        this.id = id;
        this.poiId = poiId;
        this.user = user;
        this.message = message;
        this.createTS = createTS;
    }
}
