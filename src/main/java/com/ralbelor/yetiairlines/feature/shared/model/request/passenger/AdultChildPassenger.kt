/*
 * Parcels one passenger's eleven string fields so the passenger can pass between screens. A parcel
 * holds values without names, so writeToParcel and the Parcel constructor must list the fields in
 * the same order. A passenger read back from a parcel always has a null error.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.passenger

import android.os.Parcel
import android.os.Parcelable
import com.ralbelor.yetiairlines.feature.shared.model.model.ErrorViewModel

/**
 * One adult or child of the passenger form; the booking answer echoes them back. nationality is
 * the ISO code and countryName its name. error is form state only and is not parcelled.
 */
data class AdultChildPassenger(
    var prefix: String? = null,
    var gender: String? = null,
    var nationality: String? = null,
    var countryName: String? = null,
    var fullName: String? = null,
    var firstName: String? = null,
    var middleName: String? = null,
    var lastName: String? = null,
    var documentType: String? = null,
    var documentNumber: String? = null,
    var skyClubId: String? = null,
    var error: ErrorViewModel? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()) {
}

    /**
     * A new field must go here and at the same position in the constructor; otherwise every later
     * value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(prefix)
        parcel.writeString(gender)
        parcel.writeString(nationality)
        parcel.writeString(countryName)
        parcel.writeString(fullName)
        parcel.writeString(firstName)
        parcel.writeString(middleName)
        parcel.writeString(lastName)
        parcel.writeString(documentType)
        parcel.writeString(documentNumber)
        parcel.writeString(skyClubId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<AdultChildPassenger> {
        override fun createFromParcel(parcel: Parcel): AdultChildPassenger {
            return AdultChildPassenger(parcel)
        }

        override fun newArray(size: Int): Array<AdultChildPassenger?> {
            return arrayOfNulls(size)
        }
    }
}
