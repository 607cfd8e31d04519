/*
 * Converts an Android location to a trip location; a null receiver gives 0.0 for all three
 * coordinates.
 */
package com.talvofen.speedcam.trip

import android.location.Location

import com.talvofen.speedcam.trip.model.TripStatLocation

fun Location?.toTripLocation(): TripStatLocation = TripStatLocation(
    latitude = this?.latitude ?: 0.0,
    longitude = this?.longitude ?: 0.0,
    altitude = this?.altitude ?: 0.0,
)
