/*
 * Passes one vehicle leg through a Parcel. writeToParcel writes the fields and the Parcel
 * constructor reads them back in the same order, because a Parcel keeps values by position only.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.passenger

import android.os.Parcel
import android.os.Parcelable

/**
 * One vehicle leg of a booking: pickup from and drop-off to, the vehicle type and count, the
 * contact for the pickup and the leg's price.
 */
data class VehicleInformationData(
    val from: String? = null,
    val to: String? = null,
    val vehicleType: String? = null,
    val vehicleQty: Int? = null,
    val contactAddress: String? = null,
    val contactNumber: String? = null,
    val currency: String? = null,
    val totalPrice: Double? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Double::class.java.classLoader) as? Double) {
}

    /**
     * Also runs as a nested Parcelable inside VehicleInformation, which passes its flags on to it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(from)
        parcel.writeString(to)
        parcel.writeString(vehicleType)
        // vehicleQty and totalPrice use writeValue so that null stays null. readValue returns the
        // boxed value, and the as? casts turn anything of another type into null.
        parcel.writeValue(vehicleQty)
        parcel.writeString(contactAddress)
        parcel.writeString(contactNumber)
        parcel.writeString(currency)
        parcel.writeValue(totalPrice)
    }

    /**
     * 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleInformationData> {
        override fun createFromParcel(parcel: Parcel): VehicleInformationData {
            return VehicleInformationData(parcel)
        }

        override fun newArray(size: Int): Array<VehicleInformationData?> {
            return arrayOfNulls(size)
        }
    }
}
