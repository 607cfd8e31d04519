/*
 * Keeps the process in the foreground with a notification and a partial wake lock while an update
 * runs. A "start" intent raises the notification. The notification's stop action sends a "stop"
 * intent back here, which interrupts installing through c_2 and stops the service. The wake lock
 * is acquired in onCreate and released in onDestroy, so it spans the service's whole life.
 */
package com.talvofen.speedcam.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvofen.speedcam.c.c_2;
import com.talvofen.speedcam.o.m;

/**
 * Use to have Foreground service
 */
public class GetUpdatesProcessHolderService extends Service{
    private static final String TAG = GetUpdatesProcessHolderService.class.getSimpleName();

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_COUNTRY_CODE = "extra_country_code";

    private static final int FOREGROUND_ID = 5;

    private PowerManager.WakeLock mWakeLock;

    public static void start(Context context, String countryCode){
        Intent intent = new Intent(context, GetUpdatesProcessHolderService.class);
        intent.putExtra(EXTRA_TYPE, "start");
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        context.startService(intent);
    }

    /**
     * stopService destroys the service without passing this intent to onStartCommand, so the extra
     * is never read and interruptInstalling is not called; only onDestroy runs.
     */
    public static void stop(Context context){
        Intent intent = new Intent(context, GetUpdatesProcessHolderService.class);
        intent.putExtra(EXTRA_TYPE, "stop");
        context.stopService(intent);
    }

    @Override
    public void onCreate(){
        Log.d(TAG, "GetUpdatesProcessHolderService onCreate called ");
        super.onCreate();

        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getSimpleName());
        // onCreate runs once per service instance, so repeated start calls do not acquire again,
        // and the single release in onDestroy balances this acquire.
        mWakeLock.acquire();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId){
        Log.d(TAG, "GetUpdatesProcessHolderService onStartCommand called  startId " + startId);
        String type = intent.getStringExtra(EXTRA_TYPE);
        // A missing type is handled like "stop". The try block ensures that an exception from the
        // controller still lets stopSelf run.
        if(TextUtils.isEmpty(type) || type.equals("stop")){
            // Остановка обновление данных
            try{
                c_2.getInstance(getApplicationContext()).interruptInstalling();
            }catch(Exception e){
                Log.e(TAG, "UpdatesController.getInstance(getApplicationContext()).interruptInstalling() error", e);
            }
            stopSelf();
        }else if(type.equals("start")){
            String countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE);
            startForeground(FOREGROUND_ID, m.notifyStartUpdating(getApplicationContext(), getStopUpdateIntent(), countryCode));
            return START_NOT_STICKY;
        }
        // Reached after the stop branch and for any type other than start or stop, which does
        // nothing else.
        return START_REDELIVER_INTENT;
    }

    private PendingIntent getStopUpdateIntent(){
        Intent intent = new Intent(getApplicationContext(), GetUpdatesProcessHolderService.class);
        intent.putExtra(EXTRA_TYPE, "stop");
        // The intent carries only the stop type, so triggering it enters the stop branch of
        // onStartCommand.
        return PendingIntent.getService(this, 0, intent, 0);
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d(TAG, "GetUpdatesProcessHolderService onDestroy called ");
        stopForeground(true);
        mWakeLock.release();
    }

}
