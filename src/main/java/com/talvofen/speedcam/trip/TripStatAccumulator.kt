/*
 * Builds one trip's statistics from successive location fixes. startNewStat creates a fresh record
 * and must run first, because tripStat is uninitialized until then. onLocationUpdated adds step
 * distances, and stopStatAndGet stamps the finish time and returns the record.
 */
package com.talvofen.speedcam.trip

import android.location.Location
import android.util.Log

import com.talvofen.speedcam.trip.model.TripStat

import java.util.UUID

class TripStatAccumulator {

    /**
     * Accumulate GPS coordinates when distance between prev and new location is
     * greater than 0.3 meters and less than 100 meters
     */
    companion object {
        const val MIN_ALLOWED_CHUNK_METERS = 0.3f
        const val MAX_ALLOWED_CHUNK_METERS = 100.0f
    }

    lateinit var tripStat: TripStat

    fun incrementDetected() {
        // Changes the counter in place and does not check finishTime, so it still counts after the
        // stat is stopped.
        tripStat.detectedCount++
    }

    fun onLocationUpdated(newLocation: Location, prevLocation: Location?) {
        if (prevLocation == null) return

        val distance = newLocation.distanceTo(prevLocation)

        // Both bounds are strict: a 50 m step is added, while steps of 0.2 m, 0.3 m or 100 m are
        // dropped.
        if (distance > MIN_ALLOWED_CHUNK_METERS
            && distance < MAX_ALLOWED_CHUNK_METERS) {
            val latest = newLocation.toTripLocation()
            // startLocation is taken from the first accepted step and kept after that.
            val first = tripStat.startLocation ?: latest

            // Once stopStatAndGet sets finishTime, accepted steps no longer change the record.
            if (tripStat.finishTime <= 0) {
                tripStat = tripStat.copy(
                    passedMeters = tripStat.passedMeters + distance,
                    startLocation = first,
                    endLocation = latest
                )

                Log.d("RADAR_LOG", "passedMeters ${tripStat.passedMeters}")
            }
        } else {
            Log.d("RADAR_LOG", "onLocationUpdated SKIPPED case 2")
        }
    }

    fun startNewStat() {
        tripStat = TripStat(
            uuid = UUID.randomUUID().toString(),
            startTime = System.currentTimeMillis(),
            finishTime = 0L,
            passedMeters = 0f,
            detectedCount = 0,
            startLocation = null,
            endLocation = null,
        )
    }

    fun stopStatAndGet(): TripStat {
        tripStat = tripStat.copy(finishTime = System.currentTimeMillis())
        return tripStat
    }
}
