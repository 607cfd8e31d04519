package com.talvofen.speedcam.export.leaderboard;

import com.talvofen.speedcam.export.UserProfile;

import java.util.List;

/** One page of the leaderboard, best rating first. */
public class LBResponse {

    public List<UserProfile> list;
}
