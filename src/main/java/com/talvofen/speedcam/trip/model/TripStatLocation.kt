package com.talvofen.speedcam.trip.model

import android.os.Parcel
import android.os.Parcelable

/** A point of a trip, in degrees and metres. */
data class TripStatLocation(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeDouble(altitude)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TripStatLocation> {
        override fun createFromParcel(source: Parcel) =
            TripStatLocation(source.readDouble(), source.readDouble(), source.readDouble())

        override fun newArray(size: Int): Array<TripStatLocation?> = arrayOfNulls(size)
    }
}
