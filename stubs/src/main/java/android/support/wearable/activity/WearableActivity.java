// A stand-in for the Wearable Support Library's WearableActivity (com.google.android.support:wearable,
// served only from Google's Maven repository): an Activity that can opt in to ambient mode. Outside a
// watch nothing ever switches to ambient, so the ambient callbacks are only called by the system of
// a real watch.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class WearableActivity extends Activity {
    private boolean ambientEnabled;
    private boolean ambient;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public final boolean isAmbient() {
        return ambientEnabled && ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
