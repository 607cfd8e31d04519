package com.fendadex.infrastructure

import com.fendadex.data.SemaphoreDebugInfo
import java.util.UUID

/**
 * A [SemaphoreClient] issues permits for the SDK to connect
 */
internal interface SemaphoreClient {
    /**
     * The outcome arrives through callback; a failure carries the exception paired with a nullable
     * String.
     */
    fun permit(
            deviceUUID: UUID,
            debug: SemaphoreDebugInfo,
            callback: (Result<PermitResult, Pair<Exception, String?>>) -> Unit
    ): () -> Unit
}
