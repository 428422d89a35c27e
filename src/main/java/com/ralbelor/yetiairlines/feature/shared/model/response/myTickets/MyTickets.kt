/*
 * A ticket entry from a response; every field defaults, so any subset of values can build one.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.myTickets

data class MyTickets(
    var type: String? = null,
    val title: String? = null,
    val bookingDate: String? = null,
    val flightDepartureDate: String? = null,
    val flightReturnDate: String? = null,
    val flightNo: String? = null,
    val tripType: String? = null,
    val origin : String? = null,
    val destination : String? = null,
    val ticketNo: String? = null,
    val pnrNo: String? = null,
    var hasNext : Boolean = false
)
