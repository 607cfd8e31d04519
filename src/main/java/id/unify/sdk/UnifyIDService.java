/*
 * Runs the SDK's background data collection as an Android service that can be started, bound or
 * handed queued work. Both start paths, onStartCommand and onHandleWork, go through setup. setup
 * initialises logging and client data, builds the collectors once a device id and server URL
 * exist, and then reports device metadata. The static isServiceRunning flag is shared by every
 * instance and stops the collectors from being rebuilt; terminate tears them down in a fixed
 * order. Below API 26, bound clients send Messages that MessageHandler turns into events or stored
 * user metadata.
 */
package id.unify.sdk;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.t;

import java.util.concurrent.atomic.AtomicBoolean;

public class UnifyIDService extends t {
  /**
   * The arbitrary job ID to be used for this JobService.
   */
  public static final int JOB_ID = 1;
  private static final String TAG = UnifyIDService.class.getSimpleName();
  /**
   * Command code to report a new event.
   */
  static final int MSG_REPORT_EVENT = 1;
  /**
   * Command code to set user reported metadata.
   */
  static final int MSG_USER_METADATA = 2;

  /**
   * Receives messages from clients bound on devices below API26.
   */
  private Messenger messenger = new Messenger(new MessageHandler());
  /**
   * The intent receiver for the periodic task.
   * Active on devices running on API26 and later.
   */
  private PeriodicTaskIntentReceiver periodicTaskIntentReceiver = new PeriodicTaskIntentReceiver();

  private DataCollectorManager dataCollectorManager;

  private UnifyIDTriggerManager unifyIDTriggerManager;

  private UnifyIDSensorManager unifyIDSensorManager;

  private ClientConfigHandler configHandler;

  private HealthChecker healthChecker;

  // Indicates if service is already running or not.
  public static final AtomicBoolean isServiceRunning = new AtomicBoolean(false);


  static void enqueueWork(Context context, Intent intent) {
    t.enqueueWork(context, UnifyIDService.class, JOB_ID, intent);
  }

  /**
   * Binds a message callback.
   */
  @Override
  public IBinder onBind(Intent intent) {
    UnifyIDLogger.safeLog("Android", "onBind UnifyIDService");
    // From API 26 the binder comes from the superclass. Older devices get the Messenger binder, so
    // bound clients reach MessageHandler with the MSG_ command codes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return super.onBind(intent);
    }
    return messenger.getBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    UnifyIDLogger.safeLog(TAG, "onStartCommand UnifyIDService");
    setup();
    // START_STICKY asks the system to recreate the service after it is killed, which runs setup
    // again.
    return Service.START_STICKY;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    UnifyIDLogger.safeLog(TAG, "%%%%%%%%%%%% onTaskRemoved is called %%%%%%%%%%%%%%%%");
    super.onTaskRemoved(rootIntent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Do not terminate the service for devices with API >= 26.
      return;
    }
    terminate();
    // Clearing the shared flag after terminate lets the next setupDataCollection rebuild the
    // components. On API 26 and later the early return leaves the flag as it was.
    isServiceRunning.set(false);
  }

  /**
   * Invoke the job after being placed in the queue.
   */
  @Override
  protected void onHandleWork(Intent intent) {
    UnifyIDLogger.safeLog(TAG, "%%%%%%%%%%%%%% Service is called for work %%%%%%%%%%%%s");
    setup();
  }

  /**
   * Builds the pipeline only once. It returns early while the shared flag is set or when every
   * component already exists. Otherwise it terminates partial leftovers. If the device id or
   * server URL is still missing, it leaves all fields null and the flag false, so a later call can
   * retry.
   */
  synchronized void setupDataCollection() {
    if (isServiceRunning.get()) {
      return;
    }
    // TODO: Find a more foolproof way to indicate if the service has started.
    if (dataCollectorManager != null && unifyIDTriggerManager != null
        && unifyIDSensorManager != null && configHandler != null && healthChecker != null) {
      UnifyIDLogger.safeLog(TAG, "Everything is already set, exiting setup...");
      return;
    }
    terminate();
    // Check if deviceId and serverUrl is readily available.
    boolean isLogged = ClientDataProvider.getDeviceId() != null
        && ClientDataProvider.getServerUrl() != null;
    if (!isLogged) {
      return;
    }

    UnifyIDLogger.safeLog(TAG, "Setting up data collection...");
    // The flag is set before building, so a repeated call from this or another instance stops at
    // the first check.
    isServiceRunning.set(true);
    unifyIDTriggerManager = new UnifyIDTriggerManager(getApplication());
    unifyIDSensorManager = new UnifyIDSensorManager(getApplication());
    // The trigger and sensor managers are built first because the data collector takes them as
    // arguments.
    dataCollectorManager = new DataCollectorManager(getApplication(), unifyIDTriggerManager,
        unifyIDSensorManager);
    configHandler = new ClientConfigHandler();
    configHandler.addClientConfigListener(dataCollectorManager);
    configHandler.start(86400);
    healthChecker = new HealthChecker(300000);
    healthChecker.registerCheckable(unifyIDSensorManager);
    healthChecker.registerCheckable(dataCollectorManager);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Start the periodic task receiver.
      periodicTaskIntentReceiver.startReceive(getApplication());
    }
  }

  private void setup() {
    UnifyIDLogger.init(getApplicationContext());
    ClientDataProvider.init(getApplicationContext());
    UnifyIDLogger.setDeviceId(ClientDataProvider.getDeviceId());
    UnifyIDLogger.setBaseUrl(ClientDataProvider.getServerUrl());
    UnifyIDLogger.resetSentryContext();
    setupDataCollection();

    // Runs on every setup call, but the event is dropped when collection was not built.
    reportEvent("device-metadata", DeviceMetadata.getDeviceMetadataString(getBaseContext()));
  }

  /**
   * The data collector goes first, while configHandler still exists, so it can be removed as a
   * config listener; the config handler is stopped last. Each step skips a null field and then
   * nulls it, so a second call does nothing.
   */
  private void terminate() {
    UnifyIDLogger.safeLog(TAG, "Terminating service...");
    terminateDataCollectorManager();
    terminateUnifyIDTriggerManager();
    terminateHealthChecker();
    terminateUnifyIDSensorManager();
    terminateConfigHandler();
  }

  private void terminateUnifyIDTriggerManager() {
    if (unifyIDTriggerManager == null) {
      return;
    }
    unifyIDTriggerManager.terminate();
    unifyIDTriggerManager = null;
  }

  private void terminateUnifyIDSensorManager() {
    if (unifyIDSensorManager == null) {
      return;
    }
    unifyIDSensorManager.terminate();
    unifyIDSensorManager = null;
  }

  private void terminateDataCollectorManager() {
    if (dataCollectorManager == null) {
      return;
    }
    if (configHandler != null) {
      configHandler.removeClientConfigListener(dataCollectorManager);
    }
    dataCollectorManager.terminate();
    dataCollectorManager = null;
  }

  private void terminateHealthChecker() {
    if (healthChecker == null) {
      return;
    }
    healthChecker.terminate();
    healthChecker = null;
  }

  private void terminateConfigHandler() {
    if (configHandler == null) {
      return;
    }
    configHandler.stop();
    configHandler = null;
  }

  /**
   * Events are silently dropped until setupDataCollection has built the collector.
   */
  void reportEvent(String type, String data) {
    if (dataCollectorManager != null) {
      dataCollectorManager.reportEvent(type, data);
    }
  }

  /**
   * Throws an ArithmeticException.
   */
  void throwArithmeticException() {
    int a = 1;
    int b = 0;
    int c = a / b;
  }

  /**
   * MSG_REPORT_EVENT expects msg.obj to be ContentValues with "type" and "data" strings.
   * MSG_USER_METADATA expects a parcelable under "UserReportedMetadata" in the data Bundle. Any
   * other code falls through to Handler's default handling.
   */
  private class MessageHandler extends Handler {
    /**
     * Switches response depending on message.
     */
    @Override
    public void handleMessage(Message msg) {
      UnifyIDLogger.safeLog(TAG, "Received message: " + msg.what);
      switch (msg.what) {
        case MSG_REPORT_EVENT:
          // Enqueue a new event.
          ContentValues eventVals = (ContentValues) msg.obj;
          String eventType = eventVals.getAsString("type");
          String eventData = eventVals.getAsString("data");
          reportEvent(eventType, eventData);
          break;
        case MSG_USER_METADATA:
          Bundle bundle = msg.getData();
          // The class loader must be set before getParcelable so UserReportedMetadata can be
          // unparcelled; absent metadata leaves stored preferences unchanged.
          bundle.setClassLoader(UserReportedMetadata.class.getClassLoader());
          UserReportedMetadata metadata = bundle.getParcelable("UserReportedMetadata");
          if (metadata != null) {
            UserReportedMetadata.saveToPreferences(Preferences.getInstance(UnifyIDService.this),
                metadata);
          }
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }

}
