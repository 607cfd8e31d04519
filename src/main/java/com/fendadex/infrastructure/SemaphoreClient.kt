package com.fendadex.infrastructure

import com.fendadex.data.ConnectionParams
import com.fendadex.data.SemaphoreDebugInfo
import java.util.UUID

/**
 * A [SemaphoreClient] issues permits for the SDK to connect
 */
interface SemaphoreClient {
    /**
     * The outcome arrives through callback.
     */
    fun permit(
            uuid: UUID,
            debug: SemaphoreDebugInfo,
            callback: (Result<ConnectionParams>) -> Unit
    ): () -> Unit
}
