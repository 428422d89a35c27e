/*
 * Lets a whole saved booking travel between Android components as a Parcelable. writeToParcel puts
 * the 47 fields into the Parcel one after another, and the Parcel constructor reads them back in
 * exactly that sequence. Each field uses the reader that matches its writer: readString for
 * strings, readValue for nullable numbers, readParcelable for nested objects and
 * createTypedArrayList for passenger lists. The two sides must change together, because adding,
 * dropping or reordering a field on only one side moves every later read onto the wrong value.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.passenger

import android.os.Parcel
import android.os.Parcelable
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.AdultChildPassenger
import com.ralbelor.yetiairlines.feature.shared.model.response.transitFlights.TransitUpdateFlights

/**
 * A booking after its passengers are saved: flights, contact, passengers, per-passenger fares,
 * vehicles and totals (dates yyyy-MM-dd). vehicle is 1 when transfers are offered; after payment
 * it also carries ticketDownloadLink, and contactNo is the support number.
 */
data class PassengerUpdateResponse(
    val id: Int? = null,
    val bookingTrackId: String? = null,
    val sessionTrackId: String? = null,
    val tripType: String? = null,
    val vehicle: Int? = null,
    val adult: Int? = null,
    val child: Int? = null,
    val originRcd: String? = null,
    val destinationRcd: String? = null,
    val departureAirlineRcd: String? = null,
    val outBoundFlightNumber: String? = null,
    val plannedDepartureDate: String? = null,
    val plannedDepartureTime: String? = null,
    val plannedArrivalDate: String? = null,
    val plannedArrivalTime: String? = null,
    val plannedDepartureFlightDuration: Int? = null,
    val plannedDepartureTimeUnit: String? = null,
    val returnAirlineRcd: String? = null,
    val inBoundFlightNumber: String? = null,
    val plannedReturnDate: String? = null,
    val plannedReturnTime: String? = null,
    val plannedReturnArrivalDate: String? = null,
    val plannedReturnArrivalTime: String? = null,
    val plannedReturnFlightDuration: Int? = null,
    val transit: Int? = null,
    val transitFlights: TransitUpdateFlights? = null,
    val prefix: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val contactNationality: String? = null,
    val specialServiceOption: String? = null,
    val specialServiceOther: String? = null,
    val adultPassenger: List<AdultChildPassenger>? = null,
    val childPassenger: List<AdultChildPassenger>? = null,
    val currency: String? = null,
    val discountedOutboundAdultFare: Double? = null,
    val discountedInboundAdultFare: Double? = null,
    val discountedOutboundChildFare: Double? = null,
    val discountedInboundChildFare: Double? = null,
    val vehicleInformation: VehicleInformation? = null,
    val totalVehicleAmount: Double? = null,
    val totalPayableAmount: Double? = null,
    val ticketDownloadLink: String? = null,
    val contactNo: String? = null
) : Parcelable { constructor(parcel: Parcel) : this(
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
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
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readParcelable(TransitUpdateFlights::class.java.classLoader),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.createTypedArrayList(AdultChildPassenger),
    parcel.createTypedArrayList(AdultChildPassenger),
    parcel.readString(),
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readParcelable(VehicleInformation::class.java.classLoader),
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readString(),
    parcel.readString()) {
}

    // Writes in the constructor's read order. For example, vehicle is the fifth value written and
    // the fifth read, so it must stay between tripType and adult on both sides.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each nullable Int or Double with its type. A null is written as a null
        // marker and readValue returns it as null, which writeInt or writeDouble could not
        // express.
        parcel.writeValue(id)
        parcel.writeString(bookingTrackId)
        parcel.writeString(sessionTrackId)
        parcel.writeString(tripType)
        // vehicle is an Int flag and not the vehicleInformation object, which is written later as
        // a nested Parcelable.
        parcel.writeValue(vehicle)
        parcel.writeValue(adult)
        parcel.writeValue(child)
        parcel.writeString(originRcd)
        parcel.writeString(destinationRcd)
        parcel.writeString(departureAirlineRcd)
        parcel.writeString(outBoundFlightNumber)
        parcel.writeString(plannedDepartureDate)
        parcel.writeString(plannedDepartureTime)
        parcel.writeString(plannedArrivalDate)
        parcel.writeString(plannedArrivalTime)
        // The flight durations are Ints and so go through writeValue, unlike the Rcd and time
        // fields around them, which are strings.
        parcel.writeValue(plannedDepartureFlightDuration)
        parcel.writeString(plannedDepartureTimeUnit)
        parcel.writeString(returnAirlineRcd)
        parcel.writeString(inBoundFlightNumber)
        parcel.writeString(plannedReturnDate)
        parcel.writeString(plannedReturnTime)
        parcel.writeString(plannedReturnArrivalDate)
        parcel.writeString(plannedReturnArrivalTime)
        parcel.writeValue(plannedReturnFlightDuration)
        parcel.writeValue(transit)
        // A null transitFlights is written as a null entry, and readParcelable then returns null.
        // Otherwise the class name goes first, which is why the reader passes the class loader of
        // TransitUpdateFlights.
        parcel.writeParcelable(transitFlights, flags)
        parcel.writeString(prefix)
        parcel.writeString(firstName)
        parcel.writeString(middleName)
        parcel.writeString(lastName)
        parcel.writeString(mobile)
        parcel.writeString(email)
        parcel.writeString(contactNationality)
        parcel.writeString(specialServiceOption)
        parcel.writeString(specialServiceOther)
        // writeTypedList writes the size and then each passenger, or -1 for a null list.
        // createTypedArrayList therefore returns null for a null list and an empty list for an
        // empty one.
        parcel.writeTypedList(adultPassenger)
        parcel.writeTypedList(childPassenger)
        parcel.writeString(currency)
        parcel.writeValue(discountedOutboundAdultFare)
        parcel.writeValue(discountedInboundAdultFare)
        parcel.writeValue(discountedOutboundChildFare)
        parcel.writeValue(discountedInboundChildFare)
        // Nests the vehicle legs with the same flags, so each leg is flattened by its own
        // writeToParcel.
        parcel.writeParcelable(vehicleInformation, flags)
        parcel.writeValue(totalVehicleAmount)
        parcel.writeValue(totalPayableAmount)
        parcel.writeString(ticketDownloadLink)
        parcel.writeString(contactNo)
    }

    // 0 because none of the fields holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so the platform finds it as the static CREATOR field when it
    // unparcels a PassengerUpdateResponse, for example from an Intent extra or a Bundle.
    companion object CREATOR : Parcelable.Creator<PassengerUpdateResponse> {
        /**
         * Delegates to the Parcel constructor, which must read in the order writeToParcel writes.
         */
        override fun createFromParcel(parcel: Parcel): PassengerUpdateResponse {
            return PassengerUpdateResponse(parcel)
        }

        /**
         * Gives an array of the requested size filled with nulls, which the Parcel fills when it
         * reads arrays.
         */
        override fun newArray(size: Int): Array<PassengerUpdateResponse?> {
            return arrayOfNulls(size)
        }
    }
}
