/*
 * Bundles an optional outbound and inbound Transits so they can be passed through an Android
 * Parcel. writeToParcel writes the two values, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.transitFlights

import android.os.Parcel
import android.os.Parcelable

data class TransitUpdateFlights(
    val outboundTransits: Transits? = null,
    val inboundTransits: Transits? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readParcelable(Transits::class.java.classLoader),
    parcel.readParcelable(Transits::class.java.classLoader)) {
}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Outbound must be written first because the constructor's first read fills
        // outboundTransits; a null value is written as a null marker and reads back as null.
        parcel.writeParcelable(outboundTransits, flags)
        parcel.writeParcelable(inboundTransits, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransitUpdateFlights> {
        override fun createFromParcel(parcel: Parcel): TransitUpdateFlights {
            return TransitUpdateFlights(parcel)
        }

        override fun newArray(size: Int): Array<TransitUpdateFlights?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(size)
        }
    }
}
