package com.zalrobex.weplansdk

enum class ScreenState { ACTIVE, INACTIVE, UNKNOWN }
