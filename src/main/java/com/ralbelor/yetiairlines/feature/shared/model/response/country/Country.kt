/*
 * Carries one country between Android components by flattening its four strings into a Parcel and
 * rebuilding it from them. writeToParcel and the Parcel constructor must list the fields in the
 * same order, because a Parcel stores only values in sequence and no field names.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.country

import android.os.Parcel
import android.os.Parcelable

/**
 * countryCode is the ISO code (e.g. "NP"), callingCodes the dialling prefix (e.g. "+977") and
 * flagUrl an SVG address.
 */
data class Country(
    val name: String? = null,
    val countryCode: String? = null,
    val callingCodes: String? = null,
    val flagUrl: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()) {
}

    /**
     * A null field is written as a null string and comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(countryCode)
        parcel.writeString(callingCodes)
        parcel.writeString(flagUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
