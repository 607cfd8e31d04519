/*
 * Asks a server's permit endpoint, over a plain HTTP GET with the auth keys, for leave to connect,
 * and hands the resulting connection parameters or error to callbacks. The public permit call
 * starts a lazily launched coroutine in a fresh IO scope, and repeat calls while that scope exists
 * only join its callback list. The private suspend permit builds the URL, reads the response,
 * decodes it with Gson and either returns parameters, fails, or waits the server's delay and tries
 * again. The scope, the job and the callback list are shared state: the job's finally block clears
 * it, as does the returned cancel closure.
 */
package com.fendadex.infrastructure.impl

import com.google.gson.Gson
import com.fendadex.FendaDex
import com.fendadex.core.FendaDexError
import com.fendadex.core.SemaphoreError
import com.fendadex.data.AuthKeys
import com.fendadex.data.ConnectionParams
import com.fendadex.data.Environment
import com.fendadex.data.SemaphoreDebugInfo
import com.fendadex.infrastructure.Endpoint
import com.fendadex.infrastructure.PermitResult
import com.fendadex.infrastructure.SemaphoreClient
import com.fendadex.infrastructure.url
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * `java.net`-based implementation of the [com.fendadex.infrastructure.SemaphoreClient].
 *
 * @param auth authentication keys that must be additionally provided in each request.
 * @param environment server environment parameters object.
 */
public class JavaNetSemaphoreClient(
    private val auth: AuthKeys,
    private val environment: Environment,
) : SemaphoreClient {
    /**
     * Non-null while a request is in flight, and new calls use that to decide whether to join
     * rather than start a request; reset to null by the job's finally block or by the cancel
     * closure.
     */
    private var scope: CoroutineScope? = null
    /**
     * Read by checkCancelled between network steps, so a cancelled job stops before its next step.
     */
    private var permitJob: Job? = null
    // The callers waiting for the running job's result.
    private var callbacks = mutableListOf<(Result<ConnectionParams>) -> Unit>()
    private val gson = Gson()

    private fun logDebug(
        message: String,
    ) {
        FendaDex.logger.debug("Semaphore", message)
    }

    private fun logError(
        message: String,
        error: Throwable? = null,
    ) {
        FendaDex.logger.error("Semaphore", message, error)
    }

    // Check whether the job was cancelled, throw an error if true.
    private fun checkCancelled() {
        // With no job there is nothing to cancel, so the check passes silently.
        val job = permitJob ?: run {
            return
        }
        if (job.isCancelled) {
            logDebug("The permit job is cancelled, will throw an error")
            throw CancellationException()
        }
    }

    override fun permit(
        uuid: UUID,
        debug: SemaphoreDebugInfo,
        callback: (Result<ConnectionParams>) -> Unit,
    ): () -> Unit {
        logDebug("permit(uuid:callback:)")
        // Only one request runs at a time. While a scope exists, later calls reuse the running job
        // and start no second request; its result goes to every caller.
        if (scope == null) {
            logDebug("The permit job doesn't exist or is completed, creating it.")
            // The job captures this exact list, and later joiners add to it through callbacks, so
            // everyone registered before completion receives the one result.
            val callers = mutableListOf(callback)
            callbacks = callers
            val newScope = CoroutineScope(Dispatchers.IO)
            scope = newScope
            // Started lazily so permitJob is assigned before the body runs, which lets
            // checkCancelled see the job from the first step.
            val job = newScope.launch(start = CoroutineStart.LAZY) {
                try {
                    val params = permit(uuid, debug)
                    // Throws CancellationException if the scope was cancelled while the request
                    // was suspended, so callers get a cancelled error instead of stale parameters.
                    ensureActive()
                    complete(callers, Result.success(params))
                } catch (e: SemaphoreError) {
                    complete(callers, Result.failure(FendaDexError.semaphore(e)))
                } catch (e: CancellationException) {
                    complete(callers, Result.failure(FendaDexError.cancelled()))
                } finally {
                    newScope.cancel()
                    // Identity check: if the cancel closure already reset the state and a newer
                    // call created another scope, this older job must not clear the newer one.
                    if (scope === newScope) {
                        scope = null
                        permitJob = null
                    }
                }
            }
            permitJob = job
            job.start()
        } else {
            logDebug("The permit job exists and is running, will reuse it.")
            synchronized(callbacks) { callbacks.add(callback) }
        }
        // The closure cancels whichever scope is current when it runs, which is shared by all
        // joined callers, not only this one.
        return {
            logDebug("Cancellation callback is called, will cancel the permit job if exists.")
            scope?.cancel()
            scope = null
            permitJob = null
        }
    }

    private fun complete(
        callers: MutableList<(Result<ConnectionParams>) -> Unit>,
        result: Result<ConnectionParams>,
    ) {
        // Copies the list under the same lock joiners use, then invokes outside it, so a
        // concurrent add cannot disturb the iteration.
        synchronized(callers) { callers.toList() }.forEach { it(result) }
    }

    @Throws(SemaphoreError::class)
    private suspend fun permit(
        uuid: UUID,
        debug: SemaphoreDebugInfo,
    ): ConnectionParams {
        logDebug("permit(uuid:debug:)")
        checkCancelled()
        // Construct the `/permit` endpoint URL
        val url = try {
            environment.url(Endpoint.permit, auth, uuid, debug)
        } catch (e: MalformedURLException) {
            logError("The URL is malformed", e)
            throw SemaphoreError.network(e)
        }

        // Open HTTP connection
        val connection = try {
            logDebug("opening a connection to the `/permit` endpoint: $url")
            withContext(Dispatchers.IO) {
                url.openConnection() as HttpURLConnection
            }
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so cancellation is not wrapped as a network error.
            throw e
        } catch (e: Exception) {
            logError("Could not open a connection to the `/permit` endpoint", e)
            throw SemaphoreError.network(e)
        }
        checkCancelled()

        val response = try {
            logDebug("sending request to the `/permit` endpoint")
            connection.requestMethod = "GET"
            withContext(Dispatchers.IO) {
                connection.connect()
            }
            // Reading responseCode sends the request if needed; any code outside 200..299, for
            // example 301 or 503, is turned into a network error.
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                throw SemaphoreError.network(Exception("HTTP Status Code: $responseCode"))
            }
            // Read the response
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError("A network or decoding error occurred during the `/permit` request", e)
            throw SemaphoreError.network(e)
        } finally {
            // Runs on success and on every failure path, so the connection is released before
            // decoding or retrying.
            connection.disconnect()
        }
        checkCancelled()

        val permitResult = try {
            logDebug("decoding the response")
            gson.fromJson(response, PermitResult::class.java)
        } catch (e: Exception) {
            logError("A network or decoding error occurred during parsing the `/permit` response", e)
            throw SemaphoreError.network(e)
        }

        // connect true yields parameters from the response's api and node plus the caller's auth
        // and uuid; connect false without a delay means a final denial.
        return if (permitResult.connect) {
            logDebug("connection is allowed, will return the ConnectionParams")
            ConnectionParams(
                auth,
                permitResult.api,
                permitResult.node,
                uuid,
            )
        } else {
            val delaySeconds = permitResult.delay
            if (delaySeconds == null) {
                logDebug("connection denied, will throw an error")
                throw SemaphoreError.denied()
            } else {
                logDebug("connection disallowed, will try after a delay: $delaySeconds seconds")
                // The delay is in seconds, so a value of 3 suspends for 3000 ms; delay is
                // cancellable, so cancelling the scope ends the wait.
                delay(delaySeconds * 1000L) // Delay in milliseconds
                // Retries by recursion, rebuilding the URL and rechecking cancellation each round,
                // with no limit on how many rounds the server can request.
                permit(uuid, debug)
            }
        }
    }
}
