package com.zalrobex.weplansdk

interface SdkConfigReadable {
    val clientId: String
    val clientSecret: String
}
