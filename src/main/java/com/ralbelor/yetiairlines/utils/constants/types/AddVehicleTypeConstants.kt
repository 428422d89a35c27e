/*
 * Groups integer section IDs 4444 to 4446, paired in order with the three string type keys, plus
 * four sub type strings.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object AddVehicleTypeConstants {
    //sections
    const val sectionTitle = 4444
    /**
     * These section numbers are also used in NotificationTypeConstants, so the two groups share
     * one range.
     */
    const val sectionAddVehicle = 4445
    const val sectionContinue = 4446

    //types
    const val typeTitle = "Title"
    const val typeAddVehicle = "AddVehicle"
    const val typeContinue = "Continue"

    //sub types
    const val arrival = "Arrival"
    const val departure = "Departure"
    const val returnArrival = "ReturnArrival"
    const val returnDeparture = "ReturnDeparture"
}
