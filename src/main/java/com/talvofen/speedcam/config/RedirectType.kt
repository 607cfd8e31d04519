/*
 * Lists the redirect kinds that Gson reads from the redirect_type value by constant name.
 */
package com.talvofen.speedcam.config

enum class RedirectType {
    LINK,
    STORE_LINK,
    UNKNOWN
}
