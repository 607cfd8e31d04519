package com.fendadex.core

/**
 * A failed permit request: the network failed, or the server denied the connection.
 */
class SemaphoreError private constructor(message: String, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun network(cause: Exception): SemaphoreError = SemaphoreError("Semaphore network error: ${cause.message}", cause)

        @JvmStatic
        fun denied(): SemaphoreError = SemaphoreError("Semaphore denied the connection")
    }
}
