package com.zalrobex.weplansdk.exception

/**
 * An SDK start-up error; its code goes to the host app as arg2 of the Init error message.
 */
open class SdkException(val code: Int, message: String) : Exception(message) {
    class MissingCredentials : SdkException(1, "Missing client credentials")

    companion object {
        fun getCode(error: SdkException): Int = error.code
    }
}
