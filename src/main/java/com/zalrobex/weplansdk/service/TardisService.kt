/*
 * Runs the SDK's data collection as a bound, sticky Android service that host apps talk to through
 * a Messenger. onCreate loads stored credentials, initializes SDK components and may enter the
 * foreground; the first onStartCommand then starts the Tardis engine and the opt-in listener.
 * Incoming messages go to TardisMessageHandler, which stores the host's reply Messenger, toggles
 * the notification or runs SDK actions, and echoes each message back. The reply Messenger is
 * shared state: the init callback and the opt-in listener report status through it until onDestroy
 * clears it.
 */
package com.zalrobex.weplansdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.CacheInitializer
import com.zalrobex.weplansdk.ContextInitializer
import com.zalrobex.weplansdk.DataCollaboratorsProvider
import com.zalrobex.weplansdk.DataInitializer
import com.zalrobex.weplansdk.EventDetectorProvider
import com.zalrobex.weplansdk.EventListener
import com.zalrobex.weplansdk.ForegroundPolicy
import com.zalrobex.weplansdk.OptInStatus
import com.zalrobex.weplansdk.RestartPolicy
import com.zalrobex.weplansdk.RestartScheduler
import com.zalrobex.weplansdk.ScreenOffTask
import com.zalrobex.weplansdk.ScreenRepositoryFactory
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.SdkAction
import com.zalrobex.weplansdk.SdkActionExecutor
import com.zalrobex.weplansdk.SdkDataProvider
import com.zalrobex.weplansdk.SdkInitCallback
import com.zalrobex.weplansdk.SdkInitEvent
import com.zalrobex.weplansdk.SdkInitializer
import com.zalrobex.weplansdk.SdkMessageType
import com.zalrobex.weplansdk.SdkRepositoryProvider
import com.zalrobex.weplansdk.SdkStarter
import com.zalrobex.weplansdk.Tardis
import com.zalrobex.weplansdk.TardisIntentAction
import com.zalrobex.weplansdk.TaskTypeProvider
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.broadcast_receivers.RemoveNotificationReceiver
import com.zalrobex.weplansdk.exception.SdkException
import com.zalrobex.weplansdk.view.notification.SdkNotification

class TardisService : Service() {

    /**
     * True between the first startTardis call and onDestroy; it gates action execution in the
     * handler and stops a second start.
     */
    private var started = false
    private var replyMessenger: Messenger? = null
    /**
     * Set only after startForeground succeeds in attachNotification; onSdkError checks it before
     * entering the foreground itself.
     */
    private var notificationAttached = false

    private var credentials: ClientCredentials? = null

    private val notificationReceiver by lazy {
        RemoveNotificationReceiver()
    }

    private val notificationSettings by lazy {
        WeplanSdk.Settings.Notification(this)
    }

    private val powerRepository by lazy {
        ScreenRepositoryFactory.create(this.applicationContext)
    }

    /**
     * Lazy because sdkInitCallback is declared further down and would still be null if this ran at
     * construction; it is first read through tardis in startTardis, after onCreate has assigned
     * credentials, so the client id is the stored one or empty.
     */
    private val generatorProvider by lazy {
        DataCollaboratorsProvider(
            context = this,
            clientId = this.credentials?.clientId.orEmpty(),
            initCallback = sdkInitCallback
        )
    }

    private val tardis by lazy {
        Tardis(
            generatorProvider = generatorProvider
        )
    }

    private val screenListener by lazy {
        object : EventListener<ScreenState> {
            override fun onNewEvent(event: ScreenState) {
                // With notifications enabled, an ACTIVE screen drops the foreground notification
                // and any other state puts it back.
                if (notificationSettings.isEnabled()) {
                    if (event == ScreenState.ACTIVE) {
                        detachNotification(this@TardisService)
                    } else {
                        attachNotification(this@TardisService)
                    }
                }
            }
        }
    }

    private val optInEventDetector by lazy {
        EventDetectorProvider.get(this).getOptInDetector()
    }

    private val optInStatusListener by lazy {
        object : EventListener<OptInStatus> {
            override fun onNewEvent(event: OptInStatus) {
                Logger.Log.info("Notify optIn status update to app host process")
                replyMessenger?.also {
                    // arg1 carries SdkInitEvent.Settings and arg2 is always 0, so the host only
                    // learns that opt-in settings changed, not the new status.
                    val message = Message.obtain(null, SdkMessageType.Init.code, SdkInitEvent.Settings.code, 0)
                    SafeMessenger.send(it, message)
                }
            }
        }
    }

    private val sdkInitCallback = object : SdkInitCallback {
        override fun onSdkInitialized() {
            Logger.Log.tag("Init").info("Notify Sdk Init Ok to host app")
            replyMessenger?.also {
                val message = Message.obtain(null, SdkMessageType.Init.code, SdkInitEvent.Ok.code, 0)
                SafeMessenger.send(it, message)
            }
        }

        // The host gets the error code in arg2 of an Init message; when the foreground policy
        // applies and no notification is attached yet, the service enters the foreground with the
        // location type before stopping itself.
        override fun onSdkError(error: SdkException) {
            Logger.Log.tag("Init").info("notify Error to host app")
            replyMessenger?.also {
                val message = toErrorMessage(error)
                SafeMessenger.send(it, message)
            }
            if (ForegroundPolicy.isRequired(this@TardisService) && !notificationAttached) {
                startForeground(
                    27071987,
                    SdkNotification.getBuilder(this@TardisService).build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            }
            stopSelf()
        }
    }

    /**
     * Built at construction, so the handler uses the looper of the thread that creates the
     * service; the lambdas reach back into this service for its started flag and notification
     * methods.
     */
    private val messenger = Messenger(TardisMessageHandler(
        context = this,
        isInit = { started },
        updateResponseMessenger = { sendInitStatus(it) },
        reattachToNotification = {
            doAsync {
                notificationSettings.reload()

                if (it) {
                    attachNotification(this@TardisService)
                } else {
                    detachNotification(this@TardisService)
                }
            }
        }
    ))

    /**
     * For example an error whose code is 5 becomes what=Init.code, arg1=Error.code, arg2=5.
     */
    private fun toErrorMessage(it: SdkException) = Message.obtain(
        null,
        SdkMessageType.Init.code,
        SdkInitEvent.Error.code,
        SdkException.getCode(it)
    )

    /**
     * Dispatches host messages by msg.what: Init registers the reply Messenger,
     * ReattachNotification toggles the notification from arg1, and every other code is run as an
     * SdkAction.
     */
    class TardisMessageHandler(private val context: Context,
                               private val isInit: () -> Boolean,
                               private val updateResponseMessenger: (Messenger) -> Unit,
                               private val reattachToNotification: (Boolean) -> Unit
    ) : Handler() {

        private val sdkActionExecutor by lazy {
            SdkActionExecutor(context)
        }

        // Actions that arrive before the service has started are dropped without reply; only
        // DeadObjectException is caught, so other failures from the executor propagate out of
        // handleMessage.
        private fun sendResponse(message: SdkAction, wpMessageAction: Int, priority: Int) {
            if (isInit()) {
                try {
                    sdkActionExecutor.execute(message, wpMessageAction, priority)
                } catch (e: DeadObjectException) {
                    Logger.Log.info("Error trying to send response to host app")
                }
            }
        }

        override fun handleMessage(msg: Message) {
            Logger.Log.info("Getting message ${SdkAction.get(msg.what).name}")

            when (msg.what) {
                SdkAction.Init.code -> msg.replyTo?.also(updateResponseMessenger)
                // arg1 equal to 1 attaches the notification; any other value detaches it.
                SdkAction.ReattachNotification.code -> reattachToNotification(msg.arg1 == 1)
                else -> sendResponse(
                    message = SdkAction.get(msg.what),
                    wpMessageAction = msg.arg1,
                    priority = msg.arg2)
            }

            // Every message carrying a replyTo is acknowledged with a message holding only the
            // same what, after it has been handled, including Init.
            msg.replyTo?.also {
                SafeMessenger.send(it, Message.obtain(null, msg.what))
            }
        }
    }

    /**
     * Does nothing unless the foreground policy requires it; any exception is reported, not
     * thrown, and notificationAttached stays false in that case.
     */
    private fun attachNotification(context: Context) {
        if (ForegroundPolicy.isRequired(context)) {
            try {
                Logger.Log.tag("Notification").info("Attach to notification")
                SdkNotification.init(context)
                startForeground(27071987, SdkNotification.getBuilder(context).build())
                notificationAttached = true
                SdkNotification.update(context.applicationContext)
            } catch (e: Exception) {
                SdkStarter.reportError("Error attaching to notification", e)
            }
        }
    }

    /**
     * The Messenger is stored before the background check so later init or error callbacks can
     * reach the host even when the account data turns out invalid; Ok is sent here only when the
     * stored account extra is valid.
     */
    private fun sendInitStatus(responseMessenger: Messenger) {
        this.replyMessenger = responseMessenger
        doAsync {
            val hasValidData = SdkDataProvider.get(this@TardisService).getAccountRepository().getAccountExtra()
                .invoke().isValid()

            uiThread {
                if (hasValidData) {
                    Logger.Log.tag("InitSdk").info("Notify Init Ok due to valid data")
                    sdkInitCallback.onSdkInitialized()
                }
            }
        }
    }

    private fun initSdk(clientCredentials: ClientCredentials) {
        SdkInitializer.init(
            context = this@TardisService,
            clientId = clientCredentials.clientId,
            clientSecret = clientCredentials.clientSecret,
            taskType = TaskTypeProvider.get()
        )
    }

    private fun detachNotification(context: Context) {
        if (ForegroundPolicy.isRequired(context)) {
            Logger.Log.tag("Notification").info("Unattach to notification")
            // Passing true also removes the notification.
            stopForeground(true)
        }
    }

    private fun observeScreenState() {
        // Unless the restart policy disables it, each INACTIVE screen event runs ScreenOffTask.
        if (!RestartPolicy.isScreenOffTaskDisabled()) {
            EventDetectorProvider.get(this)
                .getScreenDetector()
                .listen { screenState ->
                    if (screenState == ScreenState.INACTIVE) {
                        ScreenOffTask.run(this@TardisService)
                    }
                }
        }
    }

    /**
     * Clients bind to get the handler's binder and then exchange Message objects with it.
     */
    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }

    override fun onCreate() {
        super.onCreate()

        // The notification is attached first, before any SDK setup, so the service is in the
        // foreground while the rest of onCreate runs.
        attachNotification(this)

        initFirebase()

        val clientCredentials = loadCredentials()
        initSdk(clientCredentials)
        // Assigned here so the lazy generatorProvider picks up this client id once startTardis
        // first touches tardis.
        credentials = clientCredentials

        ContextInitializer.init(this)
        SdkStarter.init(this)

        // The restart scheduler is armed only when the restart policy enables it.
        if (RestartPolicy.isSchedulerEnabled()) {
            RestartScheduler.get(this).schedule()
        }

        CacheInitializer.init()
        WeplanDateUtils.init(this)
        DataInitializer.init(this)

        observeScreenState()
        registerNotificationReceiver()
    }

    /**
     * With no stored account both fields fall back to empty strings.
     */
    private fun loadCredentials(): ClientCredentials {
        val account = SdkRepositoryProvider.get(this)
            .getCredentialsRepository()
            .getCredentials()
        return ClientCredentials(
            clientId = account?.clientId.orEmpty(),
            clientSecret = account?.clientSecret.orEmpty()
        )
    }

    private fun logHoldOn() {
        Logger.Log.info("Hold on ${Tardis::class.java.simpleName}!")
        Logger.Log.info("We fall to rise again")
    }

    private fun startTardis() {
        Logger.Log.info("OnStart ${Tardis::class.java.simpleName}")

        // The flag makes repeated start commands, including sticky restarts, leave the running
        // engine and listener alone; the callback passed to start refreshes the notification when
        // the foreground policy applies.
        if (!started) {
            started = true
            attachNotification(this)
            Logger.Log.info("Starting ${Tardis::class.java.simpleName}")

            optInEventDetector.addListener(this@TardisService.optInStatusListener)
            tardis.start {
                if (ForegroundPolicy.isRequired(this@TardisService)) {
                    SdkNotification.update(this@TardisService)
                }
            }
        }
    }

    // Firebase is optional, so it is looked up by reflection
    @Suppress("SwallowedException")
    private fun initFirebase() {
        // Any failure, including the class being absent, is only logged, so the service runs
        // without Firebase.
        try {
            Logger.Log.info("Trying to initialize Firebase if available in tardis process")
            val className = "com.google.firebase.FirebaseApp"
            val clazz = Class.forName(className)
            val mId = clazz.getDeclaredMethod("initializeApp", Context::class.java)
            // initializeApp is static, so the receiver passed to invoke is not used.
            mId.invoke(clazz, this)
            Logger.Log.info("Firebase initialized in tardis process")
        } catch (e: Exception) {
            Logger.Log.info("Error calling FirebaseApp.initializeApp(context)")
        }
    }

    @Suppress("SwallowedException")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the hold-on action is handled apart; any other or null intent starts the engine.
        when {
            intent?.action == TardisIntentAction.getHoldOnAction() -> logHoldOn()
            else -> startTardis()
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again.
        return START_STICKY
    }

    private fun registerNotificationReceiver() {
        // The filter's only action comes from RemoveNotificationReceiver, keyed to this app's
        // context.
        val filter = IntentFilter().apply {
            addAction(RemoveNotificationReceiver.getAction(this@TardisService.applicationContext))
        }
        registerReceiver(notificationReceiver, filter)
    }

    @Suppress("SwallowedException")
    override fun onDestroy() {
        Logger.Log.info("Exploding Tardis")

        // Errors from stopping the engine are ignored so that the listener removal and the flag
        // reset still run.
        if (started) {
            try {
                tardis.stop()
            } catch (e: Exception) {
            }

            optInEventDetector.removeListener(this@TardisService.optInStatusListener)
            started = false
        } else {
            Logger.Log.info("Tardis still running")
        }

        // Cleared so that no callback can send to a host that may have gone.
        replyMessenger = null

        unregisterReceiver(notificationReceiver)

        try {
            unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
        }

        // The process is killed only when the SDK is disabled; failures here are ignored so
        // super.onDestroy still runs.
        try {
            if (!WeplanSdk.isEnabled(this)) {
                Process.killProcess(Process.myPid())
            }
        } catch (e: Exception) {
        }

        super.onDestroy()
    }

    /**
     * Holds the id and secret read from the credentials repository, empty when none are stored.
     */
    private class ClientCredentials(val clientId: String, val clientSecret: String)

    companion object {
        /**
         * Builds an explicit intent for this service carrying the id and secret as string extras
         * under the tardisClientId and tardisClientSecret keys.
         */
        fun createIntent(context: Context, clientId: String, clientSecret: String) = Intent(context, TardisService::class.java).apply {
            putExtra("tardisClientId", clientId)
            putExtra("tardisClientSecret", clientSecret)
        }
    }
}
