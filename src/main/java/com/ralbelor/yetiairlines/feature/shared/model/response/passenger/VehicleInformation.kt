/*
 * Moves up to four vehicle legs of a booking through a Parcel. Each leg is flattened by the
 * writeToParcel of VehicleInformationData and read back in the same order: from, to, returnFrom,
 * returnTo.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.passenger

import android.os.Parcel
import android.os.Parcelable

/**
 * The vehicle legs of a booking; a leg that was not booked is null.
 */
data class VehicleInformation(
    val from: VehicleInformationData? = null,
    val to: VehicleInformationData? = null,
    val returnFrom: VehicleInformationData? = null,
    val returnTo: VehicleInformationData? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readParcelable(VehicleInformationData::class.java.classLoader),
    parcel.readParcelable(VehicleInformationData::class.java.classLoader),
    parcel.readParcelable(VehicleInformationData::class.java.classLoader),
    parcel.readParcelable(VehicleInformationData::class.java.classLoader)) {
}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable writes a null leg as a null entry and readParcelable returns null for
        // it, so a leg that was not booked is still null after the trip.
        parcel.writeParcelable(from, flags)
        parcel.writeParcelable(to, flags)
        parcel.writeParcelable(returnFrom, flags)
        parcel.writeParcelable(returnTo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Found by the platform under the name CREATOR when a VehicleInformation is unparcelled.
     */
    companion object CREATOR : Parcelable.Creator<VehicleInformation> {
        override fun createFromParcel(parcel: Parcel): VehicleInformation {
            return VehicleInformation(parcel)
        }

        override fun newArray(size: Int): Array<VehicleInformation?> {
            return arrayOfNulls(size)
        }
    }
}
