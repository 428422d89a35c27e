/*
 * Turns booking and ticket responses into ordered lists of display-row models. Each row is tagged
 * with a type string such as "departure", "passengerInformation" or "fare", which tells the list's
 * consumer which layout to use. formatPassengerDataForBooking and formatDataForTicketDetails both
 * walk their response from the top rows through passengers, vehicles and the fare total. Both use
 * getConfirmBookingVehicle to flatten each vehicle leg into a VehicleConfirmBooking, while
 * formatDataForAddVehicle builds the pickup and drop-off rows for one or two legs. Nothing is kept
 * between calls: every method builds a fresh list from its arguments, and a null Context only
 * leaves the localized texts null.
 */
package com.ralbelor.yetiairlines.utils.util

import android.content.Context
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.model.model.AddVehicle
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.feature.shared.model.model.VehicleConfirmBooking
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.VehicleInformationData
import com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails.TicketDetails
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.formatPrice

/**
 * Holds no state, so its functions can be called in any order without setup.
 */
object DataUtils {

    /**
     * Builds the confirm-booking rows in a fixed order: flight legs, one contact row, a row per
     * adult and then per child, an optional vehicle row, the fare row and, when isConfirmBooking
     * is true, a final "proceed" row. A null passengerDetails still yields a departure row, a
     * contact row and a fare row of 0.0, because the direct-flight test is true when
     * transitFlights reads as null.
     */
    fun formatPassengerDataForBooking(
        context: Context?,
        passengerDetails: PassengerUpdateResponse?,
        isConfirmBooking: Boolean
    ): List<ConfirmBooking> {

        // Rows are appended in display order, so the position of each add call decides where the
        // row appears. The direct branch runs when transit is 0 or transitFlights is null. The
        // transit branch needs transit exactly 1 with transitFlights present, so any other transit
        // value with transitFlights set adds no flight rows.
        val list = arrayListOf<ConfirmBooking>()


        //*********For Direct Flight ***********
        if (passengerDetails?.transit == 0 || passengerDetails?.transitFlights == null) {

            //Departure Details
            list.add(
                ConfirmBooking(
                    "departure",
                    title = context?.getString(R.string.departure_date),
                    timeLeft = "${passengerDetails?.plannedDepartureFlightDuration ?: 0} ${passengerDetails?.plannedDepartureTimeUnit}",
                    departureTime = passengerDetails?.plannedDepartureTime,
                    departureDate = formatDate(
                        passengerDetails?.plannedDepartureDate, "yyyy-MM-dd", "E, d MMM yyyy"
                    ),
                    flightNumber = "${passengerDetails?.departureAirlineRcd} ${passengerDetails?.outBoundFlightNumber}",
                    departure = passengerDetails?.originRcd,
                    returnTime = passengerDetails?.plannedArrivalTime,
                    returnDate = formatDate(
                        passengerDetails?.plannedArrivalDate,
                        "yyyy-MM-dd", "E, d MMM yyyy"
                    ),
                    returnName = passengerDetails?.destinationRcd ?: Utils.defaultText,
                    adult = passengerDetails?.adult ?: 0,
                    child = passengerDetails?.child ?: 0
                )
            )

            //Return Details
            if (passengerDetails?.tripType == "mountain") {
                // Reached only with a non-null passengerDetails, since a null one fails the
                // tripType test, which is why the fields below drop the safe calls. The return leg
                // swaps the ends: it departs from destinationRcd and lands at originRcd. Its
                // duration text reuses plannedDepartureTimeUnit, e.g. duration 3 with unit "h"
                // gives "3 h", or "0 h" when the duration is missing.
                list.add(
                    ConfirmBooking(
                        "return",
                        title = context?.getString(R.string.return_date),
                        timeLeft = "${passengerDetails.plannedReturnFlightDuration ?: 0} ${passengerDetails.plannedDepartureTimeUnit}",
                        departureTime = passengerDetails.plannedReturnTime,
                        departureDate = formatDate(
                            passengerDetails.plannedReturnDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        flightNumber = "${passengerDetails.returnAirlineRcd} ${passengerDetails.inBoundFlightNumber}",
                        departure = passengerDetails.destinationRcd,
                        returnTime = passengerDetails.plannedReturnArrivalTime,
                        returnDate = formatDate(
                            passengerDetails.plannedReturnArrivalDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        returnName = passengerDetails.originRcd,
                        adult = passengerDetails.adult ?: 0,
                        child = passengerDetails.child ?: 0
                    )
                )
            }

            //Round Trip Details
            if (passengerDetails?.tripType == "round") {
                // Adds the same return row as the "mountain" case, for round trips; "oneway" or
                // any other tripType gets only the departure row.
                list.add(
                    ConfirmBooking(
                        "return",
                        title = context?.getString(R.string.return_date),
                        timeLeft = "${passengerDetails.plannedReturnFlightDuration ?: 0} ${passengerDetails.plannedDepartureTimeUnit}",
                        departureTime = passengerDetails.plannedReturnTime,
                        departureDate = formatDate(
                            passengerDetails.plannedReturnDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        flightNumber = "${passengerDetails.returnAirlineRcd} ${passengerDetails.inBoundFlightNumber}",
                        departure = passengerDetails.destinationRcd,
                        returnTime = passengerDetails.plannedReturnArrivalTime,
                        returnDate = formatDate(
                            passengerDetails.plannedReturnArrivalDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        returnName = passengerDetails.originRcd,
                        adult = passengerDetails.adult ?: 0,
                        child = passengerDetails.child ?: 0
                    )
                )
            }

        }
        //*********For Transit Flight ***********
        else if (passengerDetails.transit == 1 && passengerDetails.transitFlights != null) {

            //outbound transit details
            if (passengerDetails.transitFlights?.outboundTransits != null) {
                // Read once into a local so both rows take their fields from the same object; the
                // local stays nullable, so each field access below keeps a safe call. The first
                // row is the leg from originRcd to destinationRcd and the second is the connecting
                // leg from transitOriginRcd to transitDestinationRcd. Both rows are typed
                // "departure" so they group with the outbound side, and both use the first leg's
                // timeUnit.
                val outboundTransits = passengerDetails.transitFlights?.outboundTransits

                //departure details
                list.add(
                    ConfirmBooking(
                        "departure",
                        title = context?.getString(R.string.departure_date),
                        timeLeft = "${outboundTransits?.flightDuration ?: 0} ${outboundTransits?.timeUnit}",
                        departureTime = outboundTransits?.plannedDepartureTime,
                        departureDate = formatDate(
                            outboundTransits?.plannedDepartureDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        flightNumber = "${outboundTransits?.airlineRcd} ${outboundTransits?.flightNo}",
                        departure = outboundTransits?.originRcd,
                        returnTime = outboundTransits?.plannedArrivalTime,
                        returnDate = formatDate(
                            outboundTransits?.plannedArrivalDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        returnName = outboundTransits?.destinationRcd,
                        adult = passengerDetails.adult ?: 0,
                        child = passengerDetails.child ?: 0
                    )
                )

                //transit details
                list.add(
                    ConfirmBooking(
                        "departure",
                        title = context?.getString(R.string.departure_date),
                        timeLeft = "${outboundTransits?.transitFlightDuration ?: 0} ${outboundTransits?.timeUnit}",
                        departureTime = outboundTransits?.transitPlannedDepartureTime,
                        departureDate = formatDate(
                            outboundTransits?.transitPlannedDepartureDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        flightNumber = "${outboundTransits?.transitAirlineRcd} ${outboundTransits?.transitFlightNumber}",
                        departure = outboundTransits?.transitOriginRcd,
                        returnTime = outboundTransits?.transitPlannedArrivalTime,
                        returnDate = formatDate(
                            outboundTransits?.transitPlannedArrivalDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        returnName = outboundTransits?.transitDestinationRcd,
                        adult = passengerDetails.adult ?: 0,
                        child = passengerDetails.child ?: 0
                    )
                )
            }

            //inbound transit details
            if (passengerDetails.transitFlights?.inboundTransits != null) {

                // Mirrors the outbound block for the way back: the first "return" row is the
                // inbound leg and the second is its connecting leg. When neither outboundTransits
                // nor inboundTransits is set, the transit branch adds no flight rows.
                val inboundTransits = passengerDetails.transitFlights?.inboundTransits

                // return flight details
                list.add(
                    ConfirmBooking(
                        "return",
                        title = context?.getString(R.string.return_date),
                        timeLeft = "${inboundTransits?.flightDuration ?: 0} ${inboundTransits?.timeUnit}",
                        departureTime = inboundTransits?.plannedDepartureTime,
                        departureDate = formatDate(
                            inboundTransits?.plannedDepartureDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        flightNumber = "${inboundTransits?.airlineRcd} ${inboundTransits?.flightNo}",
                        departure = inboundTransits?.originRcd,
                        returnTime = inboundTransits?.plannedArrivalTime,
                        returnDate = formatDate(
                            inboundTransits?.plannedArrivalDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        returnName = inboundTransits?.destinationRcd,
                        adult = passengerDetails.adult ?: 0,
                        child = passengerDetails.child ?: 0
                    )
                )

                // transit flight details
                list.add(
                    ConfirmBooking(
                        "return",
                        title = context?.getString(R.string.return_date),
                        timeLeft = "${inboundTransits?.transitFlightDuration ?: 0} ${inboundTransits?.timeUnit}",
                        departureTime = inboundTransits?.transitPlannedDepartureTime,
                        departureDate = formatDate(
                            inboundTransits?.transitPlannedDepartureDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        flightNumber = "${inboundTransits?.transitAirlineRcd} ${inboundTransits?.transitFlightNumber}",
                        departure = inboundTransits?.transitOriginRcd,
                        returnTime = inboundTransits?.transitPlannedArrivalTime,
                        returnDate = formatDate(
                            inboundTransits?.transitPlannedArrivalDate,
                            "yyyy-MM-dd", "E, d MMM yyyy"
                        ),
                        returnName = inboundTransits?.transitDestinationRcd,
                        adult = passengerDetails.adult ?: 0,
                        child = passengerDetails.child ?: 0
                    )
                )
            }
        }


        //Special requirement: the other service, when given, takes precedence over the selected option
        var specialRequirement: String? = null
        // The option is assigned first and the other text second, so with option "Wheelchair" and
        // a blank other text the result stays "Wheelchair".
        if (!passengerDetails?.specialServiceOption.isNullOrBlank())
            specialRequirement = passengerDetails?.specialServiceOption ?: ""
        if (!passengerDetails?.specialServiceOther.isNullOrBlank())
            specialRequirement = passengerDetails?.specialServiceOther ?: ""
        // When both are blank, the localized not-available text is used, which stays null if
        // context is null.
        if (specialRequirement.isNullOrBlank())
            specialRequirement = context?.getString(R.string.not_available_small)

        //Contact Person Details
        list.add(
            ConfirmBooking(
                "contactInformation",
                fullName = "${passengerDetails?.prefix ?: ""} ${passengerDetails?.firstName ?: ""} ${passengerDetails?.middleName ?: ""} ${passengerDetails?.lastName ?: ""}",
                mobileNumber = passengerDetails?.mobile,
                email = passengerDetails?.email,
                nationality = passengerDetails?.contactNationality,
                specialService = specialRequirement
            )
        )

        //Add All passengers details
        val finalFare = 0.0

        //Add Adult details
        passengerDetails?.adultPassenger?.forEachIndexed { index, adultPassenger ->
            val fare =
                passengerDetails.discountedOutboundAdultFare?.plus(passengerDetails.discountedInboundAdultFare ?: 0.0)

            // Every adult row shows the same per-adult fare, outbound plus inbound, e.g. 120.0 and
            // 80.0 give 200.0; a missing inbound fare counts as 0.0, and the fare is null when the
            // outbound fare is missing. Titles number from 1 via index + 1. The name joins four
            // parts with single spaces, so a null middle name leaves two spaces between first and
            // last name. inboundPrice is the bare string "0", with no currency, when the inbound
            // fare is null or formats as "0"; formatPrice is called on a nullable Double here, so
            // it accepts null.
            list.add(
                ConfirmBooking(
                    "passengerInformation",
                    title = "${context?.getString(R.string.adult)} ${index + 1}",
                    price = "${passengerDetails.currency} ${fare.formatPrice()}",
                    fullName = "${adultPassenger.prefix ?: ""} ${adultPassenger.firstName ?: ""} ${adultPassenger.middleName ?: ""} ${adultPassenger.lastName ?: ""}",
                    nationality = adultPassenger.nationality,
                    idCard = adultPassenger.documentType,
                    idCardNumber = adultPassenger.documentNumber,
                    outboundPrice = "${passengerDetails.currency} ${passengerDetails.discountedOutboundAdultFare.formatPrice()}",
                    inboundPrice = if (passengerDetails.discountedInboundAdultFare.formatPrice() == "0" || passengerDetails.discountedInboundAdultFare == null) {
                        "0"
                    } else {
                        "${passengerDetails.currency} ${passengerDetails.discountedInboundAdultFare.formatPrice()}"
                    }
                )
            )
        }

        //Add Child details
        passengerDetails?.childPassenger?.forEachIndexed { index, childPassenger ->
            val fare =
                passengerDetails.discountedOutboundChildFare?.plus(passengerDetails.discountedInboundChildFare ?: 0.0)

            // Built like the adult rows but from the child fares and the child string, numbering
            // children from 1 separately from adults.
            list.add(
                ConfirmBooking(
                    "passengerInformation",
                    title = "${context?.getString(R.string.child)} ${index + 1}",
                    price = "${passengerDetails.currency} ${fare.formatPrice()}",
                    fullName = "${childPassenger.prefix ?: ""} ${childPassenger.firstName ?: ""} ${childPassenger.middleName ?: ""} ${childPassenger.lastName ?: ""}",
                    nationality = childPassenger.nationality,
                    idCard = childPassenger.documentType,
                    idCardNumber = childPassenger.documentNumber,
                    outboundPrice = "${passengerDetails.currency} ${passengerDetails.discountedOutboundChildFare.formatPrice()}",
                    inboundPrice = if (passengerDetails.discountedInboundChildFare.formatPrice() == "0" || passengerDetails.discountedInboundChildFare == null) {
                        "0"
                    } else {
                        "${passengerDetails.currency} ${passengerDetails.discountedInboundChildFare.formatPrice()}"
                    }
                )
            )
        }

        //Vehicle Information Details
        val vehicleFrom = passengerDetails?.vehicleInformation?.from
        val vehicleTo = passengerDetails?.vehicleInformation?.to
        val vehicleReturnFrom = passengerDetails?.vehicleInformation?.returnFrom
        val vehicleReturnTo = passengerDetails?.vehicleInformation?.returnTo

        // The vehicle row is added only when at least one of the four legs is present. Missing
        // legs stay null in the row, and present legs are flattened by getConfirmBookingVehicle.
        // The row's price is the response-level totalVehicleAmount rather than a sum of the leg
        // prices.
        if (vehicleFrom != null || vehicleTo != null || vehicleReturnFrom != null || vehicleReturnTo != null) {
            list.add(
                ConfirmBooking(
                    "vehicleInformation",
                    from = vehicleFrom?.let { getConfirmBookingVehicle(context, it) },
                    to = vehicleTo?.let { getConfirmBookingVehicle(context, it) },
                    returnFrom = vehicleReturnFrom?.let { getConfirmBookingVehicle(context, it) },
                    returnTo = vehicleReturnTo?.let { getConfirmBookingVehicle(context, it) },
                    price = "${passengerDetails?.currency} ${passengerDetails?.totalVehicleAmount.formatPrice()}"
                )
            )
        }

        //Fare Details
        list.add(
            ConfirmBooking(
                "fare",
                fare = (passengerDetails?.totalPayableAmount ?: finalFare).formatPrice(),
                currency = passengerDetails?.currency
            )
        )

        //Proceed
        if (isConfirmBooking)
            // Appended after the fare row, so when present it is always the last row.
            list.add(ConfirmBooking("proceed"))


        return list
    }

    /**
     * Flattens one vehicle leg for display. The location text merges address and contact number:
     * address "Lakeside" with number "555" gives "Lakeside | 555", and a blank address with that
     * number gives "555". A blank or null number leaves the address as it is, or "" when the
     * address is null.
     */
    private fun getConfirmBookingVehicle(context: Context?, vehicleInfo: VehicleInformationData): VehicleConfirmBooking {

        // A whitespace-only address counts as blank, so the number replaces it instead of being
        // appended after it.
        var cAddress = vehicleInfo.contactAddress ?: ""
        val cNumber = vehicleInfo.contactNumber

        if (cAddress.isBlank() && !cNumber.isNullOrBlank()) {
            cAddress = vehicleInfo.contactNumber ?: ""
        } else if (!cNumber.isNullOrBlank()) {
            cAddress = "$cAddress | $cNumber"
        }

        // airport and noOfVehicle come from format strings and are null without a Context; price
        // pairs the leg's own currency with its totalPrice.
        return VehicleConfirmBooking(
            airport = context?.getString(R.string.from_to, vehicleInfo.from ?: "", vehicleInfo.to ?: ""),
            price = "${vehicleInfo.currency} ${vehicleInfo.totalPrice.formatPrice()}",
            location = cAddress,
            noOfVehicle = context?.getString(R.string.number_of_vehicles_qty, vehicleInfo.vehicleQty),
            vehicleType = vehicleInfo.vehicleType ?: ""
        )
    }

    /**
     * Builds the add-vehicle rows. Every list gets a departure title, a pickup row at origin and a
     * drop-off row at destination. "oneway" and "mountain" then end with a single Continue row.
     * Every other tripType, including a null passengerDetails, also adds the return section before
     * Continue. The departureType value ("Departure", "Arrival", "ReturnDeparture", "ReturnArrival")
     * identifies which leg a row stands for.
     */
    fun formatDataForAddVehicle(
        context: Context?, passengerDetails: PassengerUpdateResponse?
    ): List<AddVehicle> {

        // Row types here are "Title", "AddVehicle" and "Continue"; the first three rows are added
        // whatever the trip type.
        val list = arrayListOf<AddVehicle>()

        //Departure
        list.add(
            AddVehicle(
                type = "Title", title = context?.getString(R.string.departure)
            )
        )
        // The outbound pickup is at originRcd on plannedDepartureDate; the next row drops off at
        // destinationRcd on plannedArrivalDate.
        list.add(
            AddVehicle(
                type = "AddVehicle",
                departureType = "Departure",
                pickUpLocation = context?.getString(R.string.pickup_point_for, passengerDetails?.originRcd),
                pickUpTime = formatDate(
                    passengerDetails?.plannedDepartureDate, "yyyy-MM-dd", "E, d MMM yyyy"
                )
            )
        )
        list.add(
            AddVehicle(
                type = "AddVehicle",
                departureType = "Arrival",
                pickUpLocation = context?.getString(
                    R.string.drop_off_point_for, passengerDetails?.destinationRcd
                ),
                pickUpTime = formatDate(
                    passengerDetails?.plannedArrivalDate, "yyyy-MM-dd", "E, d MMM yyyy"
                )
            )
        )

        //Return
        if (passengerDetails?.tripType == "oneway" || passengerDetails?.tripType == "mountain") {
            // Continue ends the list here, giving these trip types four rows in all.
            list.add(
                AddVehicle(
                    type = "Continue"
                )
            )
        } else {
            // The return section's heading uses the arrival string. Its pickup is at
            // destinationRcd on plannedReturnDate and its drop-off at originRcd on
            // plannedReturnArrivalDate, giving seven rows in all with Continue.
            list.add(
                AddVehicle(
                    type = "Title", title = context?.getString(R.string.arrival)
                )
            )
            list.add(
                AddVehicle(
                    type = "AddVehicle",
                    departureType = "ReturnDeparture",
                    pickUpLocation = context?.getString(
                        R.string.pickup_point_for, passengerDetails?.destinationRcd
                    ),
                    pickUpTime = formatDate(
                        passengerDetails?.plannedReturnDate, "yyyy-MM-dd", "E, d MMM yyyy"
                    )
                )
            )
            list.add(
                AddVehicle(
                    type = "AddVehicle",
                    departureType = "ReturnArrival",
                    pickUpLocation = context?.getString(
                        R.string.drop_off_point_for, passengerDetails?.originRcd
                    ),
                    pickUpTime = formatDate(
                        passengerDetails?.plannedReturnArrivalDate, "yyyy-MM-dd", "E, d MMM yyyy"
                    )
                )
            )
            list.add(
                AddVehicle(
                    type = "Continue"
                )
            )

        }
        return list
    }

    /**
     * Builds the rows for an issued ticket: an issue-date title that carries the download link, a
     * ticket card, the agent label and name, one "ticketNumber" row per ticket, adult and child
     * rows, an optional vehicle row, the payment heading and logo, and the fare row. Unlike
     * formatPassengerDataForBooking, it has no flight-leg, contact or proceed rows. Each passenger
     * row uses that passenger's own currency and fares rather than response-level values.
     */
    fun formatDataForTicketDetails(context: Context?, ticketDetails: TicketDetails?): List<ConfirmBooking> {
        // The order is fixed and most rows are unconditional, so a null ticketDetails still gives
        // the title, ticket, agent, payment and fare rows, with null texts and a fare of 0.0.
        val list = arrayListOf<ConfirmBooking>()

        //Date of Issue
        list.add(
            ConfirmBooking(
                "title",
                title = context?.getString(R.string.date_of_issue, ticketDetails?.issueDate),
                ticketDownloadLink = ticketDetails?.ticketDownloadLink
            )
        )

        //Ticket Details
        list.add(
            ConfirmBooking(
                "ticket",
                myTicket = MyTickets(
                    origin = ticketDetails?.origin,
                    destination = ticketDetails?.destination,
                    flightDepartureDate = ticketDetails?.flightDate,
                    pnrNo = ticketDetails?.pnrNo
                )
            )
        )

        //Agent Name
        list.add(
            ConfirmBooking(
                "subTitle",
                title = context?.getString(R.string.agent_name)
            )
        )
        // The label row is typed "subTitle" and the value row "title", so the "title" type serves
        // both the issue date and the agent name.
        list.add(
            ConfirmBooking(
                "title",
                title = ticketDetails?.agentName
            )
        )

        //Ticket Number
        ticketDetails?.tickets?.forEach {
            // One row per entry in tickets, in list order; a null or empty list adds none.
            list.add(
                ConfirmBooking(
                    "ticketNumber",
                    tickets = it
                )
            )
        }

        //Add All passengers details
        val finalFare = 0.0

        //Add Adult details
        ticketDetails?.adultPassengers?.forEachIndexed { adultIndex, passenger ->
            val total = passenger.outboundFare?.plus(passenger.inboundFare ?: 0.0)

            // Each adult's total is outboundFare plus inboundFare, with a missing inbound fare
            // counted as 0.0, e.g. 150.0 and a null inbound fare give 150.0; the total is null
            // when outboundFare is null. inboundPrice falls back to the bare "0" in the same way
            // as the booking rows.
            list.add(
                ConfirmBooking(
                    "passengerInformation",
                    fullName = passenger.name,
                    title = "${context?.getString(R.string.adult)} ${adultIndex + 1}",
                    price = "${passenger.currency} ${total?.formatPrice()}",
                    outboundPrice = "${passenger.currency} ${passenger.outboundFare.formatPrice()}",
                    inboundPrice = if (passenger.inboundFare.formatPrice() == "0" || passenger.inboundFare == null) {
                        "0"
                    } else {
                        "${passenger.currency} ${passenger.inboundFare.formatPrice()}"
                    },
                    nationality = passenger.nationality,
                    idCard = passenger.documentType,
                    idCardNumber = passenger.documentNumber
                )
            )
        }

        //Add Child details
        ticketDetails?.childPassengers?.forEachIndexed { childIndex, passenger ->
            val total = passenger.outboundFare?.plus(passenger.inboundFare ?: 0.0)

            // Built like the adult rows, with children numbered from 1 separately.
            list.add(
                ConfirmBooking(
                    "passengerInformation",
                    fullName = passenger.name,
                    title = "${context?.getString(R.string.child)} ${childIndex + 1}",
                    price = "${passenger.currency} ${total?.formatPrice()}",
                    outboundPrice = "${passenger.currency} ${passenger.outboundFare.formatPrice()}",
                    inboundPrice = if (passenger.inboundFare.formatPrice() == "0" || passenger.inboundFare == null) {
                        "0"
                    } else {
                        "${passenger.currency} ${passenger.inboundFare.formatPrice()}"
                    },
                    nationality = passenger.nationality,
                    idCard = passenger.documentType,
                    idCardNumber = passenger.documentNumber
                )
            )
        }

        //Vehicle Information Details
        val vehicleFrom = ticketDetails?.vehicleInformation?.from
        val vehicleTo = ticketDetails?.vehicleInformation?.to
        val vehicleReturnFrom = ticketDetails?.vehicleInformation?.returnFrom
        val vehicleReturnTo = ticketDetails?.vehicleInformation?.returnTo

        // Follows the same rule as the booking list: the row is added only when some leg exists,
        // and it is priced from the response's totalVehicleAmount and currency.
        if (vehicleFrom != null || vehicleTo != null || vehicleReturnFrom != null || vehicleReturnTo != null) {
            list.add(
                ConfirmBooking(
                    "vehicleInformation",
                    from = vehicleFrom?.let { getConfirmBookingVehicle(context, it) },
                    to = vehicleTo?.let { getConfirmBookingVehicle(context, it) },
                    returnFrom = vehicleReturnFrom?.let { getConfirmBookingVehicle(context, it) },
                    returnTo = vehicleReturnTo?.let { getConfirmBookingVehicle(context, it) },
                    price = "${ticketDetails?.currency} ${ticketDetails?.totalVehicleAmount.formatPrice()}"
                )
            )
        }

        //Payment Gateway Title
        list.add(
            ConfirmBooking(
                "title",
                isPaymentText = true,
                title = context?.getString(R.string.payment_gateway)
            )
        )

        //Payment Gateway
        list.add(
            ConfirmBooking(
                "payment",
                paymentGatewayImageUrl = ticketDetails?.paymentGatewayImageUrl
            )
        )

        //Fare Details
        list.add(
            ConfirmBooking(
                "fare",
                fare = (ticketDetails?.totalPayableAmount ?: finalFare).formatPrice(),
                currency = ticketDetails?.currency
            )
        )

        // The fare row is always last here, since this list has no proceed row.
        return list
    }
}
