/*
 * Carries one fare class through a Parcel: writeToParcel writes its 22 fields and the Parcel
 * constructor reads them back in the same order. Every number, Int or Double, goes through
 * writeValue and readValue, so a fare or allowance the server left out stays null instead of
 * becoming 0. There are eleven Double fields in a row, so a pair swapped on one side would not
 * fail. It would silently exchange two amounts, such as taxesAdult and fuelAdult.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.fareGroupData

import android.os.Parcel
import android.os.Parcelable

/**
 * One fare class of a flight, per adult and per child: fare, taxes, fuel, discount and their
 * total (totalAdultFareWithoutDiscount leaves the discount out). departureId is set on outbound
 * fares and arrivalId on inbound ones; refundable and showMileagePoint are 1 when true.
 */
data class FareGroupData(
    val departureId: Int? = null,
    val arrivalId: Int? = null,
    val fareCode: String? = null,
    val refundable: Int? = null,
    val refundDescription: String? = null,
    val showMileagePoint: Int? = null,
    val normalMileagePoint: Int? = null,
    val diamondMileagePoint: Int? = null,
    val adultWeightAllowance: Int? = null,
    val childWeightAllowance: Int? = null,
    val weightUnit: String? = null,
    val fareAdult: Double? = null,
    val taxesAdult: Double? = null,
    val fuelAdult: Double? = null,
    val discountAdult: Double? = null,
    val totalAdultFare: Double? = null,
    val totalAdultFareWithoutDiscount: Double? = null,
    val fareChild: Double? = null,
    val taxesChild: Double? = null,
    val fuelChild: Double? = null,
    val discountChild: Double? = null,
    val totalChildFare: Double? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double) {
}

    /**
     * Order of writes: the two ids, fareCode, refundable, refundDescription, the three mileage
     * values, the two weight allowances, weightUnit, then the six adult amounts and the five child
     * amounts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both ids are always written, even when one is null. writeValue records the null, so
        // every later read keeps its position.
        parcel.writeValue(departureId)
        parcel.writeValue(arrivalId)
        parcel.writeString(fareCode)
        parcel.writeValue(refundable)
        parcel.writeString(refundDescription)
        parcel.writeValue(showMileagePoint)
        parcel.writeValue(normalMileagePoint)
        parcel.writeValue(diamondMileagePoint)
        parcel.writeValue(adultWeightAllowance)
        parcel.writeValue(childWeightAllowance)
        parcel.writeString(weightUnit)
        // The adult amounts are copied exactly as the server sent them. No total is worked out
        // here, so totalAdultFare is whatever value the answer held.
        parcel.writeValue(fareAdult)
        parcel.writeValue(taxesAdult)
        parcel.writeValue(fuelAdult)
        parcel.writeValue(discountAdult)
        parcel.writeValue(totalAdultFare)
        parcel.writeValue(totalAdultFareWithoutDiscount)
        // The child block has no WithoutDiscount total, so it is one value shorter than the adult
        // block, and the reader also lists five child Doubles.
        parcel.writeValue(fareChild)
        parcel.writeValue(taxesChild)
        parcel.writeValue(fuelChild)
        parcel.writeValue(discountChild)
        parcel.writeValue(totalChildFare)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR that the platform looks up to rebuild FareGroupData.
     */
    companion object CREATOR : Parcelable.Creator<FareGroupData> {
        override fun createFromParcel(parcel: Parcel): FareGroupData {
            return FareGroupData(parcel)
        }

        override fun newArray(size: Int): Array<FareGroupData?> {
            return arrayOfNulls(size)
        }
    }
}
