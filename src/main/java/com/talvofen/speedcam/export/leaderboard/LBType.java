package com.talvofen.speedcam.export.leaderboard;

/**
 * Which leaderboard to show: the global top, the top of the user's country, or the user's own
 * place.
 */
public enum LBType {
    TOP,
    MY_COUNTRY_TOP,
    MY_TOP
}
