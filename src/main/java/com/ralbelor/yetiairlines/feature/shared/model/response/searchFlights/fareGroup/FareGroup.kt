/*
 * Groups fare data for three tiers (saver, flexi and super flexi), each possibly null, and makes
 * the group Parcelable. All three slots have the same type, so only the write order tells them
 * apart when read back.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.fareGroup

import android.os.Parcel
import android.os.Parcelable

import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.fareGroupData.FareGroupData

data class FareGroup(
        val saver: FareGroupData?,
        val flexi: FareGroupData?,
        val superFlexi: FareGroupData?
): Parcelable {
    /**
     * Reads saver, flexi and superFlexi in the order writeToParcel wrote them; a null slot reads
     * back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(FareGroupData::class.java.classLoader),
            parcel.readParcelable(FareGroupData::class.java.classLoader),
            parcel.readParcelable(FareGroupData::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(saver, flags)
        parcel.writeParcelable(flexi, flags)
        parcel.writeParcelable(superFlexi, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR becomes the static field Android looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<FareGroup> {
        override fun createFromParcel(parcel: Parcel): FareGroup {
            return FareGroup(parcel)
        }

        override fun newArray(size: Int): Array<FareGroup?> {
            return arrayOfNulls(size)
        }
    }
}
