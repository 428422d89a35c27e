/*
 * Holds a flight search response (two track ids, the search inputs, and outbound and inbound
 * flight lists) and writes it to an Android Parcel. The Parcel constructor must read the fields in
 * the same order that writeToParcel writes them.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights

import android.os.Parcel
import android.os.Parcelable

import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.flightLists.FlightLists
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.inputs.Inputs

data class SearchFlights(
        val bookingTrackId: String? = null,
        val sessionTrackId: String? = null,
        val inputs: Inputs? = null,
        val outBoundFlightLists: List<FlightLists>? = null,
        val inBoundFlightLists: List<FlightLists>? = null
): Parcelable {
    /**
     * Reads the two strings, then the inputs, then the outbound list before the inbound list; the
     * FlightLists companion serves as the Creator for each list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Inputs::class.java.classLoader),
            parcel.createTypedArrayList(FlightLists),
            parcel.createTypedArrayList(FlightLists)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookingTrackId)
        parcel.writeString(sessionTrackId)
        parcel.writeParcelable(inputs, flags)
        // A null list is written as a marker, so it reads back as null rather than as an empty
        // list.
        parcel.writeTypedList(outBoundFlightLists)
        parcel.writeTypedList(inBoundFlightLists)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchFlights> {
        override fun createFromParcel(parcel: Parcel): SearchFlights {
            return SearchFlights(parcel)
        }

        override fun newArray(size: Int): Array<SearchFlights?> {
            return arrayOfNulls(size)
        }
    }
}
