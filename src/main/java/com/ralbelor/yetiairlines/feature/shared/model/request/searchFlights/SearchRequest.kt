/*
 * Parcels a flight search of nine strings and two nullable passenger counts so it can pass between
 * screens. The Parcel constructor reads the values in exactly the order writeToParcel writes them,
 * which is also the declaration order.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights

import android.os.Parcel
import android.os.Parcelable

/**
 * The flight search the screens build and hand on. Positional callers follow this parameter
 * order. nationalityCode (ISO) is what is sent; nationality is the country name shown.
 */
data class SearchRequest(
    var tripType: String? = null,
    var departure: String? = null,
    var departureFullName: String? = null,
    var destination: String? = null,
    var departureDate: String? = null,
    var returnDate: String? = null,
    var nationalityCode: String? = null,
    var nationality: String? = null,
    var adult: Int? = null,
    var child: Int? = null,
    var promoCode: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString()) {
}

    /**
     * Keep each value at its constructor position; for example, swapping nationalityCode and
     * nationality here would bring the ISO code back as the shown name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tripType)
        parcel.writeString(departure)
        parcel.writeString(departureFullName)
        parcel.writeString(destination)
        parcel.writeString(departureDate)
        parcel.writeString(returnDate)
        parcel.writeString(nationalityCode)
        parcel.writeString(nationality)
        // writeValue keeps null counts across the round trip, which writeInt could not. The
        // constructor's readValue gives back a boxed Int or null, and its safe cast turns any
        // other value into null.
        parcel.writeValue(adult)
        parcel.writeValue(child)
        parcel.writeString(promoCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchRequest> {
        override fun createFromParcel(parcel: Parcel): SearchRequest {
            return SearchRequest(parcel)
        }

        override fun newArray(size: Int): Array<SearchRequest?> {
            return arrayOfNulls(size)
        }
    }
}
