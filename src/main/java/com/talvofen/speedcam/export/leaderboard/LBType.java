package com.talvofen.speedcam.export.leaderboard;

/** Leaderboard lists: around the signed-in user, the global top, the top of the user's country. */
public enum LBType {
    MY_TOP, TOP, MY_COUNTRY_TOP
}
