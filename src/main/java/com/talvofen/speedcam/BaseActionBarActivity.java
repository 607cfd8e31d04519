package com.talvofen.speedcam;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's secondary screens that show a toolbar as their action bar.
 */
public abstract class BaseActionBarActivity extends AppCompatActivity {
}
