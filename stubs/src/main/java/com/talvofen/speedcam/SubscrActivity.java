/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own
 * src/main/java/com/talvofen/speedcam/SubscrActivity.kt, which does not compile yet
 * (subscriptions area, issue 8). Only the members SplashActivity names, in the shape Kotlin gives
 * them (Companion.start, TargetMode); the screen itself is not here. Written in Java because
 * Kotlin cannot see AppCompatActivity's supertypes on this class path. The coordinator drops this
 * file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class SubscrActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();

    public enum TargetMode {
        TRY_TO_RESTORE,
        APP_LAUNCHED,
        NORMAL
    }

    public static final class Companion {
        private Companion() {
        }

        public void start(Context context, TargetMode mode) {
            Intent intent = new Intent(context, SubscrActivity.class);
            intent.putExtra("EXTRA_MODE", mode);
            context.startActivity(intent);
        }
    }
}
