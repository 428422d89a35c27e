/*
 * Integer request codes numbered 1002 through 1013 with no gaps or repeats, so a handler can tell
 * each returned result apart. A new entry needs a value not already used.
 */
package com.ralbelor.yetiairlines.utils.constants

object CodeConstants {
    const val googleLoginRequest = 1002
    const val departureRequest = 1003
    const val destinationRequest = 1004
    const val countryRequest = 1005
    const val calendarRequest = 1006
    const val eSewaPaymentRequestCode = 1007
    const val departureFlightStatusRequest = 1008
    const val destinationFlightStatusRequest = 1009
    const val departureFlightScheduleRequest = 1010
    const val destinationFlightScheduleRequest = 1011
    const val calendarFlightScheduleRequest = 1012
    const val profileRequest = 1013
}
