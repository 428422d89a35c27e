/*
 * Sends a held booking between Android components through a Parcel. writeToParcel and the Parcel
 * constructor write and read the five fields in the same order, because the Parcel keeps only the
 * values in sequence.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.passenger

import android.os.Parcel
import android.os.Parcelable

/**
 * A booking held for the chosen flights: its track ids and passenger counts. The confirmation
 * also carries soapSession, which cancelling the booking needs.
 */
data class Passenger(
    val bookingTrackId: String? = null,
    val sessionTrackId: String? = null,
    val adult: Int? = null,
    val child: Int? = null,
    val soapSession: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString()) {
}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookingTrackId)
        parcel.writeString(sessionTrackId)
        // The counts go through writeValue, which tags each value with its type, so a null count
        // survives the trip; writeInt could not hold null.
        parcel.writeValue(adult)
        parcel.writeValue(child)
        parcel.writeString(soapSession)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform finds it when it rebuilds a Passenger from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Passenger> {
        override fun createFromParcel(parcel: Parcel): Passenger {
            return Passenger(parcel)
        }

        override fun newArray(size: Int): Array<Passenger?> {
            return arrayOfNulls(size)
        }
    }
}
