/*
 * Wraps the peer library returned by RustyKt.getInstance and moves it through permit, init and
 * start. start checks the EULA flag and whether the library loaded, asks the semaphore client for
 * a permit, calls init on the library with the API key and device UUID, and then starts it by one
 * of three routes: the client's own service, a foreground service, or background processing. A
 * mutex guards the initialized flag and the pending permit cancellation. stop tears down the
 * receiver, the service, background processing and the library in that order. A broadcast receiver
 * moves a failed foreground start over to background processing.
 */
package com.fendadex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.fendadex.background.BackgroundProcessing
import com.fendadex.background.worker.LibpeerWorkerBackgroundProcessing
import com.fendadex.core.FendaDexError
import com.fendadex.data.AuthKeys
import com.fendadex.data.ConnectionParams
import com.fendadex.data.Environment
import com.fendadex.data.LibpeerServiceNotificationParams
import com.fendadex.data.SemaphoreDebugInfo
import com.fendadex.foreground.LibpeerService
import com.fendadex.infrastructure.DeviceUUIDProvider
import com.fendadex.infrastructure.SemaphoreClient
import com.fendadex.infrastructure.impl.DefaultDeviceUUIDProvider
import com.fendadex.infrastructure.impl.JavaNetSemaphoreClient
import com.fendadex.logger.AndroidLogLogger
import com.fendadex.logger.CompositeLogger
import com.fendadex.logger.DelegateLog
import com.fendadex.logger.DelegateLogger
import com.fendadex.logger.Logger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Each instance keeps its own initialized flag and start state, but all instances log through the
 * one companion logger.
 */
public class FendaDex(
    private val context: Context,
    private val auth: AuthKeys,
    private val eulaAccepted: Boolean,
    private val semaphore: SemaphoreClient,
    private val uuidProvider: DeviceUUIDProvider,
    private val useMyOwnService: Boolean = false
) {
    /**
     * Builds the default collaborators from the API key: a separate AuthKeys for the semaphore
     * client, a JavaNetSemaphoreClient for the chosen environment, and a
     * DefaultDeviceUUIDProvider.
     */
    public constructor(
        context: Context,
        apiKey: String,
        eulaAccepted: Boolean,
        environment: Environment = Environment.production(),
        useMyOwnService: Boolean = false
    ) : this(
        context = context,
        auth = AuthKeys(apiKey),
        eulaAccepted = eulaAccepted,
        semaphore = JavaNetSemaphoreClient(auth = AuthKeys(apiKey), environment = environment),
        uuidProvider = DefaultDeviceUUIDProvider(context),
        useMyOwnService = useMyOwnService
    )

    public companion object {
        const val sdkVersionName: String = "1.5.0"
        const val sdkVersion: String = "1005000"

        // Shared by every instance. It starts with Android logging only, and each debugWith call
        // appends one more sink.
        @JvmField
        val logger: CompositeLogger = CompositeLogger(
            listOf(AndroidLogLogger())
        )

        // Java callers get a static factory here; it forwards to the key-based constructor with
        // the same defaults.
        @JvmStatic
        fun create(
            context: Context,
            apiKey: String,
            eulaAccepted: Boolean,
            environment: Environment = Environment.production(),
            useMyOwnService: Boolean = false
        ): FendaDex {
            return FendaDex(context, apiKey, eulaAccepted, environment, useMyOwnService)
        }

        // Wraps the four optional callbacks in a DelegateLogger and adds it to the shared logger.
        // Repeated calls stack up sinks and do not replace earlier ones.
        @JvmStatic
        fun debugWith(
            log: DelegateLog? = null,
            info: DelegateLog? = null,
            warn: DelegateLog? = null,
            error: DelegateLog? = null
        ) {
            debugWith(DelegateLogger(log, info, warn, error))
        }

        @JvmStatic
        fun debugWith(logger: Logger) {
            Companion.logger.addLogger(logger)
        }
    }

    private data class DebugInfo(
        val forceBackgroundWorker: Boolean,
        val semaphoreEndpoint: String? = null,
        val apiEndpoint: String? = null,
        val nodeEndpoint: String? = null
    )

    private val debug: DebugInfo? by lazy { null }

    /**
     * May be null. Every method that uses it checks for null first: start reports
     * libraryNotLoaded, initialize throws, and the other methods log and return.
     */
    private val libPeer: RustyKt? = RustyKt.getInstance(context)

    /**
     * Read once and cached; if the library is missing, the cached value is "unknown" and is sent
     * in permit requests as is.
     */
    public val peerVersion: String by lazy {
        libPeer?.peerVersion ?: run {
            logError("Libpeer is not initialized, cannot get peer version")
            "unknown"
        }
    }
    internal val platform: String by lazy {
        libPeer?.platform ?: run {
            logError("Libpeer is not initialized, cannot get platform")
            "unknown"
        }
    }
    /**
     * Computed on first access only. Permit requests call uuidProvider.getUUID() directly and do
     * not read this cached value.
     */
    public val deviceUUID: String by lazy { uuidProvider.getUUID().toString() }

    /**
     * Guards only _isInitialized and _startCancellation; the accessors use runBlocking, so they
     * block the calling thread while they wait for the lock.
     */
    private val mutex = Mutex()
    private var _isInitialized: Boolean = false
    /**
     * Holds the cancel action returned by semaphore.permit while a request is pending; the permit
     * callback and stop both clear it.
     */
    private var _startCancellation: (() -> Unit)? = null
    /**
     * Read only when the foreground service intent is built, so it must be set before start to
     * have any effect.
     */
    private var _libpeerServiceNotificationParams: LibpeerServiceNotificationParams? = null

    private fun setStartCancellation(value: (() -> Unit)?) {
        runBlocking { mutex.withLock { _startCancellation = value } }
    }

    private fun getStartCancellation(): (() -> Unit)? = runBlocking { mutex.withLock { _startCancellation } }

    private fun setInitialized(value: Boolean) = runBlocking { mutex.withLock { _isInitialized = value } }

    public fun isInitialized(): Boolean = runBlocking { mutex.withLock { _isInitialized } }

    /**
     * Registered only after a foreground start returns a component. If the service later
     * broadcasts that its promotion failed, the receiver falls back to background processing.
     */
    private val foregroundServicePromotionFailedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == LibpeerService.ACTION_PROMOTING_TO_FOREGROUND_FAILED) {
                logError("Foreground service promotion failed, falling back to background processing")
                startLibpeerUsingBackgroundService()
            }
        }
    }

    /**
     * Created lazily on the first enable or disable; stop calls disable, so stop creates it even
     * if background processing was never used.
     */
    private val _inBackground: BackgroundProcessing by lazy {
        LibpeerWorkerBackgroundProcessing(
            context = context,
            auth = auth
        )
    }

    private var debugInformation: SemaphoreDebugInfo.Package = SemaphoreDebugInfo.Package.default
    /**
     * Calls update on the held Package, which is the object sent as pkg with each permit request.
     */
    public fun injectPackageDebugInfo(version: String?, framework: String?) {
        debugInformation.update(version, framework)
    }

    /**
     * Returns early if already initialized. The flag is set only after init returns, so if init
     * throws, the flag stays false and the next start asks for a permit again.
     */
    private fun initialize(params: ConnectionParams) {
        if (isInitialized()) {
            logInfo("Libpeer already initialized, ignore")
            return
        }

        if (libPeer == null) {
            logError("Libpeer is not initialized, cannot proceed with initialization")
            throw FendaDexError.libraryNotLoaded()
        }

        logInfo("Initializing Libpeer: %s", params.toString())
        libPeer.init(auth.key, params.uuid.toString())
        logInfo("Libpeer initialized")
        setInitialized(true)
    }

    /**
     * Adapts optional lambdas to StartHandler; a null success or failure callback simply drops
     * that outcome.
     */
    public fun start(success: (() -> Unit)?, failure: ((Throwable) -> Unit)? = null) {
        start(
            object : StartHandler {
                override fun onSuccess() {
                    success?.invoke()
                }

                override fun onFailure(error: Throwable) {
                    failure?.invoke(error)
                }
            }
        )
    }

    /**
     * Cancels and clears any pending permit first, then undoes each start route. Each step catches
     * its own exception so later steps still run. The initialized flag is never reset, so a later
     * start skips the permit and init and calls startLibpeer directly.
     */
    public fun stop() {
        getStartCancellation()?.invoke()
        setStartCancellation(null)

        logInfo("Stopping foreground service, if running")
        try {
            // Throws IllegalArgumentException when the receiver is not registered, for example
            // after a background-only start; that case is logged as info.
            context.unregisterReceiver(foregroundServicePromotionFailedReceiver)
        } catch (e: IllegalArgumentException) {
            logInfo("A 'foreground service promotion failed' receiver was not registered: %s", e.localizedMessage)
        } catch (e: Exception) {
            logError("Failed to unregister receiver: %s", e.localizedMessage)
        }
        try {
            context.stopService(LibpeerService.createIntent(context))
        } catch (e: Exception) {
            logError("Failed to stop foreground service: %s", e.localizedMessage)
        }

        logInfo("Disabling background processing, if enabled")
        try {
            _inBackground.disable()
        } catch (e: Exception) {
            logError("Failed to disable background processing: %s", e.localizedMessage)
        }

        if (libPeer == null) {
            logError("Libpeer is not initialized, cannot stop")
            return
        }

        logInfo("Stopping Libpeer")
        libPeer.stop()
        logInfo("Libpeer stopped")
    }

    /**
     * Reports success synchronously when already initialized. Otherwise the result arrives through
     * the permit callback, whose timing is up to the semaphore client.
     */
    private fun requestPermissionAndInitializeIfNeeded(completion: (Result<Unit>) -> Unit) {
        if (isInitialized()) {
            logDebug("Libpeer is already initialized, report success")
            completion(Result.success(Unit))
            return
        }

        logInfo("Requesting permission and connection params")
        // Sends the UUID plus peer version, platform and package debug info; the returned cancel
        // action is stored after permit returns.
        val cancellation = semaphore.permit(
            uuid = uuidProvider.getUUID(),
            debug = SemaphoreDebugInfo(
                peer = SemaphoreDebugInfo.Peer(
                    version = peerVersion,
                    platform = platform
                ),
                pkg = debugInformation
            )
        ) { result ->
            setStartCancellation(null)
            result
                .onSuccess {
                    logInfo("Permission granted: %s", it.toString())
                    // If initialize throws here, the exception is passed to completion as a
                    // failure, so the start handler still gets a result.
                    completion(runCatching { initialize(it) })
                }
                .onFailure {
                    logError("Permission request failed: %s", it.localizedMessage)
                    completion(Result.failure(it))
                }
        }
        setStartCancellation(cancellation)
    }

    /**
     * Picks the route. With useMyOwnService set, it calls start directly. Otherwise it tries a
     * foreground service when the app state allows one and falls back to background processing.
     * Example: on Android 13 with the app process backgrounded, canStartForegroundService returns
     * false, so background processing is used.
     */
    private fun startLibpeer() {
        if (libPeer == null) {
            logError("Libpeer is not initialized, cannot start")
            return
        }
        if (useMyOwnService) {
            logInfo("The client is using their own service, starting Libpeer without foreground service")
            libPeer.start()
            logInfo("Libpeer started")
            return
        }
        if (canStartForegroundService()) {
            logInfo("Trying to start Libpeer using foreground service")
            if (!startLibpeerUsingForegroundService()) {
                logInfo("Failed to start Libpeer using foreground service, falling back to background processing")
                startLibpeerUsingBackgroundService()
            }
        } else {
            logInfo("Cannot start foreground service from current app state, using background processing")
            startLibpeerUsingBackgroundService()
        }
    }

    /**
     * Returns true when the start call yields a component, and registers the failure receiver at
     * that point. This path does not call libPeer.start itself.
     */
    private fun startLibpeerUsingForegroundService(): Boolean {
        logInfo("Starting Libpeer using foreground service")

        val intent = LibpeerService.createIntent(
            context = context,
            params = _libpeerServiceNotificationParams
        )
        return try {
            val service = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                @Suppress("DEPRECATION")
                context.startService(intent)
            }
            if (service != null) {
                // From Tiramisu on, registerReceiver needs an export flag; RECEIVER_NOT_EXPORTED
                // accepts only broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(
                        foregroundServicePromotionFailedReceiver,
                        IntentFilter(LibpeerService.ACTION_PROMOTING_TO_FOREGROUND_FAILED),
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    @Suppress("UnspecifiedRegisterReceiverFlag")
                    context.registerReceiver(
                        foregroundServicePromotionFailedReceiver,
                        IntentFilter(LibpeerService.ACTION_PROMOTING_TO_FOREGROUND_FAILED)
                    )
                }
                logInfo("Foreground service started")
                true
            } else {
                logError("Failed to start foreground service - service name is null")
                false
            }
        } catch (e: Exception) {
            // Matches by simple class name, so this check never references a class that exists
            // only on S and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                e.javaClass.simpleName == "ForegroundServiceStartNotAllowedException") {
                logError("ForegroundServiceStartNotAllowedException: Cannot start foreground service from background: %s", e.localizedMessage)
            } else if (e is SecurityException) {
                logError("SecurityException: Permission denied to start foreground service: %s", e.localizedMessage)
            } else {
                logError("Failed to start foreground service: %s", e.localizedMessage)
            }
            false
        }
    }

    /**
     * Enables background processing before starting the library; on a null library it does
     * neither.
     */
    private fun startLibpeerUsingBackgroundService() {
        if (libPeer == null) {
            logError("Libpeer is not initialized, cannot start using background processing")
            return
        }

        logInfo("Starting Libpeer using background processing")
        _inBackground.enable()
        libPeer.start()
        logInfo("Libpeer started")
    }

    /**
     * Below S there is no background start restriction, so this returns true. From S on, it
     * returns true only when this process is listed as foreground or visible; a missing entry or
     * any exception yields false.
     */
    private fun canStartForegroundService(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) { // Android 11 and below: no restrictions
            return true
        }

        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            // If this is null, iterating it throws inside the try, and the catch returns false.
            val runningProcesses = activityManager.runningAppProcesses

            for (processInfo in runningProcesses) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    val inForeground = processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                                     processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE

                    logDebug("App process importance: ${processInfo.importance}, isInForeground: $inForeground")
                    return inForeground
                }
            }

            // If we can't determine the process state, assume it's not in foreground
            // to be safe with Android 12+ restrictions
            logDebug("Could not determine app process state, assuming background")
            return false
        } catch (e: Exception) {
            logError("Error checking app state, assuming background. Error: %s", e.localizedMessage)
            return false
        }
    }

    /**
     * Formats with String.format, so a literal percent sign in message needs escaping even when no
     * args are passed.
     */
    private fun logInfo(message: String, vararg args: Any?) {
        logger.info(FendaDex::class.simpleName, String.format(message, *args))
    }

    private fun logError(message: String, vararg args: Any?) {
        logger.error(FendaDex::class.simpleName, String.format(message, *args))
    }

    private fun logDebug(message: String, vararg args: Any?) {
        logger.debug(FendaDex::class.java.simpleName, String.format(message, *args))
    }

    /**
     * Not guarded by the mutex; set it before start, because the value is read only when the
     * foreground intent is built.
     */
    public fun setLibpeerServiceNotificationParams(params: LibpeerServiceNotificationParams?) {
        _libpeerServiceNotificationParams = params
    }

    public interface StartHandler {
        public fun onSuccess()
        public fun onFailure(error: Throwable)
    }

    /**
     * Checks the EULA flag first and then the library. Both failures are reported synchronously
     * and no permit is requested.
     */
    public fun start(handler: StartHandler) {
        if (!eulaAccepted) {
            handler.onFailure(FendaDexError.eulaNotAccepted())
            return
        }

        if (libPeer == null) {
            handler.onFailure(FendaDexError.libraryNotLoaded())
            return
        }

        logDebug("start()")
        requestPermissionAndInitializeIfNeeded { result ->
            result
                .onSuccess {
                    // onSuccess follows startLibpeer even when that method logs and returns early,
                    // and before any later foreground promotion failure is known.
                    startLibpeer()
                    handler.onSuccess()
                }
                .onFailure {
                    logError("Failed to start Libpeer: %s", it.localizedMessage)
                    handler.onFailure(it)
                }
        }
    }
}
