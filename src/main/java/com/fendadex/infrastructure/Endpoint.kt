/*
 * Lists server endpoints; a constant's name forms the URL path segment.
 */
package com.fendadex.infrastructure

import com.google.gson.annotations.SerializedName

internal enum class Endpoint {
    @SerializedName("permit")
    permit
}
