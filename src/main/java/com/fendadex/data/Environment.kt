package com.fendadex.data

/**
 * Server environment: the semaphore base URL (no trailing '/'), read from the
 * "fendadex.semaphore.url" system property.
 */
class Environment(val baseURL: String) {
    companion object {
        @JvmStatic
        fun production(): Environment =
            Environment(System.getProperty("fendadex.semaphore.url", "https://semaphore.fendadex.example").trimEnd('/'))
    }
}
