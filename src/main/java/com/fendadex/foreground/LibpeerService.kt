/*
 * Runs the Libpeer native peer inside an Android foreground service. onStartCommand builds the
 * notification from three sources in turn: the extras that createIntent writes, then meta-data on
 * the service's manifest entry, then built-in defaults. It promotes the service to the foreground
 * and only then starts the RustyKt instance. If promotion throws, it broadcasts
 * ACTION_PROMOTING_TO_FOREGROUND_FAILED to its own package instead. onDestroy and onTimeout stop
 * the instance.
 */
package com.fendadex.foreground

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.graphics.drawable.IconCompat

import com.fendadex.FendaDex
import com.fendadex.RustyKt
import com.fendadex.data.LibpeerServiceNotificationParams

class LibpeerService : Service() {
    companion object {
        /**
         * Action of the broadcast sent when startForeground throws; receiving it means Libpeer was
         * not started by that command.
         */
        const val ACTION_PROMOTING_TO_FOREGROUND_FAILED =
            "com.main.foreground.ACTION_PROMOTING_TO_FOREGROUND_FAILED"

        private const val DEFAULT_NOTIFICATION_CHANNEL_ID =
            "com.main.foreground.libpeer_service"
        private const val DEFAULT_NOTIFICATION_CHANNEL_NAME = "FendaDex"
        private const val DEFAULT_NOTIFICATION_ID = 4201
        private const val DEFAULT_NOTIFICATION_TITLE = "FendaDex"
        private const val DEFAULT_NOTIFICATION_TEXT = "Libpeer is running"
        private val DEFAULT_NOTIFICATION_SMALL_ICON = android.R.drawable.ic_media_play

        /**
         * Matches running services by class name; on recent Android versions the system list holds
         * only the caller's own services, which still includes this one.
         */
        fun checkIfRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LibpeerService::class.java.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        /**
         * The extra keys written here must match those onStartCommand reads; with null params no
         * extras are added, so every field comes from meta-data or defaults.
         */
        fun createIntent(
            context: Context,
            params: LibpeerServiceNotificationParams? = null
        ): Intent {
            return Intent(context, LibpeerService::class.java)
                .apply {
                    params?.let {
                        putExtra("TITLE", it.title)
                        putExtra("TEXT", it.text)
                        putExtra("SMALL_ICON", it.smallIconResId)
                        putExtra("LARGE_ICON", it.largeIconResId)
                        putExtra("CATEGORY", it.category)

                        putExtra("COLOR", it.color)
                        putExtra("PRIORITY", it.priority)
                        putExtra("VISIBILITY", it.visibility)
                    }
                }
        }
    }

    private val libPeer = RustyKt()

    /**
     * Read on first access and reused afterwards; it is null when the service declares no
     * meta-data, which is why each lookup below uses ?.
     */
    private val metadata by lazy {
        packageManager.getServiceInfo(
            ComponentName(this@LibpeerService, LibpeerService::class.java),
            PackageManager.GET_META_DATA
        ).metaData
    }

    private fun createNotification(
        channelId: String,
        channelName: String,
        title: String?,
        text: String?,
        smallIcon: IconCompat,
        largeIcon: IconCompat?,
        category: String?,
        color: Int?,
        priority: Int?,
        visibility: Int?
    ): Notification {

        // From API 26 a notification needs a channel; creating one whose id already exists keeps
        // that channel's importance, so repeating this on each start leaves it as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW,
            )

            getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }

        val builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(
                    this@LibpeerService,
                    channelId,
                )
            } else {
                Notification.Builder(this@LibpeerService)
            }

        builder
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(smallIcon.toIcon(this))

        // Optional fields are set only when a value was resolved, so otherwise the builder's own
        // defaults apply.
        largeIcon?.let { builder.setLargeIcon(it.toIcon(this)) }
        color?.let { builder.setColor(color) }
        priority?.let { builder.setPriority(priority) }
        category?.let { builder.setCategory(category) }
        visibility?.let { builder.setVisibility(visibility) }

        return builder
            .build()
    }

    private fun logDebug(message: String) {
        FendaDex.logger.debug(LibpeerService::class.java.simpleName, message)
    }

    private fun logError(message: String, throwable: Throwable) {
        FendaDex.logger.error(LibpeerService::class.java.simpleName, message, throwable)
    }

    private fun logInfo(message: String) {
        FendaDex.logger.info(LibpeerService::class.java.simpleName, message)
    }

    override fun onCreate() {
        super.onCreate()
        logDebug("LibpeerService created")
    }

    /**
     * Stop failures are caught and logged so they do not escape destruction.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            libPeer.stop()
            logInfo("LibpeerService destroyed and stopped Libpeer")
        } catch (e: Exception) {
            logError("Error stopping Libpeer", e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logDebug("LibpeerService started")

        // Channel id, channel name and notification id come only from meta-data or defaults; the
        // intent cannot set them.
        val channelId = metadata
            ?.getString("com.fendadex.foreground.notification.channelId")
            ?: DEFAULT_NOTIFICATION_CHANNEL_ID

        val channelName = metadata
            ?.getString("com.fendadex.foreground.notification.channelName")
            ?: DEFAULT_NOTIFICATION_CHANNEL_NAME

        // -1 marks an absent key, so a meta-data id of -1 counts as missing and becomes 4201.
        val id = metadata
            ?.getInt("com.fendadex.foreground.notification.id", -1)
            ?.takeIf { id -> id != -1 }
            ?: DEFAULT_NOTIFICATION_ID

        // Each field tries the intent extra, then meta-data, then the default; after a sticky
        // restart the intent is null, so only meta-data and defaults are used.
        val title = intent?.getStringExtra("TITLE")
            ?: metadata?.getString("com.fendadex.foreground.notification.title")
            ?: DEFAULT_NOTIFICATION_TITLE

        val text = intent?.getStringExtra("TEXT")
            ?: metadata?.getString("com.fendadex.foreground.notification.text")
            ?: DEFAULT_NOTIFICATION_TEXT

        val smallIcon = intent?.getIntExtra("SMALL_ICON", -1)
            ?.takeIf { id -> id != -1 }
            ?.let { comAndroidIcon -> IconCompat.createWithResource(this@LibpeerService, comAndroidIcon) }
            ?: metadata
                ?.getInt("com.fendadex.foreground.notification.smallIcon", -1)
                ?.takeIf { id -> id != -1 }
                ?.let { comAndroidIcon -> IconCompat.createWithResource(this@LibpeerService, comAndroidIcon) }
            ?: IconCompat.createWithResource(this@LibpeerService, DEFAULT_NOTIFICATION_SMALL_ICON)

        // The large icon has no default: with neither source set it stays null and is not added.
        val largeIcon = intent?.getIntExtra("LARGE_ICON", -1)
            ?.takeIf { id -> id != -1 }
            ?.let { comAndroidIcon -> IconCompat.createWithResource(this@LibpeerService, comAndroidIcon) }
            ?: metadata
                ?.getInt("com.fendadex.foreground.notification.largeIcon", -1)
                ?.takeIf { id -> id != -1 }
                ?.let { comAndroidIcon -> IconCompat.createWithResource(this@LibpeerService, comAndroidIcon) }

        val category = intent?.getStringExtra("CATEGORY")
            ?: metadata?.getString("com.fendadex.foreground.notification.category")

        // Because -1 means unset, a color of -1, which is opaque white (0xFFFFFFFF), cannot be
        // passed by either source and leaves the color unset.
        val color = intent?.getIntExtra("COLOR", -1)
            ?.takeIf { id -> id != -1 }
            ?: metadata?.getInt("com.fendadex.foreground.notification.color", -1)
                ?.takeIf { id -> id != -1 }

        val priority = intent?.getIntExtra("PRIORITY", -1)
            ?.takeIf { id -> id != -1 }
            ?: metadata?.getInt("com.fendadex.foreground.notification.priority", -1)
                ?.takeIf { id -> id != -1 }

        val visibility = intent?.getIntExtra("VISIBILITY", -1)
            ?.takeIf { id -> id != -1 }
            ?: metadata?.getInt("com.fendadex.foreground.notification.visibility", -1)
                ?.takeIf { id -> id != -1 }

        val notification = createNotification(
            channelId = channelId,
            channelName = channelName,
            title = title,
            text = text,
            smallIcon = smallIcon,
            largeIcon = largeIcon,
            category = category,
            color = color,
            priority = priority,
            visibility = visibility
        )

        // On API 29 and above, the data sync type passed here must also be declared for this
        // service in the manifest, or startForeground throws.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    id,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                startForeground(id, notification)
            }
        } catch (e: Exception) {
            // Libpeer is never started on this path, and setting the broadcast's package limits
            // delivery to receivers in this app.
            logInfo("Error starting foreground service")

            // Tell the app that promotion to foreground failed
            Intent(ACTION_PROMOTING_TO_FOREGROUND_FAILED).also { broadcastIntent ->
                broadcastIntent.`package` = packageName
                sendBroadcast(broadcastIntent)
            }

            // Not sticky, so the system does not recreate the service after this failed start.
            return START_NOT_STICKY
        }

        // Runs only after a successful promotion; each later start command calls it again on the
        // same instance.
        libPeer.start()
        logInfo("LibpeerService promoted to foreground and started Libpeer")

        // Sticky: if the process is killed, the system may recreate the service and call this
        // again with a null intent.
        return START_STICKY
    }

    /**
     * The system calls this when a time-limited foreground service type reaches its limit;
     * stopSelf is skipped if stop throws.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        logDebug("LibpeerService timeout for startId: $startId")

        try {
            libPeer.stop()
            logInfo("LibpeerService timeout and stopped Libpeer")
            stopSelf(startId)
        } catch (e: Exception) {
            logError("Error stopping Libpeer on timeout", e)
        }
    }

    /**
     * Binding returns null; the service is used only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
