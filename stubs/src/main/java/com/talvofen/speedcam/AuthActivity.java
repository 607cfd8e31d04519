/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own
 * src/main/java/com/talvofen/speedcam/AuthActivity.java, which does not compile yet (account area,
 * issue 6). Only the member the main screen's drawer calls; the screen itself is not here. The
 * coordinator drops this file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class AuthActivity extends AppCompatActivity {

    public static void start(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AuthActivity.class));
    }
}
