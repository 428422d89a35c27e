/*
 * Passes the echoed search through a Parcel. The nine fields are written in one order and read
 * back in the same order by the Parcel constructor.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.inputs

import android.os.Parcel
import android.os.Parcelable

/**
 * The search as the server read it, echoed with the dates as sent; nationality is the ISO code.
 */
data class Inputs(
    val tripType: String? = null,
    val departure: String? = null,
    val destination: String? = null,
    val departureDate: String? = null,
    val returnDate: String? = null,
    val nationality: String? = null,
    val adult: Int? = null,
    val child: Int? = null,
    val promoCode: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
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
     * A null string, such as an absent returnDate or promoCode, is written as null and read back
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tripType)
        parcel.writeString(departure)
        parcel.writeString(destination)
        parcel.writeString(departureDate)
        parcel.writeString(returnDate)
        parcel.writeString(nationality)
        // The passenger counts use writeValue so that a missing count stays null instead of 0.
        parcel.writeValue(adult)
        parcel.writeValue(child)
        parcel.writeString(promoCode)
    }

    /**
     * 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR the platform uses to rebuild Inputs.
     */
    companion object CREATOR : Parcelable.Creator<Inputs> {
        override fun createFromParcel(parcel: Parcel): Inputs {
            return Inputs(parcel)
        }

        override fun newArray(size: Int): Array<Inputs?> {
            return arrayOfNulls(size)
        }
    }
}
