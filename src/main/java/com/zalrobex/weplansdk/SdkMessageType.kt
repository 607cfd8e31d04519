package com.zalrobex.weplansdk

/** The what code of the messages the SDK sends back to the host app. */
enum class SdkMessageType(val code: Int) { Init(1) }
