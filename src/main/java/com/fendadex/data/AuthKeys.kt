package com.fendadex.data

/**
 * The SDK's public key, sent with every semaphore request and handed to libpeer on init.
 */
data class AuthKeys(val key: String)
