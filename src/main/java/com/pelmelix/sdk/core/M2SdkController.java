package com.pelmelix.sdk.core;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.format.DateUtils;
import android.util.AndroidRuntimeException;

import androidx.core.content.ContextCompat;

import com.pelmelix.sdk.receiver.M2SdkReceiver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main controller for the Network Monitoring SDK.  This is the singleton class used for all
 * communication from the host app to the SDK.
 */
public class M2SdkController implements DataListener
{
    /**
     * Logger for controller messages
     */
    public static AppLogger logger = AppLogger.getMainLogger( );

    /**
     * The singleton instance of this controller
     */
    public static M2SdkController instance = null;
    /**
     * The context for the application running this controller
     */
    public static Context appContext = null;

    /**
     * The database helper
     */
    public DatabaseHelper2 database = null;
    /**
     * Access the model data for the controller
     */
    public SdkModel sdkModel = null;

    /**
     * Manage the current network monitoring state
     */
    public MonitoringStatsManager stateTracker = null;

    /**
     * The name of the network scoring preferences
     */
    public final String setupPreferencesName = "InitialScoreing";

    /**
     * Transmit delay in millis for WiFi connection
     */
    public final long wifiTransmitDelay = 3 * 60 * 60 * 1000;

    /**
     * Transmit delay in millis for Cellular connection
     */
    public final long cellTransmitDelay = 12 * 60 * 60 * 1000;

    /**
     * List of objects notified when the transfer service status changes
     */
    public CopyOnWriteArrayList<TransferListener> errorListeners = null;
    /**
     * List of objects notified when the transfer service triggers other events
     */
    public CopyOnWriteArrayList<CollectorCallback> serviceListeners = null;

    /**
     * List of objects notified when the network monitoring state changes
     */
    public CopyOnWriteArrayList<CollectionController> monitorListeners = null;

    /**
     * List of objects notified when the network signal information changes
     */
    public CopyOnWriteArrayList<SignalListener> transmitListeners = null;

    /**
     * List of objects notified when the network signal information is updated
     */
    public CopyOnWriteArrayList<DataListener> signalListeners = null;

    /**
     * List of objects notified when the location provider status changes
     */
    public CopyOnWriteArrayList<LocationUpdateListener> statusListeners = null;

    /**
     * List of objects notified when data file information changes
     */
    public CopyOnWriteArrayList<ResultListener> dataListeners = null;

    /**
     * true if the controller is initialized and ready for use
     */
    public boolean controllerReady = false;

    /**
     * Messenger used to send messages to the setup service while bound
     */
    public Messenger serviceMessenger = null;

    /**
     * Set to true when bound to the setup service
     */
    public boolean serviceBound = false;

    /**
    * Handles the replies from the setup service.
    */
    public class MessageHandler extends Handler
    {
        @Override public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Codes 105 and 106 are handled alike. Whether setup succeeded or failed, the
                // reply ends the session by unbinding.
                case 105:
                    //Unbind the service since the initial setup is complete.
                    unbindService();
                    break;

                case 106:
                    // Unbind the service since the initial setup failed.
                    unbindService();
                    break;

                default:
                    // Unrecognised codes fall through to the default Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Reply to messages from the setup service.
     * Handler of incoming messages from clients.
     */
    public Messenger replyMessenger = null;

    /**
     * Get the instance of this controller, creating it if needed.
     *
     * @param context The context of the host app
     * @return The singleton instance
     */
    public static synchronized M2SdkController getInstance( Context context )
    {
        if ( instance == null )
        {
            try
            {
                logger.debug( "M2SDKController" , "Instance is null call constructor with context - " + context );
                // Passing the application context keeps the singleton from holding on to an
                // Activity. The static instance is assigned only after the constructor and its
                // setUp have returned.
                instance = new M2SdkController( context.getApplicationContext( ) );
                logger.debug( "M2SDKController" , "Instance set - " + instance );
            }
            catch ( Exception e )
            {
                // Any construction failure is swallowed. The caller then gets null, and because
                // instance stays null the next call tries again.
                e.printStackTrace( );
            }
        }
        return instance;
    }

    /**
     * Set the application context.
     *
     * @param context The context of the host app
     * @return The application context
     */
    public static Context setAppContext( Context context )
    {
        logger.debug( "M2SDKController" , "Set App Context: " + context.getApplicationContext( ) );
        appContext = context.getApplicationContext( );
        return appContext;
    }

    /**
     * <p>Get the controller instance.</p>
     *
     * NOTE: If no instance exists yet, one is created with the application context set
     * by {@link M2SdkController#getInstance( Context )}.
     *
     * @return The controller
     * @throws Exception If the instance cannot yet be created
     */
    public static synchronized M2SdkController requireInstance( ) throws Exception
    {
        if ( instance == null )
        {
            logger.debug( "M2SDKController" , "Instance is null call getInstance with context" );

            if ( appContext == null )
            {
                throw new Exception( "An instance of M2SDKController must be created with a Context.  Please use getInstance( Context context ) first." );
            }

            // This can still return null, because getInstance swallows construction errors.
            return M2SdkController.getInstance( appContext );
        }
        return instance;
    }

    /**
     * Check if user opted out of data collection outside of the SDK.
     *
     * @return if user opted out
     */
    public static boolean isOptedOutOfDataCollection( )
    {
        logger.debug( "M2SDKController" , "Get opt out data collection" );

        // Without a context the preference cannot be read, and false is returned. With a context,
        // a missing key reads as true.
        if ( appContext != null )
        {
            SharedPreferences sharedPreferencesa = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE );
            return sharedPreferencesa.getBoolean( "optOutDataCollection" , true );
        }

        return false;
    }

    /**
     * Construct the controller.  Only one controller is permitted.
     *
     * @param context The host app context
     * @throws Exception If an instance is already created
     */
    public M2SdkController( Context context ) throws Exception
    {
        // getInstance is synchronized, but a direct constructor call bypasses that lock. This
        // check rejects a new object once the static instance is registered.
        if ( instance != null )
        {
            throw new Exception( "Only one instance of M2SDKController is allowed." );
        }

        // appContext must be set before setUp, because setUp reads preferences and schedules
        // alarms through it.
        appContext = context.getApplicationContext( );
        sdkModel = SdkModel.getInstance( );
        stateTracker = MonitoringStatsManager.getInstance( context );

        // setUp returns false when no device row exists. The object is still built, but
        // controllerReady stays false.
        setUp( );
    }

    /**
     * Unbind from the setup service if bound.
     */
    public final void unbindService( )
    {
        // The guard makes repeated calls harmless. Only the local registration and the flags are
        // cleared.
        if ( serviceBound )
        {
            M2SdkService.unregisterClient( replyMessenger );

            serviceMessenger = null;
            serviceBound = false;
        }
    }

    /**
     * Begin the process of transmitting data.
     */
    public void scheduleTransmission( )
    {
        scheduleDataTransmission( false );
    }

    /**
     * Verify the API Key and FeatureIds
     */
    public void verifyApiKey( )
    {
        // Verification runs on its own named thread, so the caller is not blocked while it runs.
        new Thread( new Runnable( )
        {
            @Override public void run( )
            {
                ApiKeyVerifier.getInstance( ).verifyApiKey( appContext );
            }
        } , "VerifyApiKey" ).start( );
    }

    /**
     * Set Alarm to transmit data from database.  The delay depends on
     * network connectivity.
     *
     * @param startTime Millis when the alarm should start
     * @param delay Millis to wait between alarms
     */
    public final void scheduleTransmitAlarm( long startTime , long delay )
    {
        Intent intent = new Intent( appContext , M2SdkReceiver.class );
        intent.setAction( "com.pelmelix.m2appinsight.sdk.action.TRANSMIT_DATA" );
        // Request code 0 and the fixed action identify this PendingIntent. FLAG_UPDATE_CURRENT
        // reuses it, and setRepeating with an equal PendingIntent replaces the earlier alarm
        // rather than adding a second one. Android 12 and later requires an explicit mutability
        // flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast( appContext , 0 , intent , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService( Context.ALARM_SERVICE );

        try
        {
		logger.verbose( "M2SDKController" , "Set Data Transmission Alarm" , new Date( startTime ).toString( ) + " delay: " + delay );
        }
        catch(AssertionError ae1)
        {
        	// A logging failure must not prevent scheduling the alarm
        }
        // RTC_WAKEUP uses wall-clock time, so startTime must come from System.currentTimeMillis,
        // and the device wakes to deliver the alarm. Since API 19 repeating alarms are inexact.
        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP , startTime , delay , pendingIntent );
    }

    /**
     * Binds to the setup service
     */
    public final void bindService( Context context )
    {
        if ( serviceBound == false )
        {
            logger.verbose( "M2SDKController" , "Bind to Initial Setup Service" );

            if ( replyMessenger == null )
            {
                // The no-argument Handler constructor binds to the calling thread's Looper.
                // bindService must therefore run on a thread that has one, or the constructor
                // throws.
                replyMessenger = new Messenger( new MessageHandler( ) );
            }

            // Binding is in-process: no ServiceConnection is involved, and the service's handler
            // is wrapped directly. registerClient must return a ServiceHandler, or this cast
            // throws ClassCastException.
            M2SdkService.ServiceHandler handler = (M2SdkService.ServiceHandler) M2SdkService.registerClient( replyMessenger );
            handler.setContext( context.getApplicationContext( ) );

            serviceMessenger = new Messenger( handler );
            serviceBound = true;
        }
    }

    /**
     * Check if the WiFi Connection is Enabled.
     *
     * @param context The host app context
     * @return if the WiFi connection is enabled
     */
    public boolean isWifiConnected( Context context )
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeInfo = null;
        // Without a ConnectivityManager or the network-state permission, the result is false, and
        // the cellular interval is then used.
        if ( connectivityManager != null && PermissionChecker.hasNetworkState( context ) )
        {
            activeInfo = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        }
        return activeInfo == null || !activeInfo.isConnected( ) ? false : true;
    }

    /**
     * Run or launch necessary initial setup tasks.
     *
     * @param context The host app context
     */
    public void startInitialSetup( Context context )
    {
        // The counter is incremented before binding, so every attempt is counted. Message 103 asks
        // the service to run setup. It is only delivered because bindService has just set
        // serviceBound and serviceMessenger; sendMessageToService drops it silently otherwise.
        stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.INITIAL_SETUP_START );

        //Make bind call the service to complete initial setup.
        bindService( context );

        //Send message to service so that service can invoke running the setup.
        sendMessage( 103 );
    }

    /**
     * Set Alarm for transmission. If network state changes, the alarm will be reset.
     *
     * @param forceReset Whether to reset scheduling.
     */
    public void scheduleDataTransmission( boolean forceReset )
    {
        logger.info( "M2SDKController" , "Setting up Data Transmission Alarm" );

        // check if is wifi
        boolean connected = isWifiConnected( appContext );

        SharedPreferences sharedPreferences = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE );
        Long lastTransmitTime = sharedPreferences.getLong( "LastTransmitTime" , 0 );
        // On the first run, the current time is stored as LastTransmitTime. The first alarm
        // therefore falls one full interval after that moment rather than immediately.
        if ( lastTransmitTime == 0 )
        {
            lastTransmitTime = System.currentTimeMillis( );
            sharedPreferences.edit( ).putLong( "LastTransmitTime" , lastTransmitTime ).apply( );
        }

        // set different update time
        long delay = connected ? wifiTransmitDelay : cellTransmitDelay;
        logger.info( "M2SDKController" , "Transmission time delay" , delay + "" );

        // The alarm is reset only when the connection type changed since the last call or
        // forceReset is set. Otherwise the existing alarm stays as it is.
        if ( sdkModel.wifiConnected != connected || forceReset )
        {
            sdkModel.wifiConnected = connected;

            long startTime = lastTransmitTime + delay;
            // Example: last transmit at 10:00 on Wi-Fi gives a delay of 3 h (10,800,000 ms) and a
            // start of 13:00; on cellular the delay is 12 h (43,200,000 ms). A start already in
            // the past is moved to one minute from now, so the first alarm is never in the past.
            if ( startTime <= System.currentTimeMillis( ) )
            {
                startTime = System.currentTimeMillis( ) + 60 * 1000; // 1
                // minute
            }
            scheduleTransmitAlarm( startTime , delay );

            DateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy hh:mm:ss a" , Locale.US );
            logger.verbose( "M2SDKController" , "Update Data Transmit Time: Wifi - " + connected + ", " + dateFormat.format( new Date( startTime ) ) + ", " + delay );
        }
    }

    /**
     * Get the time when data was last synced to the server, if applicable.
     *
     * @return The last sync date, if servicing server updates
     */
    public Long getLastSyncDate( )
    {
        // 0 means no sync has been recorded.
        return getPreferences( ).getLong( "last_sync_date" , 0 );
    }

    /**
     * Get the time when data should next be synced to the server, if applicable.
     *
     * @return The resync date, if servicing server updates
     */
    public Long getResyncDate( )
    {
        // 0 means no resync date has been stored.
        return getPreferences( ).getLong( "resync_date" , 0 );
    }

    /**
     * Get the application preferences.
     *
     * @return The preferences
     */
    public SharedPreferences getPreferences( )
    {
        return appContext.getSharedPreferences( "com.pelmelix.m2appinsight.sdk.preferences" , Context.MODE_PRIVATE );
    }

    /**
     * Refreshes the internal and external storage information.
     * <br><br>
     * <ul>
     * <li>Requires: nothing</li>
     * <li>Thread: main or background</li>
     * </ul>
     */
    public void updateStorageInfo( )
    {
        long total = 0;
        long free = 0;
        ArrayList<String> dirList = new ArrayList<String>( );

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader( new FileReader( "/proc/mounts" ) );
            String line = null;

            while ( ( line = reader.readLine( ) ) != null )
            {
                // Each /proc/mounts line reads "device mountpoint fstype options ...", so parts[1]
                // is the mount point. Lines with fewer than three fields are skipped.
                String[] parts = line.split( " +" );
                if ( parts.length < 3 )
                {
                    continue;
                }

                // /data matches with or without a trailing slash. The second pattern takes any
                // path whose last segment starts with "sdcard", such as /mnt/sdcard or
                // /storage/sdcard0.
                if ( parts[1].matches( "/data/?" ) )
                {
                    dirList.add( parts[1] );
                }
                else if ( parts[1].matches( ".*/sdcard[a-zA-Z_0-9-]*/?" ) )
                {
                    dirList.add( parts[1] );
                }
            }

            for ( String dir : dirList )
            {
                try
                {
                    // StatFs throws IllegalArgumentException for a path it cannot stat. That
                    // directory is left out, and the others still count.
                    StatFs stat = new StatFs( dir );
                    // Sizes are in MB, truncated toward zero. Example: 1,000,000 blocks of 4096
                    // bytes is 4,096,000,000 bytes, and dividing by 1,048,576 gives 3906 MB. The
                    // long arithmetic avoids int overflow.
                    long dirTotal = ( stat.getBlockCountLong( ) * stat.getBlockSizeLong( ) ) / ( 1024L * 1024L );
                    long dirFree = ( stat.getAvailableBlocksLong( ) * stat.getBlockSizeLong( ) ) / ( 1024L * 1024L );
                    logger.verbose( "Low Storage" , " " );
                    logger.verbose( "Low Storage" , "dir " + dir );
                    logger.verbose( "Low Storage" , "total " + dirTotal );
                    logger.verbose( "Low Storage" , "free " + dirFree );
                    total += dirTotal;
                    free += dirFree;
                }
                catch ( IllegalArgumentException e )
                {
                    logger.debug( "M2SDKController" , "Error Reading - " + dir );
                }
            }

            // These are written only when /proc/mounts was read. On a read error the previous
            // values remain. If no mount point matched, both become 0.
            sdkModel.totalStorage = total;
            sdkModel.freeStorage = free;
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace( );
        }
        catch ( IOException e )
        {
            e.printStackTrace( );
        }
        finally
        {
            if ( reader != null )
            {
                try
                {
                    reader.close( );
                }
                catch ( IOException e )
                {
                    e.printStackTrace( );
                }
            }
        }
    }

    /**
     * Check if the preferences have enabled automated data submission.
     *
     * @return Whether Auto Data Submission is Enabled
     */
    public boolean isSubmitDataEnabled( )
    {
        // A missing key reads as true, so submission is enabled until it is turned off.
        return getPreferences( ).getBoolean( "submit_data" , true );
    }

    public boolean isInitialSetupComplete( )
    {
        // This is false until setInitialSetupComplete(true) has been stored.
        return appContext.getSharedPreferences( setupPreferencesName , Context.MODE_PRIVATE ).getBoolean( "InitialSetupServiceComplete" , false );
    }

    /**
     * Check if App has agreed to automatic monitoring.
     *
     * @return true if auto monitoring is enabled
     */
    public boolean isMonitoringAutomatic( )
    {
        return appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE ).getBoolean( "isMonitoringAutomatic" , true );
    }

    /**
     * Check if the {@link M2SdkService} is running, which collects and monitors data
     * about the network.
     *
     * @return true if the monitoring service is running
     */
    public final boolean isServiceRunning( )
    {
        // Since API 26, getRunningServices returns only the caller's own services. That is enough
        // here, because only this SDK's service class is compared.
        ActivityManager manager = (ActivityManager) getContext( ).getSystemService( Context.ACTIVITY_SERVICE );
        for ( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) )
        {
            if ( M2SdkService.class.getName( ).equals( service.service.getClassName( ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Verify the Singleton is properly initialized. Each method that involves the M2SdkController must check for initialization.
     *
     * @return true if the controller has been set up
     */
    public boolean isInitialized( )
    {
        // Set only by a setUp that found a device row.
        return controllerReady;
    }

    /**
     * If there is not enough Storage Left on the Device return true.
     *
     * @return true if less than 5 MB are available
     */
    public boolean isStorageFull( )
    {
        // getAvailableStorage returns MB, so the threshold is 5 MB.
        return getAvailableStorage( ) < 5; // mb
    }

    /**
     * If there is not enough Storage Left on the Device return true.
     *
     * @return true if less than 5 MB are available
     */
    public boolean isStorageLow( )
    {
        return isStorageFull( );
    }

    /**
     * Release the singleton instance of this controller
     */
    public void clearInstance( )
    {
        // Only the static reference is dropped. Alarms, listeners and the service registration
        // stay, and the next getInstance builds a new controller.
        instance = null;
    }

    /**
     * Schedule transmitting data each day.
     */
    public void scheduleDailyTransmission( )
    {
        // get current time
        long currentTime = System.currentTimeMillis( );

        // random minute for the daily transmission
        Random random = new Random( );
        // nextInt(50) returns 0 to 49, so the first alarm falls between 23:00 and 23:49 tomorrow.
        int randam = random.nextInt( 50 );

        // set notification time each day
        Calendar calendar = Calendar.getInstance( );
        // The date is advanced before set(...) reads the fields back. add() handles month and year
        // rollover, so for example 31 Dec becomes 1 Jan of the next year.
        calendar.add( Calendar.DATE , 1 );
        calendar.set( calendar.get( Calendar.YEAR ) , calendar.get( Calendar.MONTH ) , calendar.get( Calendar.DATE ) , 23 , randam , 0 );
        AlarmManager alarmManagera = (AlarmManager) appContext.getSystemService( Context.ALARM_SERVICE );
        // Request code 45861 together with this action identifies the alarm. Cancelling before
        // scheduling leaves exactly one such alarm.
        PendingIntent alarmIntent = createAlarmIntent( appContext , 45861 , "com.pelmelix.m2appinsight.sdk.action.ACTION_TRANSMISSION" );
        alarmManagera.cancel( alarmIntent );
        long settedTime = calendar.getTimeInMillis( );
        if ( settedTime < currentTime )
        {
            settedTime = currentTime + ( currentTime - settedTime + 24 * 60 * 60 * 1000 );
        }
        else
        {
            settedTime = currentTime + ( settedTime - currentTime );
        }

        // After the first run, the alarm repeats every 8 hours (28,800,000 ms).
        alarmManagera.setRepeating( AlarmManager.RTC_WAKEUP , settedTime , 8 * 60 * 60 * 1000l , alarmIntent );//8 hours
    }

    /**
     * Store the device UUID from the device info table in the preferences.
     */
    public void saveDeviceUuid( )
    {
        Cursor cursor = null;
        try
        {
            // database is assigned in setUp. While it is null, nothing is read and the preference
            // stays unchanged.
            SQLiteOpenHelper helper = database;
            if ( helper != null )
            {
                cursor = helper.getReadableDatabase( ).rawQuery( "SELECT * FROM deviceinfo_tbl" , null );
                if ( cursor.moveToFirst( ) )
                {
                    // The UUID is read by column index 10 of SELECT *, so this depends on the
                    // column order of deviceinfo_tbl. Only the first row is used, and a null value
                    // leaves the stored deviceGuid unchanged.
                    String uuid = cursor.getString( 10 );
                    logger.debug( "M2SDKController" , "Save Device UUID = " + uuid );
                    if ( uuid != null )
                    {
                        SharedPreferences sharedPreferences = getContext( ).getSharedPreferences( "com.pelmelix.m2appinsight.sdk.vo.deviceinfo" , Context.MODE_PRIVATE );
                        if ( sharedPreferences != null )
                        {
                            sharedPreferences.edit( ).putString( "deviceGuid" , uuid ).apply( );
                        }
                    }
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close( );
            }
        }
    }

    /**
     * Set up the controller.
     *
     * @return true if the controller is set up
     */
    public boolean setUp( )
    {
        // The counter is incremented on every call, including repeated ones that return early.
        stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.SETUP_CONTROLLER );
        logger.info( "M2SDKController" , "Setting up SDK Controller - " + this );

        if ( controllerReady )
        {
            logger.info( "M2SDKController" , "Controller set up failed because it should be already set up" );
            return true;
        }

        // Settings are loaded before the device check, so they are in place even when setup fails.
        sdkModel.networkInfo.load( appContext );
        database = DatabaseHelper2.getInstance( );
        sdkModel.device = database.getDevice( );

        // Without a device row, setup stops before scheduling and controllerReady stays false, so
        // setUp can run again later.
        if ( sdkModel.device == null )
        {
            logger.info( "M2SDKController" , "Controller set up failed because sdk model device is null" );
            return false;
        }

        // wifiConnected is stored before scheduling. forceReset true still schedules, even though
        // the comparison then finds no change.
        sdkModel.wifiConnected = isWifiConnected( appContext );
        scheduleDataTransmission( true );
        // controllerReady becomes true only after the transmit alarm is scheduled.
        controllerReady = true;
        stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.CONTROLLER_SETUP );
        logger.debug( "M2SDKController" , "Finished Setting up SDK Controller - " + this );
        return true;
    }

    /**
     * Stop monitoring data usage.
     */
    public void stopDataCollection( )
    {
        if ( stateTracker != null )
        {
            stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.STOP_MONITORING );
        }

        SignalStrengthCollector.stopCollection( appContext );
        LocationHelper.stopLocationUpdates( appContext );

        if ( M2SdkService.isCollecting( ) )
        {
            M2SdkService.stopDataCollection( appContext );
        }

        logger.verbose( "M2SDKController" , "stop monitoring" );
        // stopDataCollection clears this flag and startDataCollection sets it. The two must be
        // kept in step.
        sdkModel.setOptedOut( false );
    }

    /**
     * Schedule the background work of the SDK.
     */
    public void scheduleWork( )
    {
        try
        {
            WorkScheduler.getInstance( getContext( ) ).schedule( );
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
        }
    }

    /**
     * Check if reporting of crashes and errors to server is enabled.
     *
     * @return true if error reporting is enabled
     */
    public boolean isErrorReportingEnabled( )
    {
        return getPreferences( ).getBoolean( "enable_error_reporting" , false );
    }

    /**
     * Set whether the user opted out of data collection.
     *
     * @param optOut true if the user opted out
     */
    public void setOptOutDataCollection( boolean optOut )
    {
        logger.debug( "M2SDKController" , "Set opt out data collection: " + optOut );
        SharedPreferences.Editor editor = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE ).edit( );
        editor.putBoolean( "optOutDataCollection" , optOut );
        editor.apply( );
    }

    /**
     * Store whether the initial setup is complete.
     *
     * @param isComplete true if the initial setup is complete
     */
    public void setInitialSetupComplete( boolean isComplete )
    {
        SharedPreferences.Editor editor = appContext.getSharedPreferences( setupPreferencesName , Context.MODE_PRIVATE ).edit( );
        editor.putBoolean( "InitialSetupServiceComplete" , isComplete );
        editor.apply( );
    }

    /**
     * Enable or disable automated data submission.
     *
     * @param submit true to submit data
     */
    public void setSubmitData( boolean submit )
    {
        sdkModel.submitData = submit;
        logger.info( "M2SDKController" , "SetSubmitData" , submit + " - " + System.currentTimeMillis( ) );
        SharedPreferences.Editor editor = getPreferences( ).edit( );
        editor.putBoolean( "submit_data" , submit );
        if ( submit )
        {
            // The key is spelled as shown, so readers must match it exactly. The time is rewritten
            // on every enable, not only the first.
            editor.putLong( "earleiest_data_submit_date" , System.currentTimeMillis( ) );
        }
        editor.apply( );
    }

    /**
     * Returns null, never an empty array, when the manager is null, READ_PHONE_STATE is not
     * granted, or there are no active subscriptions.
     */
    public static SubscriptionInfo[] getSubscriptions( Context c , SubscriptionManager subscriptionManager )
    {
        SubscriptionInfo[] subscriptions = null;

        if ( subscriptionManager != null && ContextCompat.checkSelfPermission( c , Manifest.permission.READ_PHONE_STATE ) == PackageManager.PERMISSION_GRANTED )
        {
            List<SubscriptionInfo> subs = null;

            if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 )
            {
                subs = subscriptionManager.getActiveSubscriptionInfoList( );
            }

            if ( subs != null && subs.size( ) > 0 )
            {
                try
                {
                    subscriptions = new SubscriptionInfo[subs.size( )];
                    subscriptions = subs.toArray( subscriptions );
                }
                catch ( ConcurrentModificationException e )
                {
                    e.printStackTrace( );
                }
            }
        }

        return subscriptions;
    }

    /**
     * Copy the Database to local storage, where it can be searched directly.
     *
     * @param path The place to save the copied database
     * @return The path of the copied database
     * @throws IOException for an invalid path or copy failure
     */
    public String copyDatabase( String path )
            throws IOException
    {
        DatabaseHelper2 db = DatabaseHelper2.getInstance( );
        DeviceInfo deviceInfoDO = new DeviceInfo( );
        deviceInfoDO.init( appContext );
        String uuid = deviceInfoDO.getUniqueId( );
        // Characters outside the allowed set become "_" so the id can sit in a file name. For
        // example, "ab/cd" becomes "ab_cd".
        uuid = uuid.replaceAll( "[^a-zA-Z0-9-_]" , "_" );
        // Example: path /sdcard, id "ab_cd", device id 7 and database version 3 give
        // "/sdcard/M2AppMonitorDB_ab_cd_7_3_" followed by the fixed suffix.
        String outfile = path + "/M2AppMonitorDB_" + uuid + "_" + sdkModel.getDeviceId( ) + "_" + db.getDatabaseVersion( ) + "_8.3.2.2.sqlite";
        try ( InputStream input = new FileInputStream( db.getDatabasePath( ) );
              OutputStream output = new FileOutputStream( outfile ) )
        {
            // Transfer bytes from the input file to the output file
            logger.info( "M2SDKController" , "COPY DATABASE" , "FROM: " + db.getDatabasePath( ) + "\nTO: " + outfile );
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, so the > 0 test ends the loop there.
            while ( ( length = input.read( buffer ) ) > 0 )
            {
                output.write( buffer , 0 , length );
            }
        }

        return outfile;
    }

    /**
     * Notification that the signal strength has changed.
     */
    @Override public void onNotify(SignalRecord data)
    {
        // The controller is itself a DataListener. Each record it receives is re-posted to every
        // registered DataListener on the main thread.
        logger.debug( "NetworkMonitoringController" , "Controller signalStrengthChanged" );

        // Notify all listeners of the signal change
        notifyTransmitListeners( data );
    }

    /**
     * Set option for automatic monitoring.
     *
     * @param isAutomatic true to enable
     */
    public void setMonitoringAutomatic( boolean isAutomatic )
    {
        SharedPreferences.Editor editor = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE ).edit( );
        editor.putBoolean( "isMonitoringAutomatic" , isAutomatic );
        editor.apply( );
    }

    /**
     * Request Low Storage Option
     *
     * @return Available Storage of the Phone
     */
    public long getAvailableStorage( )
    {
        // Cached free space is reused for up to 4 hours of elapsedRealtime, which ignores
        // wall-clock changes. A cached 0 is never reused, so it forces a fresh read on every call.
        if ( sdkModel.freeStorage > 0 && SystemClock.elapsedRealtime( ) - sdkModel.storageCheckTime <= 4 * DateUtils.HOUR_IN_MILLIS )
        {
            return sdkModel.freeStorage;
        }
        // The check time is stamped before the read. A read that leaves freeStorage at 0 is still
        // retried on the next call because of the > 0 test.
        sdkModel.storageCheckTime = SystemClock.elapsedRealtime( );
        updateStorageInfo( );

        return sdkModel.freeStorage;
    }

    /**
     * Store the battery alert time in the preferences.
     *
     * @param batteryAlertTime The battery alert time in millis
     */
    public void setBatteryAlertTime( long batteryAlertTime )
    {
        SharedPreferences.Editor editor = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE ).edit( );
        editor.putLong( "BatteryAlertTime" , batteryAlertTime );
        editor.apply( );
    }

    /**
     * Send a message to the setup service
     *
     * @param messageNumber The message to send
     * @param data The payload of data to send
     */
    public void sendMessageToService( int messageNumber , Object data )
    {
        logger.verbose( "M2SDKController" , "Send Message to Service: " + messageNumber );

        // Messages are dropped without notice unless bindService has run.
        if ( serviceBound == false || serviceMessenger == null )
        {
            return;
        }

        try
        {
            Message msg = Message.obtain( null , messageNumber , data );
            // replyMessenger is created lazily here as well, so msg.replyTo is never null.
            if ( replyMessenger == null )
            {
                replyMessenger = new Messenger( new MessageHandler( ) );
            }
            msg.replyTo = replyMessenger;

            serviceMessenger.send( msg );
        }
        catch ( RemoteException e1 )
        {
            e1.printStackTrace( );
            logger.error( "M2SDKController" , "Message error: " , e1 );
        }
    }

    /**
     * Send a message to the setup service without a data payload
     *
     * @param messageNumber The message to send
     */
    public void sendMessage( int messageNumber )
    {
        sendMessageToService( messageNumber , null );
    }

    /**
     * Store the resync date if it lies in the future.
     *
     * @param resetDate The new reset date in millis
     */
    public void setResyncDate( Long resetDate )
    {
        // Dates in the past or present are ignored, and the stored value is kept. A null argument
        // throws NullPointerException when it is unboxed.
        if ( resetDate > System.currentTimeMillis( ) )
        {
            SharedPreferences.Editor editor = getPreferences( ).edit( );
            editor.putLong( "resync_date" , resetDate );
            editor.apply( );
        }
    }

    /**
     * Store whether Google Play Services is included in the App
     *
     * @param usesGooglePlayServices true if the library is included
     */
    static public void setGooglePlayServicesIncluded( boolean usesGooglePlayServices )
    {
        // This method is static and uses appContext directly. getInstance or setAppContext must
        // have run first.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit( );
        editor.putBoolean( "isGooglePlayServicesLibIncluded" , usesGooglePlayServices );
        editor.apply( );
    }

    /**
     * Remember that this install was upgraded from a legacy version of the SDK.
     *
     * @param upgraded true if upgraded from a legacy version
     */
    static public void setUpgradedFromLegacy( boolean upgraded )
    {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences( "EulaSettings" , Context.MODE_PRIVATE );
        sharedPreferences.edit( ).putBoolean( "upgradedFromLegacy" , upgraded ).apply( );
    }

    /**
     * A no-signal record was saved locally.
     *
     * @param record The saved record
     */
    public void saveNoNetworkRecord( NoNetworkSignalRecord record )
    {
        logger.verbose( "M2SDKController" , "No network record saved" , String.valueOf( record ) );
    }

    /**
     * Get the application context
     *
     * @return The context
     */
    public static Context getContext( )
    {
        return appContext;
    }

    /**
     * Enable reporting of crashes and errors to server.
     *
     * @param isEnabled true to allow error reporting
     */
    public void setErrorReporting( boolean isEnabled )
    {
        SharedPreferences.Editor editor = getPreferences( ).edit( );
        editor.putBoolean( "enable_error_reporting" , isEnabled );
        editor.apply( );
    }

    /**
     * Add a listener to be notified when the network monitoring state
     * changes.
     *
     * @param listener The new listener
     */
    public void addListener( Sendable listener )
    {
        // Allow listeners to be notified of monitoring state changes
        if ( listener instanceof TransferListener )
        {
            // One object may implement several of these interfaces. It is then added to every
            // matching list, and contains() keeps each list free of duplicates according to
            // equals.
            if ( errorListeners == null )
            {
                errorListeners = new CopyOnWriteArrayList<>( );
            }
            if ( errorListeners.contains( listener ) == false )
            {
                errorListeners.add( (TransferListener) listener );
            }
        }

        // Allow listeners to be notified of monitoring state changes
        if ( listener instanceof CollectionController )
        {
            if ( monitorListeners == null )
            {
                monitorListeners = new CopyOnWriteArrayList<>( );
            }
            if ( monitorListeners.contains( listener ) == false )
            {
                monitorListeners.add( (CollectionController) listener );
            }
        }

        // Allow listeners to be notified of service updates
        if ( listener instanceof CollectorCallback )
        {
            if ( serviceListeners == null )
            {
                serviceListeners = new CopyOnWriteArrayList<>( );
            }
            if ( serviceListeners.contains( listener ) == false )
            {
                serviceListeners.add( (CollectorCallback) listener );
            }
        }

        // Allow listeners to be notified of signal updates
        if ( listener instanceof SignalListener )
        {
            if ( transmitListeners == null )
            {
                transmitListeners = new CopyOnWriteArrayList<>( );
            }
            if ( transmitListeners.contains( listener ) == false )
            {
                transmitListeners.add( (SignalListener) listener );
            }
        }

        // Allow listeners to be notified of signal updates
        if ( listener instanceof DataListener )
        {
            if ( signalListeners == null )
            {
                signalListeners = new CopyOnWriteArrayList<>( );
            }
            if ( signalListeners.contains( listener ) == false )
            {
                signalListeners.add( (DataListener) listener );
            }
        }

        // Allow listeners to be notified of status updates
        if ( listener instanceof LocationUpdateListener )
        {
            if ( statusListeners == null )
            {
                statusListeners = new CopyOnWriteArrayList<>( );
            }
            if ( statusListeners.contains( listener ) == false )
            {
                statusListeners.add( (LocationUpdateListener) listener );
            }
        }

        // Allow listeners to be notified of status updates
        if ( listener instanceof ResultListener )
        {
            if ( dataListeners == null )
            {
                dataListeners = new CopyOnWriteArrayList<>( );
            }
            if ( dataListeners.contains( listener ) == false )
            {
                dataListeners.add( (ResultListener) listener );
            }
        }
    }

    /**
     * Remove a listener from being notified when the network monitoring state
     * changes.
     *
     * @param listener The listener to be removed
     */
    public void removeListener( Sendable listener )
    {
        // The listener is removed from every list that matches its types. A listener that is not
        // present is ignored.
        if ( errorListeners != null && listener instanceof TransferListener )
        {
            errorListeners.remove( listener );
        }

        if ( monitorListeners != null && listener instanceof CollectionController )
        {
            monitorListeners.remove( listener );
        }

        if ( serviceListeners != null && listener instanceof CollectorCallback )
        {
            serviceListeners.remove( listener );
        }

        if ( transmitListeners != null && listener instanceof SignalListener )
        {
            transmitListeners.remove( listener );
        }

        if ( signalListeners != null && listener instanceof DataListener )
        {
            signalListeners.remove( listener );
        }

        if ( statusListeners != null && listener instanceof LocationUpdateListener )
        {
            statusListeners.remove( listener );
        }

        if ( dataListeners != null && listener instanceof ResultListener )
        {
            dataListeners.remove( listener );
        }
    }

    /**
     * Notify all listeners about a change in signal strength.
     *
     * @param state Bit flags of the events to report
     * @param signal The new signal information
     */
    public void dispatchTransmitEvent( final int state , final SignalInfo signal )
    {
        // Bits: 1 is lost, 2 is changed, 4 is updated. Several bits can be set, and they fire in
        // that order; for example, state 6 calls onSignalChanged and then onSignalUpdated.
        if ( transmitListeners == null || transmitListeners.size( ) < 1 )
        {
            return;
        }

        // Each listener gets its own post to the main looper, so callbacks run later and always on
        // the main thread. Iterating a CopyOnWriteArrayList walks a snapshot, so adding or
        // removing listeners meanwhile does not disturb the loop.
        for ( final SignalListener listener : transmitListeners )
        {
            Runnable action = new Runnable( )
            {
                @Override public void run( )
                {
                    if ( ( state & 1 ) != 0 )
                    {
                        listener.onSignalLost( signal );
                    }
                    if ( ( state & 2 ) != 0 )
                    {
                        listener.onSignalChanged( signal );
                    }
                    if ( ( state & 4 ) != 0 )
                    {
                        listener.onSignalUpdated( signal );
                    }
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action );
        }
    }

    /**
     * Notify all listeners about a change this network monitoring state.
     *
     * @param state Bit flags of the events to report
     * @param action The associated action
     */
    public void dispatchStateEvent( final int state , final ActionType action )
    {
        if ( monitorListeners == null || monitorListeners.size( ) < 1 )
        {
            return;
        }

        for ( final CollectionController listener : monitorListeners )
        {
            Runnable action1 = new Runnable( )
            {
                @Override public void run( )
                {
                    // Bits: 1 is start, 2 is stop, 4 is release, 8 is configure, applied in that
                    // order. For example, state 9 calls start and then configure with the action.
                    if ( ( state & 1 ) != 0 )
                    {
                        listener.start( );
                    }
                    if ( ( state & 2 ) != 0 )
                    {
                        listener.stop( );
                    }
                    if ( ( state & 4 ) != 0 )
                    {
                        listener.release( );
                    }
                    if ( ( state & 8 ) != 0 )
                    {
                        listener.configure( action );
                    }
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action1 );
        }
    }

    /**
     * Notify all listeners about a change in the status of an "object".
     *
     * @param state Bit flags of the events to report
     * @param status The associated status
     */
    public void dispatchErrorEvent( final int state , final StatusEvent status )
    {
        if ( errorListeners == null || errorListeners.size( ) < 1 )
        {
            return;
        }

        for ( final TransferListener listener : errorListeners )
        {
            Runnable action = new Runnable( )
            {
                @Override public void run( )
                {
                    // Each callback is guarded separately, so an AndroidRuntimeException in one
                    // does not skip the later bits. Other exceptions still propagate on the main
                    // thread.
                    if ( ( state & 1 ) != 0 )
                    {
                        try
                        {
                            listener.onFailure( status );
                        }
                        catch ( AndroidRuntimeException e )
                        {
                            e.printStackTrace( );
                        }
                    }
                    if ( ( state & 2 ) != 0 )
                    {
                        try
                        {
                            listener.onUpdate( status );
                        }
                        catch ( AndroidRuntimeException e )
                        {
                            e.printStackTrace( );
                        }
                    }
                    if ( ( state & 4 ) != 0 )
                    {
                        try
                        {
                            listener.onComplete( status );
                        }
                        catch ( AndroidRuntimeException e )
                        {
                            e.printStackTrace( );
                        }
                    }
                    if ( ( state & 8 ) != 0 )
                    {
                        try
                        {
                            listener.onStart( status );
                        }
                        catch ( AndroidRuntimeException e )
                        {
                            e.printStackTrace( );
                        }
                    }
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action );
        }
    }

    /**
     * Notify all listeners about an M2SDK service notification
     *
     * @param state Bit flags of the events to report
     * @param progress The associated value
     */
    public void dispatchServiceEvent( final int state , final IntHolder progress )
    {
        if ( serviceListeners == null || serviceListeners.size( ) < 1 )
        {
            return;
        }

        for ( final CollectorCallback listener : serviceListeners )
        {
            Runnable action = new Runnable( )
            {
                @Override public void run( )
                {
                    // Only bits 2 and 4 are handled here. progress.value is read when the runnable
                    // runs, not when it is posted.
                    if ( ( state & 2 ) != 0 )
                    {
                        listener.onProgress( progress.value );
                    }
                    if ( ( state & 4 ) != 0 )
                    {
                        listener.onFinished( );
                    }
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action );
        }
    }

    /**
     * Notify all listeners about a change in the location provider status
     *
     * @param state Bit flags of the events to report
     * @param data The associated value
     */
    public void dispatchStatusEvent( final int state , final LocationSample data )
    {
        if ( statusListeners == null || statusListeners.size( ) < 1 )
        {
            return;
        }

        for ( final LocationUpdateListener listener : statusListeners )
        {
            Runnable action = new Runnable( )
            {
                @Override public void run( )
                {
                    // data.location and data.status are read when the runnable runs on the main
                    // thread, not at dispatch time.
                    if ( ( state & 1 ) != 0 )
                    {
                        listener.onLocation( data.location );
                    }
                    if ( ( state & 2 ) != 0 )
                    {
                        listener.onProviderStatus( data.status );
                    }
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action );
        }
    }

    /**
     * Notify all listeners about a change in the signal information
     *
     * @param data The new signal data
     */
    public void notifyTransmitListeners( final SignalRecord data )
    {
        if ( signalListeners == null || signalListeners.size( ) < 1 )
        {
            return;
        }

        for ( final DataListener listener : signalListeners )
        {
            Runnable action = new Runnable( )
            {
                @Override public void run( )
                {
                    listener.onNotify( data );
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action );
        }
    }

    /**
     * Notify the result listeners about new signal data.
     *
     * @param data The new data payload
     */
    public void notifyDataListeners( final SignalRecord data )
    {
        if ( dataListeners == null || dataListeners.size( ) < 1 )
        {
            return;
        }

        for ( final ResultListener listener : dataListeners )
        {
            Runnable action = new Runnable( )
            {
                @Override public void run( )
                {
                    listener.onResult( data );
                }
            };
            Handler handler = new Handler( Looper.getMainLooper( ) );
            handler.post( action );
        }
    }

    /**
     * Start monitoring data usage.
     *
     * @param context App or service context
     */
    public void startDataCollection( Context context )
    {
        // The action is recorded before any check, so it is START even when collection does not
        // begin.
        SdkModel.getInstance( ).setState( ActionType.START );

        logger.verbose( "M2SDKController" , "startDataCollection" );
        // The daily alarm is rescheduled on every call, including calls that return early below.
        scheduleDailyTransmission( );
        stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.START_MONITORING );
        if ( sdkModel.networkInfo.runMonitoringService == false )
        {
            logger.info( "M2SDKController" , "Start Monitoring Failed" , "runMonitoringService is true" );
            return;
        }

        // When the service is already collecting, only the flag and the location updates are
        // renewed, and no second service start is made.
        if ( M2SdkService.isCollecting( ) == true )
        {
            if ( sdkModel.isOptedOut( ) == false )
            {
                sdkModel.setOptedOut( true );
            }
            LocationHelper.startLocationUpdatesAsync( appContext );
            logger.info( "M2SDKController" , "Start Monitoring Failed" , "M2SdkService is already running" );
            return;
        }

        // If storage is full, don't let user start monitoring

        if ( isStorageFull( ) == true )
        {
            stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.START_MONITORING_STORAGE_FULL );
            logger.info( "M2SDKController" , "Start Monitoring Failed" , "Storage is Full" );
            return;
        }

        // If monitoring is not running, start now
        logger.verbose( "M2SDKController" , "start monitoring " + isServiceRunning( ) );
        stateTracker.incrementCounter( MonitoringStatsManager.StatMetric.START_MONITORING_START_SERVICE );
        // The service is started before the signal collector and the location updates.
        M2SdkService.startDataCollection( context );
        SignalStrengthCollector.startCollection( appContext );

        LocationHelper.startLocationUpdatesAsync( appContext );
        sdkModel.setOptedOut( true );
        logger.info( "M2SDKController" , "Start Monitoring Success" , "M2SdkService startDataCollection finished." );
    }

    /**
     * Check the runtime permissions the SDK needs; they are always granted on API 21 and 22.
     *
     * @param context The app context
     * @return true if the permissions are granted
     */
    public static boolean hasRequiredPermissions( Context context )
    {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean granted = true;
        // Only API levels 21 and 22 skip the check. Every other level, including those below 21,
        // needs both the primary and the secondary permission groups from PermissionChecker.
        if ( sdkInt != 21 && sdkInt != 22 )
        {
            boolean primary = PermissionChecker.hasPrimaryPermissions( context );
            boolean secondary = PermissionChecker.hasSecondaryPermissions( context );
            if ( !primary || !secondary )
            {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Call an alarm after a predetermined delay
     *
     * @param context The app context
     * @param identifier Identifier to pass to the alarm
     * @param action String to identify the action for the alarm
     * @return A pending alarm intent
     */
    public PendingIntent createAlarmIntent( Context context , int identifier , String action )
    {
        Intent intent = new Intent( context , M2SdkReceiver.class );
        intent.putExtra( "ALARM_FLAG" , identifier );
        intent.setAction( action );
        // identifier is both the extra and the request code, so different identifiers give
        // distinct PendingIntents. Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent
        // keeps the extras it was created with.
        return PendingIntent.getBroadcast( context , identifier , intent , PendingIntent.FLAG_MUTABLE );
    }
}
