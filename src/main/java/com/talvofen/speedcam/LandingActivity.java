package com.talvofen.speedcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The app's main screen after the splash.
 */
public class LandingActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
