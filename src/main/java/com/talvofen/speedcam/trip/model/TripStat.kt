package com.talvofen.speedcam.trip.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Statistics of one radar trip: times in epoch ms (finishTime 0 while running), distance in
 * metres, the number of detected hazards and the first and last accepted points.
 */
data class TripStat(
    val uuid: String,
    val startTime: Long,
    val finishTime: Long,
    val passedMeters: Float,
    var detectedCount: Int,
    val startLocation: TripStatLocation?,
    val endLocation: TripStatLocation?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeLong(startTime)
        dest.writeLong(finishTime)
        dest.writeFloat(passedMeters)
        dest.writeInt(detectedCount)
        dest.writeParcelable(startLocation, flags)
        dest.writeParcelable(endLocation, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TripStat> {
        override fun createFromParcel(source: Parcel) = TripStat(
            source.readString() ?: "",
            source.readLong(),
            source.readLong(),
            source.readFloat(),
            source.readInt(),
            source.readParcelable(TripStatLocation::class.java.classLoader),
            source.readParcelable(TripStatLocation::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<TripStat?> = arrayOfNulls(size)
    }
}
