/*
 * Pairs twelve consecutive section IDs, 7776 to 7787, with twelve string type keys in the same
 * order, so sectionDeparture goes with typeDeparture and so on down to sectionPayment.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object ConfirmBookingTypeConstants {
    //sections
    const val sectionDeparture = 7776
    /**
     * This value and the next two, 7777 to 7779, are the same numbers as the sections in
     * TicketTypeConstants, though the names differ.
     */
    const val sectionReturn = 7777
    const val sectionFare = 7778
    const val sectionContactInformation = 7779
    const val sectionPassengerInformation = 7780
    const val sectionVehicleInformation = 7781
    const val sectionProceed = 7782
    const val sectionTitle = 7783
    const val sectionSubTitle = 7784
    const val sectionTicket = 7785
    const val sectionTicketNumber = 7786
    const val sectionPayment = 7787

    //types
    const val typeDeparture = "departure"
    const val typeReturn = "return"
    const val typeFare = "fare"
    const val typeContactInformation = "contactInformation"
    const val typePassengerInformation = "passengerInformation"
    const val typeVehicleInformation = "vehicleInformation"
    const val typeProceed = "proceed"
    const val typeTitle = "title"
    const val typeSubTitle = "subTitle"
    const val typeTicket = "ticket"
    const val typeTicketNumber = "ticketNumber"
    const val typePayment = "payment"
}
