package com.fendadex.logger

/**
 * A host app's log function for one level.
 */
fun interface DelegateLog {
    fun log(tag: String?, message: String)
}
