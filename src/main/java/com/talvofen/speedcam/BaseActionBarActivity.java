package com.talvofen.speedcam;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Base of the app's secondary screens that show a toolbar as their action bar.
 */
public abstract class BaseActionBarActivity extends AppCompatActivity {

    /** True when every one of the permissions has been granted. */
    protected boolean checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
