/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own
 * src/main/java/com/talvofen/speedcam/SettingsActivity.java, which does not compile yet (settings
 * area, issue 9). Only the member the main screen's drawer calls; the screen itself is not here.
 * The coordinator drops this file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
}
