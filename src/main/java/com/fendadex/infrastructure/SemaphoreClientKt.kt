/*
 * Builds the request URL for an endpoint by joining the SDK public key, device UUID, and the debug
 * peer and package details as query parameters under the environment's base URL.
 */
@file:JvmName("SemaphoreClientKt")

package com.fendadex.infrastructure

import com.fendadex.data.AuthKeys
import com.fendadex.data.Environment
import com.fendadex.data.SemaphoreDebugInfo
import java.net.URL
import java.util.UUID

internal fun Environment.url(endpoint: Endpoint, auth: AuthKeys, deviceUUID: UUID, debug: SemaphoreDebugInfo): URL {
    val queryParams = listOf("sdk_key_public=${auth.key}",
            "peer_device_uuid=${deviceUUID}",
            "version=${debug.peer.version}",
            "platform=${debug.peer.platform}",
            "pkg_ver=${debug.pkg.version}",
            "pkg_fwk=${debug.pkg.framework}",
            "pkg_impl=${debug.pkg.implementation}")
            .joinToString("&")

    // An enum's string form is its constant name, so permit gives
    // baseURL/permit?sdk_key_public=…&pkg_impl=….
    return URL("$baseURL/$endpoint?$queryParams")
}
