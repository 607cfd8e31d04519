package com.zalrobex.weplansdk

import android.content.Context

/**
 * Opens the SDK's data repositories and event sources before collection starts.
 */
object DataInitializer {
    fun init(context: Context) {
        SdkDataProvider.get(context)
        EventDetectorProvider.get(context)
    }
}
