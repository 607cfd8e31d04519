package com.zalrobex.weplansdk.view.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zalrobex.weplansdk.CacheInitializer
import com.zalrobex.weplansdk.DataCollaboratorsProvider
import com.zalrobex.weplansdk.broadcast_receivers.RemoveNotificationReceiver

/**
 * The SDK's foreground notification (id 27071987), with a "remove" action and the last
 * battery level collected.
 */
object SdkNotification {
    private const val CHANNEL_ID = "weplan_sdk"
    private const val NOTIFICATION_ID = 27071987

    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Weplan", NotificationManager.IMPORTANCE_MIN))
        }
    }

    fun getBuilder(context: Context): NotificationCompat.Builder {
        val remove = PendingIntent.getBroadcast(
            context, 0,
            Intent(RemoveNotificationReceiver.getAction(context)).setPackage(context.packageName),
            PendingIntent.FLAG_IMMUTABLE
        )
        val battery = CacheInitializer.cache[DataCollaboratorsProvider.KEY_BATTERY]
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Weplan")
            .setContentText(if (battery != null) "Battery $battery%" else "Running")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .addAction(0, "Remove", remove)
    }

    fun update(context: Context) {
        init(context)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, getBuilder(context).build())
    }

    fun cancel(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }
}
