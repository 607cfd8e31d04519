package com.zalrobex.weplansdk

object TardisIntentAction {
    fun getHoldOnAction(): String = "com.zalrobex.weplansdk.action.HOLD_ON"
}
