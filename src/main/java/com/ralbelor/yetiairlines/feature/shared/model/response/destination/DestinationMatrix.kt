/*
 * Carries an origin and destination pair, their Rcd codes and a show value, and packs them into a
 * Parcel so Android can pass the object between components. writeToParcel and the Parcel
 * constructor, which CREATOR calls, must handle the fields in the same order.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.destination

import android.os.Parcel
import android.os.Parcelable

data class DestinationMatrix(
        val origin: String? = null,
        val destination: String? = null,
        val originRcd: String? = null,
        val destinationRcd: String? = null,
        val show: Int? = null
) : Parcelable {
    /**
     * Reads follow writeToParcel's order exactly, and reordering either side would shift strings
     * into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(origin)
        parcel.writeString(destination)
        parcel.writeString(originRcd)
        parcel.writeString(destinationRcd)
        // writeValue keeps a null show distinct from zero when read back.
        parcel.writeValue(show)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DestinationMatrix> {
        override fun createFromParcel(parcel: Parcel): DestinationMatrix {
            return DestinationMatrix(parcel)
        }

        override fun newArray(size: Int): Array<DestinationMatrix?> {
            return arrayOfNulls(size)
        }
    }
}
