/*
 * Payment verification details from an SDK flow that can be passed between Android components as a
 * Parcelable. writeToParcel flattens the fields into a Parcel, and CREATOR rebuilds them through
 * the Parcel constructor.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment

import android.os.Parcel
import android.os.Parcelable

data class VerifySdkPaymentRequest(
        val type: String?,
        val bookingTrackId: String?,
        val totalAmount: String?,
        val referenceId: String?,
        val clientId: Int? = 2,
        val clientSecret: String? = "YOUR_CLIENT_SECRET"
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so swapping any two would
     * put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(bookingTrackId)
        parcel.writeString(totalAmount)
        parcel.writeString(referenceId)
        // writeValue is used here so that a null clientId survives the round trip, matching the
        // readValue call in the Parcel constructor.
        parcel.writeValue(clientId)
        parcel.writeString(clientSecret)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VerifySdkPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): VerifySdkPaymentRequest {
            return VerifySdkPaymentRequest(parcel)
        }

        override fun newArray(size: Int): Array<VerifySdkPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
