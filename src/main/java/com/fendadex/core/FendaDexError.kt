package com.fendadex.core

/**
 * Errors that FendaDex.start reports to its handler.
 */
class FendaDexError private constructor(message: String, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun semaphore(error: SemaphoreError): FendaDexError = FendaDexError(error.message ?: "Semaphore error", error)

        @JvmStatic
        fun cancelled(): FendaDexError = FendaDexError("The permit request was cancelled")

        @JvmStatic
        fun libraryNotLoaded(): FendaDexError = FendaDexError("The libpeer library is not loaded")

        @JvmStatic
        fun eulaNotAccepted(): FendaDexError = FendaDexError("The EULA was not accepted")
    }
}
