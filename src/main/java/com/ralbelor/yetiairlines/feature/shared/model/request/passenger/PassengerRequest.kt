/*
 * Carries a booking's track ids, route, nationality, passenger counts, airport ids, promo code and
 * client credentials, and implements Parcelable so it can be placed in Android Intents or Bundles.
 * Parcel reads are positional, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.passenger

import android.os.Parcel
import android.os.Parcelable

data class PassengerRequest(
    val bookingTrackId: String?,
    val sessionTrackId: String?,
    val tripType: String?,
    val departure: String?,
    val destination: String?,
    val nationality: String?,
    val adult: Int?,
    val child: Int?,
    val departureId: Int?,
    val arrivalId: Int?,
    val promoCode: String?,
    val clientId: Int? = 2,
    val clientSecret: String? = "YOUR_CLIENT_SECRET"
) : Parcelable {
    /**
     * Nullable Ints are read with readValue, so a null that was written comes back as null rather
     * than 0, and the as? cast also yields null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    /**
     * Strings use writeString and Ints use writeValue so nulls survive the round trip; a new field
     * must be added here and in the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookingTrackId)
        parcel.writeString(sessionTrackId)
        parcel.writeString(tripType)
        parcel.writeString(departure)
        parcel.writeString(destination)
        parcel.writeString(nationality)
        parcel.writeValue(adult)
        parcel.writeValue(child)
        parcel.writeValue(departureId)
        parcel.writeValue(arrivalId)
        parcel.writeString(promoCode)
        parcel.writeValue(clientId)
        parcel.writeString(clientSecret)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the static CREATOR field by that exact name to rebuild instances, and newArray
     * returns an all-null array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<PassengerRequest> {
        override fun createFromParcel(parcel: Parcel): PassengerRequest {
            return PassengerRequest(parcel)
        }

        override fun newArray(size: Int): Array<PassengerRequest?> {
            return arrayOfNulls(size)
        }
    }
}
