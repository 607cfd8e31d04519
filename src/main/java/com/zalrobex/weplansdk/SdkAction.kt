package com.zalrobex.weplansdk

/** The what code of the messages the host app sends to TardisService. */
enum class SdkAction(val code: Int) {
    Unknown(-1), Init(1), ReattachNotification(2), OptIn(3), OptOut(4);

    companion object {
        fun get(code: Int): SdkAction = values().firstOrNull { it.code == code } ?: Unknown
    }
}
