/*
 * Logs a debug line when any activity starts, stops, resumes or pauses. The create, save-state and
 * destroy callbacks do nothing. A single instance is created lazily by getInstance and reused.
 */
package id.unify.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    protected static final String TAG = ActivityLifecycleHandler.class.getSimpleName();

    private static ActivityLifecycleHandler instance;

    private ActivityLifecycleHandler() {

    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static ActivityLifecycleHandler getInstance() {
        if (instance == null)
            instance = new ActivityLifecycleHandler();

        return instance;
    }


    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "App is starting");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "App is stopping");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // These callbacks fire per activity, so moving between two activities logs "background"
        // then "foreground" even while the app stays on screen.
        Log.d(TAG, "App in the foreground");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "App in the background");
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
