/*
 * Maps the stored rating integer to a like, dislike or unrated value and back.
 */
package com.talvofen.speedcam.entity;

/**
 * Aka karma, value which is saved for POI
 */
public enum Rating {
    LIKE(1), DISLIKE(-1), NO_RATED(0);

    private final int mValue;

    Rating(final int value) {
        mValue = value;
    }

    public static Rating fromValue(Integer rating) {
        // Null and 0 give NO_RATED, 1 gives LIKE, and any other number, e.g. 5, gives DISLIKE.
        if (rating == null || rating == 0) {
            return Rating.NO_RATED;
        }

        if (rating == 1) {
            return Rating.LIKE;
        }

        return Rating.DISLIKE;
    }

    public int getRatingValue() {
        return mValue;
    }
}
