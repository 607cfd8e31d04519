package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.exception.SdkException

interface SdkInitCallback {
    fun onSdkInitialized()
    fun onSdkError(error: SdkException)
}
