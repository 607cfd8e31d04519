package com.zalrobex.weplansdk.service

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.zalrobex.utils.logger.Logger

/**
 * Sends to the host app's messenger; a host that is gone is only logged.
 */
object SafeMessenger {
    fun send(messenger: Messenger, message: Message) {
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            Logger.Log.info("Host app messenger is gone")
        }
    }
}
