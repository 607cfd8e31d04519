/*
 * On every broadcast delivered here, logs an info message and passes the received context to
 * SdkInitializer.initialize; the intent itself is never read.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkInitializer

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Logger.Log.info("Sdk should initialize using ContentProvider")
        SdkInitializer.initialize(context)
    }
}
