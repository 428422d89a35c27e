/*
 * Passes one searched flight, with its legs and fare classes, through a Parcel. writeToParcel
 * writes the plain fields first, then the Transits and FareGroup objects, then priceSelected. The
 * Parcel constructor reads them back in that order and hands each nested object to its own
 * Parcelable code.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.flightLists

import android.os.Parcel
import android.os.Parcelable
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.fareGroup.FareGroup
import com.ralbelor.yetiairlines.feature.shared.model.response.transitFlights.Transits

/**
 * One flight of a search answer with its fare classes. transitFlights holds both legs when
 * transit is 1. priceSelected is set by the list ("saver", "flexi", "superFlexi" or null).
 */
data class FlightLists(
    val airlineRcd: String? = null,
    val flightNo: String? = null,
    val aircraftTypeRcd: String? = null,
    val originRcd: String? = null,
    val destinationRcd: String? = null,
    val plannedDepartureTime: String? = null,
    val plannedArrivalTime: String? = null,
    val flightDuration: Int? = null,
    val timeUnit: String? = null,
    val currencyRcd: String? = null,
    val transit: Int? = null,
    val transitFlights: Transits? = null,
    val fareGroup: FareGroup? = null,
    var priceSelected: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readParcelable(Transits::class.java.classLoader),
    parcel.readParcelable(FareGroup::class.java.classLoader),
    parcel.readString()) {
}

    /**
     * priceSelected is a var that can change after the answer arrives. It is written last, so the
     * fare class chosen in the list is kept when the flight is parcelled.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(airlineRcd)
        parcel.writeString(flightNo)
        parcel.writeString(aircraftTypeRcd)
        parcel.writeString(originRcd)
        parcel.writeString(destinationRcd)
        parcel.writeString(plannedDepartureTime)
        parcel.writeString(plannedArrivalTime)
        // flightDuration and transit are nullable Ints written with writeValue, so null comes back
        // as null.
        parcel.writeValue(flightDuration)
        parcel.writeString(timeUnit)
        parcel.writeString(currencyRcd)
        parcel.writeValue(transit)
        // When transitFlights is null, writeParcelable writes a null entry and readParcelable
        // returns null.
        parcel.writeParcelable(transitFlights, flags)
        parcel.writeParcelable(fareGroup, flags)
        parcel.writeString(priceSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform finds this as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<FlightLists> {
        override fun createFromParcel(parcel: Parcel): FlightLists {
            return FlightLists(parcel)
        }

        override fun newArray(size: Int): Array<FlightLists?> {
            return arrayOfNulls(size)
        }
    }
}
