package com.zalrobex.weplansdk

/** arg1 of an Init message to the host app. */
enum class SdkInitEvent(val code: Int) { Ok(1), Error(2), Settings(3) }
