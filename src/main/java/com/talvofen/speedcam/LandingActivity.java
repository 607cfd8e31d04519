package com.talvofen.speedcam;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder from the app-paid branch, only so that the screens that hand over to the landing
 * (main) screen compile: drop it for the real LandingActivity of the start-chain branch.
 */
public class LandingActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LandingActivity.class));
    }
}
