package com.fendadex.data

/**
 * Notification shown by LibpeerService; -1 (and null) leave a value to the manifest meta-data or the default.
 */
data class LibpeerServiceNotificationParams(
    val title: String? = null,
    val text: String? = null,
    val smallIconResId: Int = -1,
    val largeIconResId: Int = -1,
    val category: String? = null,
    val color: Int = -1,
    val priority: Int = -1,
    val visibility: Int = -1
)
