/*
 * Names the error cases the app tells apart; the constants carry no data.
 */
package com.ralbelor.yetiairlines.utils.enums

enum class ErrorEnum {
    NoWifi, NoFlights, NoFlightsStatus, NoTickets, BookingTimeUp, SessionExpired, DefaultError, NoScheduledFlight
}
