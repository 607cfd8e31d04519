package com.zalrobex.weplansdk

enum class OptInStatus { OptIn, OptOut }
