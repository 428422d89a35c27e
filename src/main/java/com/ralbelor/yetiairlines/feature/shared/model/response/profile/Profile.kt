/*
 * Passes the signed-in user between Android components as a Parcelable. writeToParcel writes the
 * sixteen fields and the Parcel constructor reads them in the same sequence. The numeric fields
 * (userId, the two verified flags and the two totals) go through writeValue and readValue, so a
 * missing value stays null instead of becoming 0. As a result, an empty Profile() still equals
 * Profile() after the round trip.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.profile

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in user. extension is the phone's calling code, countryCode its ISO code and country
 * the residence country's name; profileVerified and phoneVerified are 1 once verified. Every
 * field defaults to null, so Profile() stands for a missing profile.
 */
data class Profile(
    val userId: Int? = null,
    val title: String? = null,
    val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val extension: String? = null,
    val countryCode: String? = null,
    val country: String? = null,
    val gender: String? = null,
    val profileVerified: Int? = null,
    val phoneVerified: Int? = null,
    val skyClubMembershipNo: String? = null,
    val documentType: String? = null,
    val documentNumber: String? = null,
    val totalBookings: Int? = null,
    val totalTickets: Int? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readValue(Int::class.java.classLoader) as? Int,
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
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int) {
}

    /**
     * Each write pairs with the read at the same position in the constructor. For example,
     * phoneVerified is the eleventh value on both sides, just before skyClubMembershipNo.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeString(title)
        parcel.writeString(fullName)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(extension)
        parcel.writeString(countryCode)
        parcel.writeString(country)
        parcel.writeString(gender)
        // The flags are nullable Ints, so a null flag is written as a typed null and not as 0,
        // which would look the same as a real 0.
        parcel.writeValue(profileVerified)
        parcel.writeValue(phoneVerified)
        parcel.writeString(skyClubMembershipNo)
        parcel.writeString(documentType)
        parcel.writeString(documentNumber)
        parcel.writeValue(totalBookings)
        parcel.writeValue(totalTickets)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed to the platform as the static CREATOR field, which it uses to rebuild a Profile.
     */
    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel): Profile {
            return Profile(parcel)
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }
    }
}
