package com.fendadex.data

import java.util.UUID

/**
 * What a granted permit gives libpeer to connect with.
 */
data class ConnectionParams(
    val auth: AuthKeys,
    val api: String,
    val node: String,
    val uuid: UUID
)
