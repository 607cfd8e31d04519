/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/LeaderBoardActivity.java,
 * which does not compile yet (leaderboard, account area). Only the members NotificationHelper and
 * LeftDrawerAdapter call;
 * the screen itself is not here. The coordinator drops this file when the real one comes off the
 * exclusion list.
 */
package com.talvofen.speedcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.talvofen.speedcam.export.fcm.FCMType;
import com.talvofen.speedcam.export.leaderboard.LBType;

public class LeaderBoardActivity extends AppCompatActivity {

    public static Intent makeIntent(Context context, boolean forceNoCache, LBType lbType, FCMType fcmType) {
        Intent intent = new Intent(context, LeaderBoardActivity.class);
        intent.putExtra("force_no_cache", forceNoCache);
        intent.putExtra("lb_type", lbType);
        intent.putExtra("fcm_type", fcmType);
        return intent;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LeaderBoardActivity.class));
    }
}
