package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.view.notification.SdkNotification

/**
 * The notification's "remove" action: turns the SDK notification off and takes it away.
 */
class RemoveNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        WeplanSdk.Settings.Notification(context).setEnabled(false)
        SdkNotification.cancel(context)
    }

    companion object {
        fun getAction(context: Context): String = "${context.packageName}.weplan.REMOVE_NOTIFICATION"
    }
}
