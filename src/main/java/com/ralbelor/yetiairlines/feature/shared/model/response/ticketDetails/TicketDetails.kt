/*
 * Immutable holder for a ticket's booking details. It groups the nested Tickets entries, the adult
 * and child Passengers lists and the VehicleInformation with trip, agent and payment fields, and
 * keeps adults and children in separate lists.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails

import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.VehicleInformation
import com.ralbelor.yetiairlines.feature.shared.model.response.passengers.Passengers
import com.ralbelor.yetiairlines.feature.shared.model.response.tickets.Tickets

/**
 * Each property is nullable and defaults to null, so any subset can be supplied and callers must
 * handle missing values.
 */
data class TicketDetails(
    val pnrNo: String? = null,
    val origin: String? = null,
    val destination: String? = null,
    val issueDate: String? = null,
    val flightDate: String? = null,
    val ticketDownloadLink: String? = null,
    val agentName: String? = null,
    val tickets: List<Tickets>? = null,
    val adultPassengers: List<Passengers>? = null,
    val childPassengers: List<Passengers>? = null,
    val vehicleInformation: VehicleInformation? = null,
    val currency: String? = null,
    val totalVehicleAmount: Double? = null,
    val paymentGatewayImageUrl: String? = null,
    val totalPayableAmount: Double? = null
)
