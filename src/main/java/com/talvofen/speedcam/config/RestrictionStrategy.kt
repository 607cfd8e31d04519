/*
 * Lists the restriction strategies that Gson reads from the strategy value by constant name.
 */
package com.talvofen.speedcam.config

enum class RestrictionStrategy {
    EXIT,
    REDIRECT_TO_APP,
    UNKNOWN
}
