/*
 * Holds one flight record as 21 nullable schedule, route and aircraft fields, plus a matching set
 * prefixed with transit, and makes the record Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor form a pair that encodes fields purely by
 * position. CREATOR is the entry point the platform calls to rebuild a Transits object or an array
 * of them from a Parcel.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.transitFlights

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field defaults to null, so a record can be built with any subset of values, and the data
 * class equality compares all 21 fields.
 */
data class Transits(
	val timeUnit: String? = null,
	val flightNo: Int? = null,
	val airlineRcd: String? = null,
	val plannedDepartureTime: String? = null,
	val plannedDepartureDate: String? = null,
	val plannedArrivalTime: String? = null,
	val plannedArrivalDate: String? = null,
	val flightDuration: Int? = null,
	val originRcd: String? = null,
	val destinationRcd: String? = null,
	val transitFlightNumber: Int? = null,
	val transitAirlineRcd: String? = null,
	val transitPlannedDepartureTime: String? = null,
	val transitPlannedDepartureDate: String? = null,
	val transitPlannedArrivalTime: String? = null,
	val transitPlannedArrivalDate: String? = null,
	val transitFlightDuration: Int? = null,
	val transitOriginRcd: String? = null,
	val transitDestinationRcd: String? = null,
	val aircraftTypeRcd: String? = null,
	val transitAircraftTypeRcd: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()) {
}

    /**
     * Fields are stored by position, not by name: these 21 writes must match the Parcel
     * constructor's reads one for one, so adding, removing or reordering a field means changing
     * both in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timeUnit)
        // Int fields use writeValue rather than writeInt so that a null survives the trip:
        // readValue gives null back, and the constructor's safe cast keeps it null instead of
        // throwing.
        parcel.writeValue(flightNo)
        parcel.writeString(airlineRcd)
        parcel.writeString(plannedDepartureTime)
        parcel.writeString(plannedDepartureDate)
        parcel.writeString(plannedArrivalTime)
        parcel.writeString(plannedArrivalDate)
        parcel.writeValue(flightDuration)
        parcel.writeString(originRcd)
        parcel.writeString(destinationRcd)
        parcel.writeValue(transitFlightNumber)
        parcel.writeString(transitAirlineRcd)
        parcel.writeString(transitPlannedDepartureTime)
        parcel.writeString(transitPlannedDepartureDate)
        parcel.writeString(transitPlannedArrivalTime)
        parcel.writeString(transitPlannedArrivalDate)
        parcel.writeValue(transitFlightDuration)
        parcel.writeString(transitOriginRcd)
        parcel.writeString(transitDestinationRcd)
        parcel.writeString(aircraftTypeRcd)
        parcel.writeString(transitAircraftTypeRcd)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Transits> {
        /**
         * Delegates to the secondary constructor, which consumes the Parcel from its current
         * position in the same field order that writeToParcel produced.
         */
        override fun createFromParcel(parcel: Parcel): Transits {
            return Transits(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for callers that fill it
         * themselves.
         */
        override fun newArray(size: Int): Array<Transits?> {
            return arrayOfNulls(size)
        }
    }
}
